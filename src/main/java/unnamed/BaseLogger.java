package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of log records: write() enqueues, poll() takes the oldest or null.
 */
public class BaseLogger implements LogSink
{
	private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

	public final void write(LogLevel level, String text, long time)
	{
		queue.add(new LogRecord(level, time, text));
	}

	public final LogRecord poll()
	{
		return (LogRecord) queue.poll();
	}
}
