package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * The backup client's shared state: the running jobs by id and the shared log.
 */
public class LogManager
{
	private static final Map jobs = new HashMap();

	/** The log writers of the running jobs. */
	public static final JobMonitor jobMonitor = new JobMonitor();

	/** The running jobs by id. Changes are followed by update(). */
	public static final Map getJobs()
	{
		return jobs;
	}

	/** Wakes the threads that wait for the job map to change. */
	public static final void update()
	{
		synchronized (jobs)
		{
			jobs.notifyAll();
		}
	}

	/** Adds a line to the shared log, which the typed commands print. */
	public static final void appendLog(String message)
	{
		System.out.println(message);
	}

	/** Asks a yes/no question; 0 is yes. Without a screen it is asked on the console (y for yes). */
	public static final int confirm(String message, String title)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.out.print(title + ": " + message + " [y/n] ");
			StringBuffer answer = new StringBuffer();
			try
			{
				for (int c; (c = System.in.read()) != -1 && c != '\n'; )
					answer.append((char) c);
			}
			catch (IOException e)
			{
				return JOptionPane.NO_OPTION;
			}
			return answer.toString().trim().toLowerCase().startsWith("y") ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
		}
		return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);
	}
}
