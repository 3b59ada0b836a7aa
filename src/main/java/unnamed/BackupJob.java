package unnamed;

import com.ahsay.afc.microsoft.SystemStateExpt;
import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The base of a backup job: run ids, the set's folders, pre- and post-commands and the system state.
 */
public abstract class BackupJob extends Thread
{
	private final BackupSetEvent event;

	protected BackupJob(BackupSetEvent event)
	{
		this.event = event;
	}

	/** The id of a run, and the name of its backup job on the server: the time as yyyy-MM-dd-HH-mm-ss. */
	static final String createRunId()
	{
		return formatRunId(System.currentTimeMillis());
	}

	static final String formatRunId(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(time));
	}

	/** The folder of one run, under the set's folder in its working folder. */
	static final File getRunDir(AppContext context, BackupSource set, String runId)
	{
		return new File(set.getSetDir(), runId);
	}

	/** Makes the set's folder, which holds its lock, interrupt, index and run folders. */
	protected final void initBackupSet(BackupSource set) throws IOException
	{
		File dir = set.getSetDir();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create " + dir.getAbsolutePath());
	}

	protected final void runPreCommands(ArrayList commands)
	{
		runCommands(commands, "BS_RUN_PRE_COMMAND");
	}

	protected final void runPostCommands(ArrayList commands)
	{
		runCommands(commands, "BS_RUN_POST_COMMAND");
	}

	/**
	 * Runs each command with the shell and logs its output; a command that fails is logged as an
	 * error and the next one runs.
	 */
	private final void runCommands(ArrayList commands, String key)
	{
		for (int i = 0; i < commands.size(); i++)
		{
			String command = (String) commands.get(i);
			event.fireLogInfoEvent(AppContext.getResources().formatMessage(key, command));
			try
			{
				Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
				process.getOutputStream().close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null)
					event.fireLogInfoEvent(line);
				int code = process.waitFor();
				if (code != 0)
					event.fireLogErrorEvent(AppContext.getResources().formatMessage("BS_COMMAND_FAILED", command, String.valueOf(code)));
			}
			catch (IOException | InterruptedException e)
			{
				event.fireLogErrorEvent(e);
			}
		}
	}

	/** Has the system-state tool write the set's system state into the file. */
	protected final void backupSystemState(BackupSource set, String file, AppContext context)
	{
		try
		{
			SystemStateTool.backup(new File(file));
			event.fireLogInfoEvent(AppContext.getResources().formatMessage("BS_SYSTEM_STATE_DONE", file));
		}
		catch (SystemStateExpt.SystemStateNotAvailable e)
		{
			event.fireLogErrorEvent(e);
		}
	}
}
