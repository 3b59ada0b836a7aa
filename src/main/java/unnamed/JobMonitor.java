package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The log writers of the running jobs: removing a job stops its writer once its last lines are in
 * its file.
 */
public class JobMonitor
{
	private final Map writers = new HashMap();

	public final synchronized void addJob(String jobId, LogFileWriter writer)
	{
		writers.put(jobId, writer);
	}

	public final void removeJob(String jobId)
	{
		LogFileWriter writer;
		synchronized (this)
		{
			writer = (LogFileWriter) writers.remove(jobId);
		}
		if (writer != null)
			writer.stop();
	}
}
