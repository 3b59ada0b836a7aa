package unnamed;

/**
 * Tells the shared log every minute that the job is still running, until it finishes, is
 * cancelled or its monitor stops.
 */
class HeartbeatThread extends Thread
{
	private static final long INTERVAL = 60000L;
	private final BackupSetJob job;

	HeartbeatThread(BackupSetJob job)
	{
		this.job = job;
		setDaemon(true);
	}

	public final void run()
	{
		long start = System.currentTimeMillis();
		while (true)
		{
			BackupSetJob.getSleeper(job).sleep(INTERVAL);
			if (BackupSetJob.isFinished(job) || BackupSetJob.isCancelled(job)
					|| ProcessMonitor.isStopRequested(BackupSetJob.getMonitor(job)))
				return;
			long minutes = (System.currentTimeMillis() - start) / 60000L;
			BackupSetJob.getEvent(job).fireLogServerInfoEvent(AppContext.getResources().formatMessage("BS_HEARTBEAT",
					BackupSetJob.getBackupSet(job).getName(), String.valueOf(minutes)));
		}
	}
}
