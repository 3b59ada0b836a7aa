package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Start of the replication server: java unnamed.ReplicationServer SERVER.properties (see
 * ServerConfig). It logs through a LogFileWriter on its own thread and serves each connection
 * with a RequestHandler on its own thread.
 */
public class ReplicationServer
{
	public static void main(String[] args) throws Exception
	{
		ServerConfig config = new ServerConfig(new File(args[0]));
		final LogFileWriter writer = new LogFileWriter(config.getLogFile(), config.getLogSizeLimit(), 2, 1000L);
		// A daemon, so that the server still exits when it cannot listen; the hook writes the rest.
		Thread logging = new Thread(writer, "[" + config.getName() + "][LogFileWriter]");
		logging.setDaemon(true);
		logging.start();
		Runtime.getRuntime().addShutdownHook(new Thread(writer::stop));
		serve(new ServerSocket(config.getPort()), config, new Logger(writer));
	}

	/**
	 * Accepts connections until the server socket is closed. A connection that arrives while an
	 * earlier handler waits to resume a command (its sender asked to reconnect) is handed to that
	 * handler, which runs again: it reads the new login, then resumes.
	 */
	static void serve(ServerSocket server, ServerConfig config, Logger logger) throws IOException
	{
		ThreadGroup group = new ThreadGroup("[" + config.getName() + "]");
		Map threads = new HashMap();
		logger.info("Listening on port " + server.getLocalPort());
		while (true)
		{
			Socket socket = server.accept();
			try
			{
				RequestHandler handler = null;
				for (Iterator i = threads.entrySet().iterator(); i.hasNext();)
				{
					Map.Entry entry = (Map.Entry) i.next();
					RequestHandler waiting = (RequestHandler) entry.getKey();
					Thread thread = (Thread) entry.getValue();
					if (handler == null && waiting.isResumePending())
						thread.join(5000L); // it ends once its sender has closed the old connection
					if (!thread.isAlive())
					{
						i.remove();
						if (handler == null && waiting.isResumePending())
						{
							waiting.reconnect(socket);
							handler = waiting;
						}
					}
				}
				if (handler == null)
					handler = new RequestHandler(config, socket, group, logger);
				Thread thread = new Thread(group, handler, "[" + config.getName() + "][RecvHdlr]" + DateUtil.getTimestamp());
				threads.put(handler, thread);
				thread.start();
			}
			catch (Exception e)
			{
				logger.error("[ReplicationServer] " + socket + ": " + e.getMessage());
				socket.close();
			}
		}
	}
}
