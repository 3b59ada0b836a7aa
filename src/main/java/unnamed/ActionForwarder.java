/*
 * Adapts an AWT ActionListener to an ActionHandler by passing each action event straight to its
 * onAction method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
	implements ActionListener
{
	private ActionHandler target;

	ActionForwarder(ActionHandler handler)
	{
		this.target = handler;
	}

	public final void actionPerformed(ActionEvent event) {
		this.target.onAction(event);
	}
}
