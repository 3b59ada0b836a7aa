package com.ahsay.obm.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The client windows' texts, read from UIRes.properties beside this class (UIRes_de.properties
 * and the like for other languages), in the default locale of the moment.
 */
public class UIRes
{
	public static final UIRes instance = new UIRes();

	private UIRes()
	{
	}

	/** The text of the key, or the key itself when it has none. */
	public final String getString(String key)
	{
		try
		{
			return ResourceBundle.getBundle("com.ahsay.obm.ui.UIRes").getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/** The text of the key with {0}, {1}, ... replaced by the arguments. */
	public final String formatString(String key, Object... args)
	{
		return MessageFormat.format(getString(key), args);
	}
}
