package unnamed;

import java.net.Socket;

/**
 * One socket held by SocketPool, with the host, port and connection type it is stored under.
 * isIdle() true marks an entry the pool may hand out: the pool clears it when it hands the socket
 * out, and releasing the socket sets it again. A new socket's entry starts false, since its caller
 * holds it.
 */
public class SocketEntry
{
	private Socket socket;
	private String type;
	private String host;
	private String port;
	private boolean idle = false;
	private long lastUsed;

	public SocketEntry(Socket socket, String type, String host, String port)
	{
		this.socket = socket;
		this.type = type;
		this.host = host;
		this.port = port;
		touch();
	}

	public final Socket getSocket()
	{
		return socket;
	}

	public final String getType()
	{
		return type;
	}

	public final String getHost()
	{
		return host;
	}

	public final String getPort()
	{
		return port;
	}

	public final boolean isIdle()
	{
		return idle;
	}

	public final void setIdle(boolean idle)
	{
		this.idle = idle;
	}

	/** Records the time the socket was last handed out. */
	public final void touch()
	{
		lastUsed = System.currentTimeMillis();
	}
}
