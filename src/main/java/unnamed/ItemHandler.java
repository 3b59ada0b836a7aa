package unnamed;

import java.awt.event.ItemEvent;

/**
 * Takes the item events that an ItemForwarder passes on.
 */
interface ItemHandler
{
	void onItemStateChanged(ItemEvent event);
}
