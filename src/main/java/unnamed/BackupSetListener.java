package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * The job's own listener: warnings and errors leave the "warning" and "error" files in the run
 * folder, which reportResult reads; an interrupt sets the job's state key and cancels it.
 */
class BackupSetListener extends BaseTask
{
	private final BackupSetJob job;

	BackupSetListener(BackupSetJob job)
	{
		this.job = job;
	}

	public final void doLogWarn(LogEvent event)
	{
		mark("warning");
	}

	public final void doLogError(LogEvent event)
	{
		mark("error");
	}

	public final void onErrorLog(LogEvent event)
	{
		mark("error");
	}

	public final void onInterruptedByUser(LogEvent event)
	{
		interrupt("BS_INTERRUPTED_BY_USER");
	}

	public final void onInterruptedByScheduler(LogEvent event)
	{
		interrupt("BS_INTERRUPTED_BY_SCHEDULER");
	}

	private final void interrupt(String stateKey)
	{
		BackupSetJob.setStateKey(job, stateKey);
		BackupSetJob.setCancelled(job, true);
		BackupSetJob.getSleeper(job).cancel();
		BackupSetJob.getMonitor(job).cancel();
	}

	private final void mark(String name)
	{
		BackupSource set = BackupSetJob.getBackupSet(job);
		File dir = BackupJob.getRunDir(set.getConfiguration(), set, BackupSetJob.getMonitor(job).runId);
		try
		{
			dir.mkdirs();
			new File(dir, name).createNewFile();
		}
		catch (IOException e)
		{
			System.err.println("Cannot mark " + name + " in " + dir + ": " + e.getMessage());
		}
	}
}
