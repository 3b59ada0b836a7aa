package unnamed;

/**
 * The level of a log line.
 */
public enum LogLevel
{
	INFO, WARN, ERROR
}
