/*
 * Gives each replication event a level and wording, and hands it to the one LogSink with the time
 * of the call, in the caller's thread.
 */
package unnamed;

import java.io.File;

/**
 * The replication log: each line goes to a LogSink, the server's LogFileWriter. Debug lines are
 * written as they come; their callers ask DebugFlags first.
 */
public class Logger
{
	private final LogSink sink;

	public Logger(LogSink sink)
	{
		this.sink = sink;
	}

	/**
	 * Debug lines go out at INFO with a "[debug] " prefix, as LogLevel has only INFO, WARN and
	 * ERROR.
	 */
	public final void debug(String text)
	{
		write(LogLevel.INFO, "[debug] " + text);
	}

	public final void info(String text)
	{
		write(LogLevel.INFO, text);
	}

	public final void logWarning(String text)
	{
		write(LogLevel.WARN, text);
	}

	public final void error(String text)
	{
		write(LogLevel.ERROR, text);
	}

	/**
	 * Only the exception's message is written; its type and stack trace are dropped.
	 */
	public final void exception(Exception e)
	{
		write(LogLevel.ERROR, e.getMessage());
	}

	public final void onListFiles(File dir)
	{
		write(LogLevel.INFO, "List files of '" + dir + "'");
	}

	public final void onDeleteFile(File file)
	{
		write(LogLevel.INFO, "Delete '" + file + "'");
	}

	public final void onApplyLog(File log)
	{
		write(LogLevel.INFO, "Apply log '" + log + "'");
	}

	public final void logList(String path)
	{
		write(LogLevel.INFO, "List remote files of '" + path + "'");
	}

	public final void logDelete(String path)
	{
		write(LogLevel.INFO, "Delete remote '" + path + "'");
	}

	public final void logSendStart(File file)
	{
		write(LogLevel.INFO, "Sending '" + file + "'");
	}

	public final void logSendEnd(File file)
	{
		write(LogLevel.INFO, "Send of '" + file + "' ended");
	}

	/**
	 * The time is taken here, when the event is logged, not when the sink stores the line.
	 */
	private final void write(LogLevel level, String text)
	{
		sink.write(level, text, DateUtil.now());
	}
}
