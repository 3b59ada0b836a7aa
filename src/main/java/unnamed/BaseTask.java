package unnamed;

import java.util.EventListener;

/**
 * A listener of a backup set's events: one method per event, each doing nothing unless overridden.
 */
public abstract class BaseTask implements EventListener
{
	/** The job has completed; the event's text is the completion message. */
	public void onFinish(LogEvent event)
	{
	}

	public void doLogInfo(LogEvent event)
	{
	}

	public void doLogWarn(LogEvent event)
	{
	}

	/** An error message. */
	public void doLogError(LogEvent event)
	{
	}

	/** An error raised as an exception. */
	public void onErrorLog(LogEvent event)
	{
	}

	/** Information meant for the server's log. */
	public void onMessage(LogEvent event)
	{
	}

	public void onInterruptedByUser(LogEvent event)
	{
	}

	public void onInterruptedByScheduler(LogEvent event)
	{
	}
}
