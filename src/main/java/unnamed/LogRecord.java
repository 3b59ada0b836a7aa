package unnamed;

/**
 * One queued log line: its level, time and text.
 */
public class LogRecord
{
	private final LogLevel level;
	private final long time;
	private final String text;

	public LogRecord(LogLevel level, long time, String text)
	{
		this.level = level;
		this.time = time;
		this.text = text;
	}

	/** The line as written to the log file: time, level and text. */
	public String toString()
	{
		return DateUtil.format(time) + " [" + level + "] " + text;
	}
}
