package unnamed;

import java.util.ArrayList;

/**
 * Carries the add/edit dialog's result to the panels that listen: a new entry or the edited one.
 */
public class CallbackRegistry
{
	private final ArrayList listeners = new ArrayList();

	public final void addListener(ReloadListener listener)
	{
		listeners.add(listener);
	}

	/** The dialog made a new entry. */
	public final void fireAdded(Action action)
	{
		for (int i = 0; i < listeners.size(); i++)
			((ReloadListener) listeners.get(i)).added(action);
	}

	/** The dialog's entry replaces the one it was opened on. */
	public final void fireReplaced(Action action)
	{
		for (int i = 0; i < listeners.size(); i++)
			((ReloadListener) listeners.get(i)).replaced(action);
	}
}
