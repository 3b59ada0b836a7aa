package unnamed;

/**
 * Applies a replication log that a RequestHandler received, resolving its paths inside that
 * handler's files folder.
 */
public class RequestLogApplier extends LogApplier
{
	private final RequestHandler handler;

	public RequestLogApplier(RequestHandler handler)
	{
		this.handler = handler;
	}

	protected final String resolvePath(String path)
	{
		return handler.resolvePath(path);
	}
}
