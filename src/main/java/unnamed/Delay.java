package unnamed;

/**
 * A sleep that cancel() cuts short. Once cancelled, later sleeps return at once.
 */
public class Delay
{
	private boolean cancelled = false;

	/**
	 * Waits for the given milliseconds, or less when cancel() is called or the thread is
	 * interrupted.
	 */
	public final synchronized void sleep(long millis)
	{
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		while (!cancelled && left > 0)
		{
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
			left = end - System.currentTimeMillis();
		}
	}

	public final synchronized void cancel()
	{
		cancelled = true;
		notifyAll();
	}
}
