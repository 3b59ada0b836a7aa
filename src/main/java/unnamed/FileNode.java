package unnamed;

/**
 * A node of a file listing, known by its path.
 */
public class FileNode
{
	private final String path;

	public FileNode(String path)
	{
		this.path = path;
	}

	public final String getPath()
	{
		return path;
	}
}
