/*
 * Holds the backup server's host and port and the login and password exactly as given; nothing
 * here checks or parses them.
 */
package unnamed;

/**
 * The backup server and the login that the client uses.
 */
public class AccountSettings
{
	private final String host;
	/**
	 * Kept as text; nothing here checks that it is a number.
	 */
	private final String port;
	private final String login;
	private final String password;

	public AccountSettings(String host, String port, String login, String password)
	{
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
	}

	public final String getHost()
	{
		return host;
	}

	public final String getPort()
	{
		return port;
	}

	public final String getLogin()
	{
		return login;
	}

	public final String getPassword()
	{
		return password;
	}
}
