/*
 * Loads the properties file once, in the constructor, and answers each setting from it, parsing
 * numbers anew on each call and falling back to a default when a key is absent. The next log
 * sequence is the only setting the code changes. setNextLogSeq changes it only in memory, and
 * save() rewrites the whole file, so a caller must save for the value to survive a restart. The
 * sequence getter, its setter and save share the object's lock.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The replication server's settings, a properties file: name, port, primaryDirectory (the replica
 * is kept in its folder files), socketTimeout (ms), user.NAME=PASSWORD for each user, nextLogSeq,
 * logFile and logSizeLimit (bytes). save() writes it back.
 */
public class ServerConfig
{
	private final File file;
	private final Properties properties = new Properties();

	public ServerConfig(File file) throws IOException
	{
		this.file = file;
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

	public final String getName()
	{
		return properties.getProperty("name", "replication");
	}

	public final int getPort()
	{
		// A port value that is not an integer makes Integer.parseInt throw NumberFormatException
		// on every call.
		return Integer.parseInt(properties.getProperty("port", "9444"));
	}

	public final String getPrimaryDirectory()
	{
		return properties.getProperty("primaryDirectory");
	}

	public final long getSocketTimeout()
	{
		return Long.parseLong(properties.getProperty("socketTimeout", "300000"));
	}

	public final File getLogFile()
	{
		return new File(properties.getProperty("logFile", getPrimaryDirectory() + "/logs/replication.log"));
	}

	public final long getLogSizeLimit()
	{
		return Long.parseLong(properties.getProperty("logSizeLimit", "1048576"));
	}

	public final boolean isValidLogin(String user, String password)
	{
		// An unknown user has no user.NAME key, so the password is compared with null and the
		// login fails.
		return password.equals(properties.getProperty("user." + user));
	}

	public final synchronized short getNextLogSeq()
	{
		// A stored value outside the short range makes Short.parseShort throw
		// NumberFormatException.
		return Short.parseShort(properties.getProperty("nextLogSeq", "0"));
	}

	public final synchronized void setNextLogSeq(short seq)
	{
		properties.setProperty("nextLogSeq", Short.toString(seq));
	}

	public final synchronized void save() throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try
		{
			properties.store(out, "Replication server settings");
		}
		finally
		{
			out.close();
		}
	}
}
