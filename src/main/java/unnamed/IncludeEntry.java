package unnamed;

/**
 * A path that a backup takes.
 */
public class IncludeEntry extends Action
{
	public IncludeEntry(String path)
	{
		super(path, "", "");
	}
}
