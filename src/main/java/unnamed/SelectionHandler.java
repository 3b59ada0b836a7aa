package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes the list's selection changes to its panel.
 */
class SelectionHandler implements ListSelectionListener
{
	private final ItemListPanel panel;

	SelectionHandler(ItemListPanel panel)
	{
		this.panel = panel;
	}

	public final void valueChanged(ListSelectionEvent event)
	{
		panel.onSelectionChanged(event);
	}
}
