package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The backup client's typed commands, on the settings file given first:
 *   backup SET | jobs SET | files SET JOB [DIR] | restore SET JOB PATH... TARGET | edit SET | browse
 * A command that fails says why and exits with 1.
 */
public class BackupClient
{
	private static final String USAGE = "usage: BackupClient SETTINGS (backup SET | jobs SET | files SET JOB [DIR]"
			+ " | restore SET JOB PATH... TARGET | edit SET | browse)";

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
			usage();
		String command = args[1];
		try
		{
			AppContext context = new AppContext(new File(args[0]));
			if ("backup".equals(command) && args.length == 3)
				backup(context, getSet(context, args[2]));
			else if ("jobs".equals(command) && args.length == 3)
				jobs(context, getSet(context, args[2]));
			else if ("files".equals(command) && (args.length == 4 || args.length == 5))
				files(context, getSet(context, args[2]), args[3], args.length == 5 ? args[4] : "/");
			else if ("restore".equals(command) && args.length >= 6)
				restore(context, getSet(context, args[2]), args[3], args);
			else if ("edit".equals(command) && args.length == 3)
				ClientWindows.edit(getSet(context, args[2]));
			else if ("browse".equals(command) && args.length == 2)
				ClientWindows.browse(context);
			else
				usage();
		}
		catch (Exception e)
		{
			System.err.println(command + " failed: " + e.getMessage());
			System.exit(1);
		}
	}

	private static final void usage()
	{
		System.err.println(USAGE);
		System.exit(2);
	}

	private static final BackupSource getSet(AppContext context, String id)
	{
		BackupSource set = context.getBackupSetManager().getBackupSet(id);
		if (set == null)
			throw new IllegalArgumentException("no backup set " + id);
		return set;
	}

	/**
	 * Runs the set's backup job with its log going to SETDIR/backup.log and the console, waits
	 * until the job has left the job map, then for its thread to end.
	 */
	static final void backup(AppContext context, BackupSource set) throws Exception
	{
		String id = set.getId();
		LogFileWriter writer = new LogFileWriter(new File(set.getSetDir(), "backup.log"), 1024 * 1024, 5, 200);
		new Thread(writer, "log " + id).start();
		LogManager.jobMonitor.addJob(id, writer);
		BackupSetEvent event = context.getBackupSetEvent(id);
		JobLogListener logListener = new JobLogListener(id, writer);
		event.addListener(logListener);
		BackupSetJob job = new BackupSetJob(context, id, id, set.getName(), event);
		Map jobs = LogManager.getJobs();
		synchronized (jobs)
		{
			jobs.put(id, job);
			job.start();
			// A job that fails before its completion event ends without leaving the map.
			while (jobs.containsKey(id) && job.isAlive())
				jobs.wait(1000);
		}
		job.join();
		LogManager.jobMonitor.removeJob(id);
		event.removeListener(logListener);
	}

	static final void jobs(AppContext context, BackupSource set) throws Exception
	{
		JobList jobs = new RestoreCommand(context, set).listBackupJobs();
		for (int i = 0; i < jobs.size(); i++)
			System.out.println(jobs.getJob(i));
	}

	/** Lists the folder a page at a time; the pages end up in one sorted list. */
	static final void files(AppContext context, BackupSource set, String job, String dir) throws Exception
	{
		RestoreCommand command = new RestoreCommand(context, set);
		ArrayList entries = new ArrayList();
		int count;
		int before;
		do
		{
			before = entries.size();
			count = command.listBackupFiles(entries, dir, job, before, 100, "ALL");
		}
		while (entries.size() < count && entries.size() > before);
		for (int i = 0; i < entries.size(); i++)
		{
			RestoreFileEntry entry = (RestoreFileEntry) entries.get(i);
			System.out.println((entry.isDirectory() ? "D " : "F ") + entry.getSize() + "\t"
					+ DateUtil.format(Long.parseLong(entry.getDate())) + " " + entry.getName());
		}
		System.out.println(count + " item(s)");
	}

	/** Brings each PATH of the job back under TARGET, at TARGET/PATH. */
	static final void restore(AppContext context, BackupSource set, String job, String[] args) throws Exception
	{
		String target = args[args.length - 1];
		ArrayList sources = new ArrayList();
		ArrayList dests = new ArrayList();
		for (int i = 4; i < args.length - 1; i++)
		{
			sources.add(args[i]);
			dests.add(new File(target, args[i]).getAbsolutePath());
		}
		ProgressListener listener = new ProgressListener()
		{
			public void fileRestored(String source, File destination, long size)
			{
				System.out.println("Restored " + source + " to " + destination + " (" + size + " bytes)");
			}
		};
		DataRecord record = new DataRecord(set.getId(), job, sources, dests, set.getSourceType());
		RestoreResult result = new RestoreCommand(context, record, listener).startRestore(target, listener);
		System.out.println(result.getFileCount() + " file(s) restored");
	}
}
