package unnamed;

import java.util.ArrayList;

/**
 * The client's backup sets, in the order of the settings file.
 */
public class BackupSetManager
{
	private final ArrayList sets = new ArrayList();

	final void add(BackupSource set)
	{
		sets.add(set);
	}

	/** The set with the id, or null. */
	public final BackupSource getBackupSet(String id)
	{
		for (int i = 0; i < sets.size(); i++)
		{
			BackupSource set = (BackupSource) sets.get(i);
			if (set.getId().equals(id))
				return set;
		}
		return null;
	}

	public final ArrayList getBackupSets()
	{
		return sets;
	}
}
