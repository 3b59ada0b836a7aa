package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the set newly chosen in a SearchModel on the right side of its SplitViewPanel.
 */
class ModelForwarder implements ChangeListener
{
	private final SplitViewPanel panel;

	ModelForwarder(SplitViewPanel panel)
	{
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent event)
	{
		panel.setRightSource(((SearchModel) event.getSource()).getSelected());
	}
}
