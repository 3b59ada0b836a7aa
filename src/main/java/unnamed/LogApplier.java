package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Applies a replication log: a UTF-8 text file of operations on the replica's files, one a line,
 * its fields split by a tab, applied in order:
 * <pre>
 * mkdir	PATH        makes the folder and its parents
 * delete	PATH        deletes the file, or the folder with all it holds
 * rename	FROM	TO  moves a file or folder
 * </pre>
 * Paths are the sender's, resolved by resolvePath. Blank lines are skipped; any other line, or an
 * operation that fails, ends the log with an IOException, and the lines before it stay applied.
 * One log is applied at a time: apply takes a lock that release() gives back.
 */
public abstract class LogApplier
{
	private static Thread owner = null;

	protected abstract String resolvePath(String path);

	public final void apply(File log) throws IOException
	{
		acquire();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(log), StandardCharsets.UTF_8));
		try
		{
			String line;
			for (int number = 1; (line = reader.readLine()) != null; number++)
			{
				String[] fields = line.split("\t");
				File file = fields.length > 1 ? new File(resolvePath(fields[1])) : null;
				boolean done;
				if (line.trim().length() == 0)
					done = true;
				else if (fields.length == 2 && "mkdir".equals(fields[0]))
					done = file.isDirectory() || file.mkdirs();
				else if (fields.length == 2 && "delete".equals(fields[0]))
					done = FileUtil.deleteRecursive(file);
				else if (fields.length == 3 && "rename".equals(fields[0]))
				{
					File target = new File(resolvePath(fields[2]));
					target.getParentFile().mkdirs();
					done = file.renameTo(target);
				}
				else
					throw new IOException("Line " + number + " is not an operation: '" + line + "'");
				if (!done)
					throw new IOException("Line " + number + " failed: '" + line + "'");
			}
		}
		finally
		{
			reader.close();
		}
	}

	private static final synchronized void acquire() throws InterruptedIOException
	{
		while (owner != null && owner != Thread.currentThread())
		{
			try
			{
				LogApplier.class.wait();
			}
			catch (InterruptedException e)
			{
				throw new InterruptedIOException("Interrupted while waiting to apply a log");
			}
		}
		owner = Thread.currentThread();
	}

	/** Gives back the lock apply took, when this thread holds it. */
	public static final synchronized void release()
	{
		if (owner == Thread.currentThread())
		{
			owner = null;
			LogApplier.class.notifyAll();
		}
	}
}
