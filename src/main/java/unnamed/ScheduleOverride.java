package unnamed;

/**
 * A schedule: a backup runs on the given ordinal day of each month.
 */
public class ScheduleOverride extends Action
{
	public ScheduleOverride(String name, String day, String ordinal)
	{
		super(name, day, ordinal);
	}
}
