package unnamed;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;

/**
 * The files of one folder of one backup job of a backup set, as the backup server lists them, and
 * the rows chosen among them: getSelection().getData() is the restore of those rows.
 */
public class DetailModel extends AbstractListModel
{
	private final ArrayList entries = new ArrayList();
	private final Selection selection = new Selection();
	private BackupSource backupSet;
	private String job;
	private String folder;

	/** The set's jobs on the backup server; none without a set. Nothing is listed until list(). */
	final JobList setBackupSource(BackupSource set) throws Exception
	{
		backupSet = set;
		job = null;
		folder = null;
		clear();
		JobList jobs = new JobList(1, 1);
		if (set != null)
			jobs = new RestoreCommand(set.getConfiguration(), set).listBackupJobs();
		return jobs;
	}

	/** Lists a folder of a job of the set. */
	final void list(String jobName, String path) throws Exception
	{
		clear();
		job = jobName;
		folder = path;
		ArrayList files = new ArrayList();
		new RestoreCommand(backupSet.getConfiguration(), backupSet).listBackupFiles(files, path, jobName, 0,
				Integer.MAX_VALUE, "ALL");
		entries.addAll(files);
		if (entries.size() > 0)
			fireIntervalAdded(this, 0, entries.size() - 1);
	}

	private final void clear()
	{
		selection.clearSelection();
		int size = entries.size();
		entries.clear();
		if (size > 0)
			fireIntervalRemoved(this, 0, size - 1);
	}

	final String getFolder()
	{
		return folder;
	}

	public final int getSize()
	{
		return entries.size();
	}

	public final Object getElementAt(int index)
	{
		return entries.get(index);
	}

	public final Selection getSelection()
	{
		return selection;
	}

	/**
	 * The chosen rows of the model.
	 */
	public class Selection extends DefaultListSelectionModel
	{
		/**
		 * The restore of the chosen rows, each to its own name (the restore puts the names under the
		 * folder it restores to); null while no row is chosen.
		 */
		public final DataRecord getData()
		{
			if (isSelectionEmpty())
				return null;
			ArrayList sources = new ArrayList();
			ArrayList dests = new ArrayList();
			for (int i = getMinSelectionIndex(); i <= getMaxSelectionIndex(); i++)
			{
				if (isSelectedIndex(i))
				{
					RestoreFileEntry entry = (RestoreFileEntry) entries.get(i);
					sources.add(entry.getKey());
					dests.add(entry.getName());
				}
			}
			return new DataRecord(backupSet.getId(), job, sources, dests, backupSet.getSourceType());
		}
	}
}
