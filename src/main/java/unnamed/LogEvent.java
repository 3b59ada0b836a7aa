package unnamed;

import java.util.EventObject;

/**
 * One event of a backup job; its text is its message.
 */
public class LogEvent extends EventObject
{
	private final String message;

	public LogEvent(Object source, String message)
	{
		super(source);
		this.message = message;
	}

	public String toString()
	{
		return message;
	}
}
