package unnamed;

import java.awt.event.ItemEvent;

/**
 * Takes the item events that an ItemStateForwarder passes on.
 */
interface ItemStateOwner
{
	void handleItemState(ItemEvent event);
}
