package unnamed;

/**
 * Puts the dialog's result into its panel: a new entry is added, an edited one replaces the
 * selected row.
 */
class ReloadListener
{
	private final ItemListPanel panel;

	ReloadListener(ItemListPanel panel)
	{
		this.panel = panel;
	}

	final void added(Action action)
	{
		panel.addItem(action);
	}

	final void replaced(Action action)
	{
		panel.replaceSelected(action);
	}
}
