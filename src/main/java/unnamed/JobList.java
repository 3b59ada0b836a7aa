package unnamed;

import java.util.Vector;

/**
 * The names of a backup set's jobs on the backup server, in the server's order.
 */
public class JobList
{
	private final Vector jobs;

	public JobList(int initialCapacity, int capacityIncrement)
	{
		jobs = new Vector(initialCapacity, capacityIncrement);
	}

	public final void addJob(String name)
	{
		jobs.add(name);
	}

	public final int size()
	{
		return jobs.size();
	}

	public final String getJob(int index)
	{
		return (String) jobs.get(index);
	}
}
