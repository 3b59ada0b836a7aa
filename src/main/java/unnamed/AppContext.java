package unnamed;

import com.ahsay.obc.core.ObcRes;
import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * The backup client's settings, read from a properties file: server.host, server.port, login,
 * password, sets (ids, comma separated) and for each set id: set.ID.name, set.ID.workingDir,
 * set.ID.sourceType, and the numbered lists set.ID.pre.N, set.ID.post.N, set.ID.exclude.N,
 * set.ID.include.N, set.ID.retention.N and set.ID.schedule.N (the last two as name|day|ordinal).
 */
public class AppContext
{
	private static final String[] LISTS = { "exclude", "include", "retention", "schedule" };

	private final File file;
	private final Properties properties = new Properties();
	private final AccountSettings settings;
	private final BackupSetManager backupSetManager = new BackupSetManager();
	private final HashMap events = new HashMap();

	public AppContext(File settingsFile) throws IOException
	{
		file = settingsFile;
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
		settings = new AccountSettings(properties.getProperty("server.host"), properties.getProperty("server.port"),
				properties.getProperty("login"), properties.getProperty("password"));
		String[] ids = StringUtil.split(properties.getProperty("sets", ""), ",");
		for (int i = 0; i < ids.length; i++)
		{
			String id = ids[i].trim();
			String key = "set." + id + ".";
			BackupSource set = new BackupSource(this, id, properties.getProperty(key + "name", id),
					properties.getProperty(key + "workingDir"), properties.getProperty(key + "sourceType", "FILE"));
			set.getPreCommands().addAll(readList(key + "pre"));
			set.getPostCommands().addAll(readList(key + "post"));
			ArrayList[] lists = { set.getExcludes(), set.getIncludes(), set.getRetentionRules(), set.getSchedules() };
			for (int l = 0; l < LISTS.length; l++)
			{
				ArrayList values = readList(key + LISTS[l]);
				for (int v = 0; v < values.size(); v++)
					lists[l].add(createAction(l, (String) values.get(v)));
			}
			backupSetManager.add(set);
		}
	}

	public static final ObcRes getResources()
	{
		return ObcRes.getInstance();
	}

	public final AccountSettings getSettings()
	{
		return settings;
	}

	public final BackupSetManager getBackupSetManager()
	{
		return backupSetManager;
	}

	/** The events of the set's backup jobs, through which its job, monitor and log listener meet. */
	public final synchronized BackupSetEvent getBackupSetEvent(String setId)
	{
		BackupSetEvent event = (BackupSetEvent) events.get(setId);
		if (event == null)
		{
			event = new BackupSetEvent();
			events.put(setId, event);
		}
		return event;
	}

	/**
	 * Writes the four lists of every set back into the settings file.
	 */
	public final synchronized void save() throws IOException
	{
		ArrayList sets = backupSetManager.getBackupSets();
		for (int i = 0; i < sets.size(); i++)
		{
			BackupSource set = (BackupSource) sets.get(i);
			ArrayList[] lists = { set.getExcludes(), set.getIncludes(), set.getRetentionRules(), set.getSchedules() };
			for (int l = 0; l < LISTS.length; l++)
			{
				String prefix = "set." + set.getId() + "." + LISTS[l] + ".";
				for (Iterator it = properties.keySet().iterator(); it.hasNext(); )
				{
					if (((String) it.next()).startsWith(prefix))
						it.remove();
				}
				for (int n = 0; n < lists[l].size(); n++)
				{
					Action action = (Action) lists[l].get(n);
					String value = l < 2 ? action.getName()
							: action.getName() + "|" + action.getDay() + "|" + action.getOrdinal();
					properties.setProperty(prefix + (n + 1), value);
				}
			}
		}
		OutputStream out = new FileOutputStream(file);
		try
		{
			properties.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	/** The values of key.1, key.2, ... up to the first missing number. */
	private final ArrayList readList(String key)
	{
		ArrayList values = new ArrayList();
		String value;
		for (int n = 1; (value = properties.getProperty(key + "." + n)) != null; n++)
			values.add(value);
		return values;
	}

	private static final Action createAction(int list, String value)
	{
		if (list == 0)
			return new ExcludeEntry(value);
		if (list == 1)
			return new IncludeEntry(value);
		// NAME|DAY|WEEK: the day and the week are read from the end, so the name may hold '|'.
		int week = value.lastIndexOf('|');
		int day = value.lastIndexOf('|', week - 1);
		String[] parts = day < 0 ? (value + "| | ").split("\\|")
				: new String[] { value.substring(0, day), value.substring(day + 1, week), value.substring(week + 1) };
		if (list == 2)
			return new RetentionEntry(parts[0], parts[1].trim(), parts[2].trim());
		return new ScheduleOverride(parts[0], parts[1].trim(), parts[2].trim());
	}
}
