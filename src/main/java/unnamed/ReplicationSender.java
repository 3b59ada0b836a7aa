package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Start of the replication sender: java unnamed.ReplicationSender SENDER.properties COMMAND ARGS
 * (see Settings). Each command connects, makes one SendHandler call, prints its result and closes:
 * <pre>
 * mkdir PATH TIME    a remote folder with the time (ms since 1970)
 * put FILE           the file, under its own path on the receiver
 * log FILE SEQ       a replication log with its sequence number
 * ls PATH            the remote folder, two levels
 * rm PATH            the remote file, or folder with what it holds
 * getseq | setseq SEQ  the receiver's next log sequence
 * </pre>
 * It exits 1 when the command fails, printing why, and 2 with its usage line when the command or
 * its arguments are wrong.
 */
public class ReplicationSender
{
	private static final String USAGE = "usage: ReplicationSender SETTINGS (mkdir PATH TIME | put FILE | log FILE SEQ"
			+ " | ls PATH | rm PATH | getseq | setseq SEQ)";

	public static void main(String[] args) throws IOException
	{
		System.exit(run(args, System.out));
	}

	static int run(String[] args, final PrintStream out) throws IOException
	{
		if (args.length < 2)
			return usage();
		SendHandler handler = new SendHandler(new Settings(new File(args[0])),
				new Logger((level, text, time) -> System.err.println(new LogRecord(level, time, text))));
		String command = args[1];
		try
		{
			handler.connect();
			if (command.equals("mkdir"))
				handler.makeRemoteDir(args[2], Long.parseLong(args[3]));
			else if (command.equals("put"))
				handler.sendFileUnsequenced(args[2]);
			else if (command.equals("log"))
				handler.sendFile(args[2], Short.parseShort(args[3]));
			else if (command.equals("ls"))
				handler.listRemoteFiles(args[2], new FileListHandler()
				{
					public void directory(String path, int depth)
					{
						out.println("    ".repeat(depth) + path + "/");
					}

					public void file(String name, long lastModified, long size, int depth)
					{
						out.println("    ".repeat(depth) + name + "  " + size + "  " + DateUtil.format(lastModified));
					}
				});
			else if (command.equals("rm"))
				handler.deleteRemoteFile(args[2]);
			else if (command.equals("getseq"))
				out.println(handler.getNextLogSeq());
			else if (command.equals("setseq"))
				handler.setNextLogSeq(Short.parseShort(args[2]));
			else
				return usage();
			if (!command.equals("ls") && !command.equals("getseq"))
				out.println(command + ": ok");
			return 0;
		}
		catch (IOException e)
		{
			out.println(command + ": " + e.getMessage());
			return 1;
		}
		catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
		{
			return usage();
		}
		finally
		{
			try
			{
				handler.close();
			}
			catch (IOException e)
			{
				// close only logs what fails (the receiver may have closed the connection already, as
				// after a refused login)
			}
		}
	}

	private static final int usage()
	{
		System.err.println(USAGE);
		return 2;
	}
}
