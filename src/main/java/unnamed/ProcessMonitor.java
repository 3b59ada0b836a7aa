package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;

/**
 * Watches a running backup of one set from outside: its InterruptWatcher keeps the set's lock file
 * fresh and turns a signalled interrupt file into an interrupt event of the set's job.
 */
public class ProcessMonitor
{
	final BackupSource source;
	final BackupSetEvent events;
	final String runId;
	final Delay delay = new Delay();
	volatile boolean stopped = false;
	volatile boolean cancelled = false;
	private Thread watcher;

	ProcessMonitor(String setId, String runId, AppContext context)
	{
		this.source = context.getBackupSetManager().getBackupSet(setId);
		this.events = context.getBackupSetEvent(setId);
		this.runId = runId;
	}

	final void startMonitor()
	{
		watcher = new InterruptWatcher(this);
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Ends the watcher and waits until it has released the control files. */
	final void stopMonitor()
	{
		stopped = true;
		delay.cancel();
		try
		{
			if (watcher != null && watcher != Thread.currentThread())
				watcher.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The job is being cancelled: the watcher stops at its next pass. */
	final void cancel()
	{
		cancelled = true;
		delay.cancel();
	}

	static final BackupSource getPaths(ProcessMonitor monitor)
	{
		return monitor.source;
	}

	static final BackupSetEvent getEventSource(ProcessMonitor monitor)
	{
		return monitor.events;
	}

	static final boolean isStopRequested(ProcessMonitor monitor)
	{
		return monitor.stopped;
	}

	static final Delay getThrottle(ProcessMonitor monitor)
	{
		return monitor.delay;
	}

	static final boolean isInterrupted(ProcessMonitor monitor)
	{
		return monitor.cancelled;
	}
}
