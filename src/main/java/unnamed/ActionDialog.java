/*
 * Builds the entry dialog, fills it from the given entry, and on OK turns the chosen values back
 * into an Action. The boxes show localized text, while the kind's box index and the English day
 * and ordinal names are what the values are built from. Each change of kind, week or day calls
 * updateFields, which decides whether the two dated boxes and OK are enabled. On OK the dialog
 * closes, and the registry gets a new Action, through fireAdded for a new entry or fireReplaced
 * for an edit.
 */
package unnamed;

import com.ahsay.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The modal dialog that makes one entry of a backup set's lists, or edits the one it is given:
 * its kind, its name (a path for excludes and includes) and, for retention rules and schedules, a
 * week ordinal and a day, offered in the user's language and kept in English. OK hands the entry
 * to the registry's listeners; Cancel drops it.
 */
public class ActionDialog extends JDialog implements ActionHandler, ItemHandler, ItemStateOwner
{
	/**
	 * The index in this array is the kind. createAction reads 0 as exclude through 3 as schedule,
	 * and updateFields treats 2 and up as dated, so reordering these entries changes both.
	 */
	private static final String[] KINDS = { "L_EXCLUDE", "L_INCLUDE", "L_RETENTION", "L_SCHEDULE" };
	/**
	 * Kept in English; the boxes show localized forms, and onAction maps the chosen one back.
	 */
	private static final String[] DAYS = { "Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };
	private static final String[] ORDINALS = { "First", "Second", "Third", "Fourth", "Last" };

	private final CallbackRegistry registry;
	private final Action action;
	JComboBox kindBox = new JComboBox();
	JTextField nameField = new JTextField(24);
	JComboBox ordinalBox = new JComboBox();
	JComboBox dayBox = new JComboBox();
	JButton okButton = new JButton(UIRes.instance.getString("B_OK"));
	JButton cancelButton = new JButton(UIRes.instance.getString("B_CANCEL"));

	public ActionDialog(Dialog owner, CallbackRegistry registry, AppContext context)
	{
		// With no action given, the title is T_ADD and OK fires fireAdded.
		this((Window) owner, registry, (Action) null);
	}

	public ActionDialog(Frame owner, CallbackRegistry registry, AppContext context)
	{
		this((Window) owner, registry, (Action) null);
	}

	/** Opens on the action to edit. */
	public ActionDialog(Dialog owner, CallbackRegistry registry, AppContext context, Action action)
	{
		this((Window) owner, registry, action);
	}

	public ActionDialog(Frame owner, CallbackRegistry registry, AppContext context, Action action)
	{
		this((Window) owner, registry, action);
	}

	private ActionDialog(Window owner, CallbackRegistry registry, Action action)
	{
		super(owner, UIRes.instance.getString(action == null ? "T_ADD" : "T_PROPERTIES"), ModalityType.APPLICATION_MODAL);
		this.registry = registry;
		this.action = action;
		build();
	}

	private final void build()
	{
		for (int i = 0; i < KINDS.length; i++)
			kindBox.addItem(UIRes.instance.getString(KINDS[i]));
		for (int i = 0; i < ORDINALS.length; i++)
			ordinalBox.addItem(ItemListPanel.localizeWeekOrdinal(ORDINALS[i]));
		for (int i = 0; i < DAYS.length; i++)
			dayBox.addItem(ItemListPanel.localizeDayName(DAYS[i]));
		// addItem selects the first item of an empty box, so these are cleared. Without this, a
		// new dated entry would silently start as First Day.
		ordinalBox.setSelectedIndex(-1);
		dayBox.setSelectedIndex(-1);
		if (action != null)
		{
			// Picks the index whose key matches the entry's kind. kindKey gives L_SCHEDULE for any
			// entry that is not exclude, include or retention.
			for (int i = 0; i < KINDS.length; i++)
				if (KINDS[i].equals(ActionModel.kindKey(action)))
					kindBox.setSelectedIndex(i);
			nameField.setText(action.getName());
			// An empty value leaves the box unselected.
			if (!"".equals(action.getOrdinal()))
				ordinalBox.setSelectedItem(ItemListPanel.localizeWeekOrdinal(action.getOrdinal()));
			if (!"".equals(action.getDay()))
				dayBox.setSelectedItem(ItemListPanel.localizeDayName(action.getDay()));
		}

		JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
		fields.setBorder(new EmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel(UIRes.instance.getString("L_KIND")));
		fields.add(kindBox);
		fields.add(new JLabel(UIRes.instance.getString("L_NAME")));
		fields.add(nameField);
		fields.add(new JLabel(UIRes.instance.getString("L_ORDINAL")));
		fields.add(ordinalBox);
		fields.add(new JLabel(UIRes.instance.getString("L_DAY")));
		fields.add(dayBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("Cancel");
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		FormUtil.initComponent(getContentPane());

		kindBox.addItemListener(new ItemForwarder(this));
		ordinalBox.addItemListener(new ItemStateForwarder(this));
		dayBox.addItemListener(new ItemStateForwarder(this));
		okButton.addActionListener(new ActionForwarder(this));
		cancelButton.addActionListener(new ActionForwarder(this));
		getRootPane().setDefaultButton(okButton);
		// Run once after filling and wiring so that OK matches the starting values. For example, a
		// new dialog starts on kind 0 with OK enabled.
		updateFields();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Excludes and includes have no day; the others need both a week and a day before OK. */
	private final void updateFields()
	{
		// For example, retention (index 2) with a day chosen but no week leaves OK disabled until
		// a week is picked.
		boolean dated = kindBox.getSelectedIndex() >= 2;
		ordinalBox.setEnabled(dated);
		dayBox.setEnabled(dated);
		okButton.setEnabled(!dated || (ordinalBox.getSelectedIndex() >= 0 && dayBox.getSelectedIndex() >= 0));
	}

	/** The kind was changed. */
	public final void onItemStateChanged(ItemEvent event)
	{
		updateFields();
	}

	/** The week or the day was changed. */
	public final void handleItemState(ItemEvent event)
	{
		updateFields();
	}

	public final void onAction(ActionEvent event)
	{
		if ("OK".equals(event.getActionCommand()))
		{
			// A blank name, spaces only included, beeps and keeps the dialog open.
			String name = nameField.getText().trim();
			if ("".equals(name))
			{
				Toolkit.getDefaultToolkit().beep();
				nameField.requestFocus();
				return;
			}
			// Day and ordinal are read even for excludes and includes; createAction ignores them
			// for those kinds.
			Action result = createAction(kindBox.getSelectedIndex(), name,
					ItemListPanel.unlocalizeDayName((String) dayBox.getSelectedItem()),
					ItemListPanel.unlocalizeWeekOrdinal((String) ordinalBox.getSelectedItem()));
			dispose();
			// An edit hands over a new Action rather than changing the old one.
			if (action == null)
				registry.fireAdded(result);
			else
				registry.fireReplaced(result);
		}
		else
		{
			dispose();
		}
	}

	private static final Action createAction(int kind, String name, String day, String ordinal)
	{
		if (kind == 0)
			return new ExcludeEntry(name);
		if (kind == 1)
			return new IncludeEntry(name);
		if (kind == 2)
			return new RetentionEntry(name, day, ordinal);
		// Any index other than 0, 1 or 2 falls through to a schedule.
		return new ScheduleOverride(name, day, ordinal);
	}
}
