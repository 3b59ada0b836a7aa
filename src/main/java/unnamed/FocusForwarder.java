package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes the focus that a SplitViewPanel gets to the panel.
 */
class FocusForwarder extends FocusAdapter
{
	private final SplitViewPanel panel;

	FocusForwarder(SplitViewPanel panel)
	{
		this.panel = panel;
	}

	public final void focusGained(FocusEvent event)
	{
		panel.onFocusGained(event);
	}
}
