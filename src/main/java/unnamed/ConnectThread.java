package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the sender's socket to the host and port of its Settings and hands it to the SendHandler;
 * on failure it adds the reason to connectError. SendHandler.connect() waits for it with a timeout.
 */
public class ConnectThread extends Thread
{
	private final SendHandler handler;
	private final StringBuffer connectError;

	public ConnectThread(SendHandler handler, StringBuffer connectError)
	{
		super("[SendHandler.connect]" + DateUtil.getTimestamp());
		this.handler = handler;
		this.connectError = connectError;
	}

	public final void run()
	{
		Settings settings = SendHandler.getSettings(handler);
		try
		{
			SendHandler.setSocket(handler, new Socket(settings.getHost(), settings.getPort()));
		}
		catch (IOException e)
		{
			connectError.append(settings.getHost()).append(':').append(settings.getPort()).append(' ')
					.append(e.getMessage());
		}
	}
}
