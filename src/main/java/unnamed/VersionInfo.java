package unnamed;

/**
 * The product's version.
 */
public class VersionInfo
{
	public static final String VERSION = "5.1.0.6";
}
