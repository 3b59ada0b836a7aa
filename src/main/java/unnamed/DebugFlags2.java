package unnamed;

/**
 * Debug switches of the HTTP client, one per class: DEBUG for HttpConnector, debug for
 * ChunkedSocketInputStream, enabled for SocketPool. Each is off unless the system property of the
 * same name (DebugFlags2.DEBUG, ...) is true.
 */
public interface DebugFlags2
{
	public static final boolean DEBUG = Boolean.getBoolean("DebugFlags2.DEBUG");
	public static final boolean debug = Boolean.getBoolean("DebugFlags2.debug");
	public static final boolean enabled = Boolean.getBoolean("DebugFlags2.enabled");
}
