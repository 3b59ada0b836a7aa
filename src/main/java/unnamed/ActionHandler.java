package unnamed;

import java.awt.event.ActionEvent;

/**
 * Takes the action events that an ActionForwarder passes on.
 */
interface ActionHandler
{
	void onAction(ActionEvent event);
}
