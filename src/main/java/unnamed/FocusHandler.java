package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hands the focus that the panel gets on to its list.
 */
class FocusHandler extends FocusAdapter
{
	private final ItemListPanel panel;

	FocusHandler(ItemListPanel panel)
	{
		this.panel = panel;
	}

	public final void focusGained(FocusEvent event)
	{
		panel.list.requestFocus();
	}
}
