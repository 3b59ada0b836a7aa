package unnamed;

/**
 * Takes log lines.
 */
public interface LogSink
{
	void write(LogLevel level, String text, long time);
}
