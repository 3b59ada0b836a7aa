package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers shared by the logs and the jobs.
 */
public class DateUtil
{
	/** The current time in milliseconds. */
	public static final long now()
	{
		return System.currentTimeMillis();
	}

	/** The current time as "[yyyy/MM/dd HH:mm:ss]", for thread names and log lines. */
	public static final String getTimestamp()
	{
		return format(now());
	}

	public static final String format(long time)
	{
		return new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]").format(new Date(time));
	}

	/** Parses text with the pattern; null when it does not parse. */
	public static final Date parseDate(String text, String pattern)
	{
		try
		{
			return new SimpleDateFormat(pattern).parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
