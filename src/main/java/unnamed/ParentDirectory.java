package unnamed;

/**
 * A folder that entries are created in, known by its path.
 */
public class ParentDirectory
{
	private final String path;

	public ParentDirectory(String path)
	{
		this.path = path;
	}

	public final String getPath()
	{
		return path;
	}
}
