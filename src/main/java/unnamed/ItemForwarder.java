/*
 * Adapts an AWT ItemListener to an ItemHandler by passing each item state change straight to
 * onItemStateChanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarder
	implements ItemListener
{
	private ItemHandler target;

	ItemForwarder(ItemHandler itemHandler)
	{
		this.target = itemHandler;
	}

	public final void itemStateChanged(ItemEvent itemEvent) {
		this.target.onItemStateChanged(itemEvent);
	}
}
