/*
 * Builds an ActionDialogPanel over set 1, read from a properties file with one exclude, include,
 * retention rule and schedule, and drives it without opening windows. Dialog results arrive
 * through the panel's dispatcher, and removals read a y or n answer from System.in. Each change
 * lands in the BackupSource's per-kind list. Saving the configuration writes those lists back, and
 * a fresh AppContext rereads them. A stored rule "Keep|Sunday|First" holds name, day and ordinal
 * in that order and is shown as "Keep (First Sunday)".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The edit window's panel, headless: the dialog's results, the confirmed removal, the saved lists. */
class SettingsPanelTest
{
	@TempDir
	Path dir;
	File file;
	BackupSource set;
	ActionDialogPanel panel;

	@BeforeEach
	void setUp() throws Exception
	{
		// The file gives the panel four rows in this order: exclude, include, retention, schedule.
		file = dir.resolve("client.properties").toFile();
		FileWriter out = new FileWriter(file);
		out.write("sets=1\nset.1.name=Docs\nset.1.exclude.1=/a/tmp\nset.1.include.1=/a\n"
				+ "set.1.retention.1=Keep|Sunday|First\nset.1.schedule.1=Nightly|Weekday|Last\n");
		out.close();
		set = new AppContext(file).getBackupSetManager().getBackupSet("1");
		panel = new ActionDialogPanel(set);
	}

	private String row(int index)
	{
		return panel.model.get(index).toString();
	}

	private void remove(String answer)
	{
		InputStream in = System.in;
		// The answer is put on System.in, and the real stream is restored in finally so later
		// tests are unaffected.
		System.setIn(new ByteArrayInputStream(answer.getBytes()));
		try
		{
			panel.removeSelected();
		}
		finally
		{
			System.setIn(in);
		}
	}

	@Test
	void dialogResultsAddAndReplaceRowsAndSaveKeepsThem() throws Exception
	{
		assertEquals(4, panel.model.size());
		assertEquals("Retention: Keep (First Sunday)", row(2));
		// An added entry goes to the end of the rows, at index 4, and becomes the selection.
		panel.dispatcher.fireAdded(new IncludeEntry("/b"));
		assertEquals(4, panel.list.getSelectedIndex());
		assertEquals("Include: /b", row(4));
		panel.list.setSelectedIndex(1);
		// Row 1 held the include /a; replacing it with a schedule removes /a from the includes and
		// adds the schedule to the schedules.
		panel.dispatcher.fireReplaced(new ScheduleOverride("Weekly", "Tuesday", "Second"));
		assertEquals("Schedule: Weekly (Second Tuesday)", row(1));
		assertEquals(1, panel.list.getSelectedIndex());
		set.getConfiguration().save();
		BackupSource again = new AppContext(file).getBackupSetManager().getBackupSet("1");
		assertEquals("[/b]", names(again.getIncludes()));
		assertEquals("[/a/tmp]", names(again.getExcludes()));
		Action moved = (Action) again.getSchedules().get(1);
		assertEquals("Weekly|Tuesday|Second", moved.getName() + "|" + moved.getDay() + "|" + moved.getOrdinal());
		// On reload the rows are grouped by kind: exclude, include /b, Keep, Nightly, then Weekly
		// at row 4.
		assertEquals("Schedule: Weekly (Second Tuesday)", new ActionDialogPanel(again).model.get(4).toString());
	}

	@Test
	void aStoredNameHoldingABarReadsBackWhole() throws Exception
	{
		FileWriter out = new FileWriter(file, true);
		out.write("set.1.schedule.2=a|b|Monday|First\n");
		out.close();
		Action read = (Action) new AppContext(file).getBackupSetManager().getBackupSet("1").getSchedules().get(1);
		// Only the last two bar-separated fields are taken as day and ordinal, so everything
		// before them, "a|b", stays the name.
		assertEquals("a|b Monday First", read.getName() + " " + read.getDay() + " " + read.getOrdinal());
	}

	private static String names(java.util.ArrayList actions)
	{
		// Joins the entries' names with commas inside brackets, for example "[/a/tmp]".
		StringBuffer text = new StringBuffer("[");
		for (int i = 0; i < actions.size(); i++)
			text.append(i == 0 ? "" : ",").append(((Action) actions.get(i)).getName());
		return text.append("]").toString();
	}

	@Test
	void removeAsksAndKeepsTheSelectionNextToTheRemovedRow()
	{
		panel.list.setSelectedIndex(2);
		// Answering n leaves both the rows and the retention list unchanged.
		remove("n\n");
		assertEquals(4, panel.model.size());
		assertEquals(1, set.getRetentionRules().size());
		remove("y\n");
		assertEquals(3, panel.model.size());
		assertEquals(0, set.getRetentionRules().size());
		// After row 2 of four is removed, the selection moves up to row 1.
		assertEquals(1, panel.list.getSelectedIndex());
		panel.list.setSelectedIndex(0);
		remove("y\n");
		// Removing row 0 leaves the selection at 0, now on the next row.
		assertEquals(0, panel.list.getSelectedIndex());
		assertEquals(0, set.getExcludes().size());
		remove("y\n");
		remove("y\n");
		assertEquals(0, panel.model.size());
		assertEquals(-1, panel.list.getSelectedIndex());
		// With no rows left, nothing is selected, so only the add button stays enabled.
		assertFalse(panel.removeButton.isEnabled());
		assertFalse(panel.propertiesButton.isEnabled());
		assertTrue(panel.addButton.isEnabled());
	}

	@Test
	void eachKindGoesToItsOwnListAndAnEditCanMoveIt()
	{
		Action[] added = { new ExcludeEntry("/x"), new IncludeEntry("/y"), new RetentionEntry("R", "Day", "Last"),
				new ScheduleOverride("S", "Weekend", "Third") };
		java.util.ArrayList[] lists = { set.getExcludes(), set.getIncludes(), set.getRetentionRules(), set.getSchedules() };
		for (int i = 0; i < added.length; i++)
		{
			panel.addItem(added[i]);
			// Each object lands in its own kind's list after the one read from the file;
			// assertSame shows the added instance itself is stored.
			assertSame(added[i], lists[i].get(1));
		}
		// Adding null adds no row, so the count stays at eight.
		panel.addItem(null);
		assertEquals(8, panel.model.size());
		panel.list.setSelectedIndex(4);
		panel.replaceSelected(new IncludeEntry("/moved"));
		// Row 4 was the added exclude /x; replacing it with an include leaves only the exclude
		// from the file.
		assertEquals(1, set.getExcludes().size());
		assertEquals("/moved", ((Action) set.getIncludes().get(2)).getName());
		assertEquals("Include: /moved", row(4));
	}

	@Test
	void dayNamesAndOrdinalsShowLocalizedAndComeBackInEnglish()
	{
		String[] days = { "Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
				"Saturday" };
		String[] ordinals = { "First", "Second", "Third", "Fourth", "Last" };
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so it is restored in finally.
		Locale.setDefault(Locale.GERMAN);
		try
		{
			assertEquals("Mittwoch", ItemListPanel.localizeDayName("Wednesday"));
			assertEquals("Letzter", ItemListPanel.localizeWeekOrdinal("Last"));
			assertEquals("Aufbewahrung: Keep (Erster Sonntag)", row(2));
			java.util.HashSet shown = new java.util.HashSet();
			for (int i = 0; i < days.length; i++)
			{
				shown.add(ItemListPanel.localizeDayName(days[i]));
				assertEquals(days[i], ItemListPanel.unlocalizeDayName(ItemListPanel.localizeDayName(days[i])));
			}
			for (int i = 0; i < ordinals.length; i++)
			{
				shown.add(ItemListPanel.localizeWeekOrdinal(ordinals[i]));
				assertEquals(ordinals[i], ItemListPanel.unlocalizeWeekOrdinal(ItemListPanel.localizeWeekOrdinal(ordinals[i])));
			}
			// All fifteen localized names are distinct, so converting each one back to English is
			// unambiguous.
			assertEquals(days.length + ordinals.length, shown.size());
		}
		finally
		{
			Locale.setDefault(locale);
		}
		assertEquals("", ItemListPanel.localizeDayName(null));
		assertEquals("", ItemListPanel.unlocalizeWeekOrdinal(null));
		// An unknown name passes through both conversions unchanged, and null becomes the empty
		// string.
		assertEquals("Someday", ItemListPanel.unlocalizeDayName(ItemListPanel.localizeDayName("Someday")));
	}
}
