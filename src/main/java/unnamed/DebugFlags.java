package unnamed;

/**
 * Debug switch of the replication classes: off unless the system property DebugFlags.enabled is
 * true.
 */
public class DebugFlags
{
	public static final boolean enabled = Boolean.getBoolean("DebugFlags.enabled");
}
