package unnamed;

/**
 * A request handler's timeout guard: it shuts the handler down when no packet has been read or
 * written for IDLE_LIMIT ms, as when a write blocks on a sender that reads nothing. Data moving
 * restarts the wait, so a live transfer is never cut short. cancel() ends it, and so does the
 * handler's stop.
 */
public class Watchdog implements Runnable
{
	static final long IDLE_LIMIT = 600000L;

	private final RequestHandler handler;
	private final Delay delay = new Delay();
	private volatile boolean cancelled = false;

	public Watchdog(RequestHandler handler)
	{
		this.handler = handler;
	}

	public final void run()
	{
		long progress = -1;
		long since = 0;
		while (!cancelled && !handler.isStopped())
		{
			if (handler.getProgress() != progress)
			{
				progress = handler.getProgress();
				since = DateUtil.now();
			}
			else if (DateUtil.now() - since > IDLE_LIMIT)
			{
				handler.shutdown();
				return;
			}
			delay.sleep(1000L);
		}
	}

	public final void cancel()
	{
		cancelled = true;
		delay.cancel();
	}
}
