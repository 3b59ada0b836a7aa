package unnamed;

/**
 * One entry of a backup set's lists: a name (for includes and excludes, the path), and for the
 * kinds that have them a day name and a week ordinal, stored in English.
 */
public abstract class Action
{
	private final String name;
	private final String day;
	private final String ordinal;

	protected Action(String name, String day, String ordinal)
	{
		this.name = name;
		this.day = day;
		this.ordinal = ordinal;
	}

	public final String getName()
	{
		return name;
	}

	/** "Day", "Weekday", "Weekend" or an English day name; "" when the kind has none. */
	public final String getDay()
	{
		return day;
	}

	/** "First" .. "Fourth" or "Last"; "" when the kind has none. */
	public final String getOrdinal()
	{
		return ordinal;
	}
}
