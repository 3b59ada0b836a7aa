package unnamed;

import java.util.ArrayList;

/**
 * String helpers.
 */
public class StringUtil
{
	/** Replaces every occurrence of from with to. */
	public static final String replace(String text, String from, String to)
	{
		return text.replace(from, to);
	}

	/** Splits at each delimiter, which is taken literally; empty pieces are dropped. */
	public static final String[] split(String text, String delimiter)
	{
		ArrayList parts = new ArrayList();
		int start = 0;
		int i;
		while ((i = text.indexOf(delimiter, start)) >= 0)
		{
			if (i > start)
				parts.add(text.substring(start, i));
			start = i + delimiter.length();
		}
		if (start < text.length())
			parts.add(text.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/** Removes every trailing copy of suffix. */
	public static final String trimEnd(String text, String suffix)
	{
		while (suffix.length() > 0 && text.endsWith(suffix))
			text = text.substring(0, text.length() - suffix.length());
		return text;
	}

	/** Removes every leading copy of prefix. */
	public static final String trimStart(String text, String prefix)
	{
		while (prefix.length() > 0 && text.startsWith(prefix))
			text = text.substring(prefix.length());
		return text;
	}
}
