/*
 * Gives each test a fresh replication server in a temp folder. start writes the server config and
 * calls startServer, which runs the log writer and serve on threads of their own, listens on a new
 * loopback port and writes the sender settings for that port. send runs one sender command and
 * keeps its text in output. stopServer closes the socket, waits for serving to end and then stops
 * the writer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A replication server run by ReplicationServer.serve on a loopback port, logging through a
 * LogFileWriter, and the sender's commands run by ReplicationSender.run against it.
 */
abstract class ReplicationFixture
{
	@TempDir
	Path dir;
	File replica, config, settings, log;
	ServerSocket server;
	Thread serving;
	LogFileWriter writer;
	String output;

	@BeforeEach
	void start() throws Exception
	{
		replica = dir.resolve("replica").toFile();
		log = dir.resolve("server.log").toFile();
		// user.alice=secret matches the userId and sessionKey written into the sender settings.
		config = write("server.properties", "name=test\nprimaryDirectory=" + replica + "\nuser.alice=secret\nsocketTimeout=20000\n");
		startServer();
	}

	void startServer() throws Exception
	{
		final ServerConfig serverConfig = new ServerConfig(config);
		writer = new LogFileWriter(log, -1, 1, 10L);
		new Thread(writer).start();
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Rewritten on every start, because each start listens on a new port.
		settings = write("sender.properties", "host=127.0.0.1\nport=" + server.getLocalPort() + "\nuserId=alice\nsessionKey=secret\n");
		serving = new Thread(() -> {
			try
			{
				ReplicationServer.serve(server, serverConfig, new Logger(writer));
			}
			catch (IOException e)
			{
				// the server socket was closed
			}
		});
		serving.start();
	}

	@AfterEach
	void stopServer() throws Exception
	{
		server.close();
		// Joining before writer.stop means the serving thread has returned before logging stops.
		serving.join();
		writer.stop();
	}

	File write(String name, String text) throws IOException
	{
		File file = dir.resolve(name).toFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	int send(String... args) throws IOException
	{
		return sendWith(settings, args);
	}

	int sendWith(File settingsFile, String... args) throws IOException
	{
		String[] all = new String[args.length + 1];
		all[0] = settingsFile.getPath();
		System.arraycopy(args, 0, all, 1, args.length);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The settings file becomes the first argument, so send("getseq") runs ReplicationSender
		// with the settings path followed by getseq.
		int code = ReplicationSender.run(all, new PrintStream(bytes, true));
		output = bytes.toString();
		return code;
	}

	/** Where the receiver keeps the sender's path. */
	File remote(String path)
	{
		// For example, /d1/d2 maps to replica/files/d1/d2, and a sender's absolute temp path maps
		// the same way.
		return new File(replica, "files" + path);
	}

	String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
