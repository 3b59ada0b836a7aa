package unnamed;

/**
 * Facts about the product and the Java runtime.
 */
public class SystemInfo
{
	public static final String APP_NAME = "Backup Client";
	public static final String JAVA_VENDOR = System.getProperty("java.vendor");
	public static final String JAVA_VERSION = System.getProperty("java.version");
}
