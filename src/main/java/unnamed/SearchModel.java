package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The backup sets of the client that setContext names, and the one chosen among them; its
 * listeners hear of each new choice.
 */
public class SearchModel
{
	private static AppContext context;

	private final ArrayList listeners = new ArrayList();
	private BackupSource selected;

	/** The client whose sets the models list. */
	public static final void setContext(AppContext appContext)
	{
		context = appContext;
	}

	public final ArrayList getBackupSets()
	{
		return context.getBackupSetManager().getBackupSets();
	}

	/** The chosen set, or null. */
	public final BackupSource getSelected()
	{
		return selected;
	}

	public final void setSelected(BackupSource backupSet)
	{
		if (backupSet == selected)
			return;
		selected = backupSet;
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++)
			((ChangeListener) listeners.get(i)).stateChanged(event);
	}

	public final void addListener(ChangeListener listener)
	{
		listeners.add(listener);
	}
}
