package unnamed;

/**
 * A row of an ItemListPanel: one entry of the backup set's lists. Its toString is the row's text.
 */
public abstract class ListItem
{
	private final Action action;

	protected ListItem(Action action)
	{
		this.action = action;
	}

	public final Action getAction()
	{
		return action;
	}
}
