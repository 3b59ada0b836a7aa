package unnamed;

/**
 * A retention rule: the backups of the given ordinal day of each month are kept.
 */
public class RetentionEntry extends Action
{
	public RetentionEntry(String name, String day, String ordinal)
	{
		super(name, day, ordinal);
	}
}
