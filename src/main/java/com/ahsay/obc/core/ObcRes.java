package com.ahsay.obc.core;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The backup client's message texts, read from ObcRes.properties beside this class.
 */
public class ObcRes
{
	private static ObcRes instance;

	private final Properties texts = new Properties();

	private ObcRes()
	{
		try
		{
			InputStream in = ObcRes.class.getResourceAsStream("ObcRes.properties");
			try
			{
				texts.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	public static final synchronized ObcRes getInstance()
	{
		if (instance == null)
			instance = new ObcRes();
		return instance;
	}

	/** The text of the key, or the key itself when it has none. */
	public final String getMessage(String key)
	{
		return texts.getProperty(key, key);
	}

	/** The text of the key with {0}, {1}, ... replaced by the arguments. */
	public final String formatMessage(String key, Object... args)
	{
		return MessageFormat.format(getMessage(key), args);
	}
}
