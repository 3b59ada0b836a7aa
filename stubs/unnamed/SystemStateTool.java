package unnamed;

import com.ahsay.afc.microsoft.SystemStateExpt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for Windows' system-state backup tool (ntbackup's "backup systemstate"): writes the
 * .bkf file it is asked for. This machine's system state is taken to be its host, user and OS
 * files under /etc, each stored as a "== path size" line followed by its bytes.
 * Start by hand: java -cp target/backup-1.0.jar unnamed.SystemStateTool FILE.bkf
 */
public class SystemStateTool
{
	private static final String[] STATE = { "/etc/hostname", "/etc/hosts", "/etc/passwd", "/etc/group", "/etc/os-release" };

	public static void main(String[] args) throws Exception
	{
		backup(new File(args[0]));
		System.out.println("System state written to " + args[0]);
	}

	public static void backup(File bkf) throws SystemStateExpt.SystemStateNotAvailable
	{
		int stored = 0;
		try
		{
			File dir = bkf.getAbsoluteFile().getParentFile();
			dir.mkdirs();
			OutputStream out = new FileOutputStream(bkf);
			try
			{
				out.write(("BKF system state " + DateUtil.getTimestamp() + "\n").getBytes("UTF-8"));
				for (int i = 0; i < STATE.length; i++)
				{
					File file = new File(STATE[i]);
					if (!file.isFile())
						continue;
					byte[] data = Files.readAllBytes(file.toPath());
					out.write(("== " + STATE[i] + " " + data.length + "\n").getBytes("UTF-8"));
					out.write(data);
					stored++;
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new SystemStateExpt.SystemStateNotAvailable("Cannot write " + bkf + ": " + e.getMessage());
		}
		if (stored == 0)
			throw new SystemStateExpt.SystemStateNotAvailable("No system state files on this machine");
	}
}
