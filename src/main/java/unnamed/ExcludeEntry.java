package unnamed;

/**
 * A path that a backup leaves out.
 */
public class ExcludeEntry extends Action
{
	public ExcludeEntry(String path)
	{
		super(path, "", "");
	}
}
