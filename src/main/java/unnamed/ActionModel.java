package unnamed;

import com.ahsay.obm.ui.UIRes;

/**
 * A row of ActionDialogPanel: the entry's kind and name, then its week ordinal and day name in the
 * user's language.
 */
public class ActionModel extends ListItem
{
	public ActionModel(ItemListPanel panel, Action action)
	{
		super(action);
	}

	/** The text key of the entry's kind, as the dialog offers the kinds. */
	static final String kindKey(Action action)
	{
		if (action instanceof ExcludeEntry)
			return "L_EXCLUDE";
		if (action instanceof IncludeEntry)
			return "L_INCLUDE";
		if (action instanceof RetentionEntry)
			return "L_RETENTION";
		return "L_SCHEDULE";
	}

	public String toString()
	{
		Action action = getAction();
		String text = UIRes.instance.getString(kindKey(action)) + ": " + action.getName();
		if ("".equals(action.getDay()) && "".equals(action.getOrdinal()))
			return text;
		return text + " (" + ItemListPanel.localizeWeekOrdinal(action.getOrdinal()) + " "
				+ ItemListPanel.localizeDayName(action.getDay()) + ")";
	}
}
