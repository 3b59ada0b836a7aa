/*
 * Dispatches a button press to the panel's add, remove or properties handler, chosen by the
 * event's action command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the panel's button presses to it by their action command.
 */
class ButtonActionHandler implements ActionListener
{
	private final ItemListPanel panel;

	ButtonActionHandler(ItemListPanel panel)
	{
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		// Comparing from the literal side keeps a null command from throwing; any unmatched
		// command does nothing.
		if ("Add".equals(command))
			panel.onAddAction(event);
		else if ("Remove".equals(command))
			panel.onRemoveAction(event);
		else if ("Properties".equals(command))
			panel.onPropertiesAction(event);
	}
}
