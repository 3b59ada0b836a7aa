package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * One backup set: its id, name, working folder, source type, pre- and post-commands and its four
 * lists of entries: excludes, includes, retention rules and schedules.
 */
public class BackupSource
{
	private final AppContext configuration;
	private final String id;
	private final String name;
	private final String workingDir;
	private final String sourceType;
	private final ArrayList preCommands = new ArrayList();
	private final ArrayList postCommands = new ArrayList();
	private final ArrayList excludes = new ArrayList();
	private final ArrayList includes = new ArrayList();
	private final ArrayList retention = new ArrayList();
	private final ArrayList schedules = new ArrayList();

	public BackupSource(AppContext configuration, String id, String name, String workingDir, String sourceType)
	{
		this.configuration = configuration;
		this.id = id;
		this.name = name;
		this.workingDir = workingDir;
		this.sourceType = sourceType;
	}

	public final String getId()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	public final String getWorkingDir()
	{
		return workingDir;
	}

	public final String getSourceType()
	{
		return sourceType;
	}

	/** The shell commands run before a backup. */
	public final ArrayList getPreCommands()
	{
		return preCommands;
	}

	/** The shell commands run after a backup. */
	public final ArrayList getPostCommands()
	{
		return postCommands;
	}

	public final ArrayList getExcludes()
	{
		return excludes;
	}

	public final ArrayList getIncludes()
	{
		return includes;
	}

	public final ArrayList getRetentionRules()
	{
		return retention;
	}

	public final ArrayList getSchedules()
	{
		return schedules;
	}

	/** The client settings this set belongs to. */
	public final AppContext getConfiguration()
	{
		return configuration;
	}

	/** The set's own folder under the working folder. */
	public final File getSetDir()
	{
		return new File(workingDir, id);
	}

	/** Kept fresh while a backup of this set runs. */
	public final File getLockFile()
	{
		return new File(getSetDir(), "lock");
	}

	/** USER or SCHEDULER written here stops a running backup. */
	public final File getInterruptFile()
	{
		return new File(getSetDir(), "interrupt");
	}
}
