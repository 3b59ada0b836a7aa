package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The sender's settings, a properties file: host and port of the replication server, userId and
 * sessionKey (the password) to log in with, compression (true sends compressible files deflated).
 */
public class Settings
{
	private final Properties properties = new Properties();

	public Settings(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
	}

	public final String getHost()
	{
		return properties.getProperty("host", "127.0.0.1");
	}

	public final int getPort()
	{
		return Integer.parseInt(properties.getProperty("port", "9444"));
	}

	public final String getUserId()
	{
		return properties.getProperty("userId", "");
	}

	public final String getSessionKey()
	{
		return properties.getProperty("sessionKey", "");
	}

	public final boolean isCompressionEnabled()
	{
		return Boolean.parseBoolean(properties.getProperty("compression", "true"));
	}
}
