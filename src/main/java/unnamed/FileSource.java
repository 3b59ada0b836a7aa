package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The local files of a backup set: walked for a backup, written by a restore (whose reply the
 * handler reads).
 */
public class FileSource
{
	private final XmlHandler handler;

	FileSource(XmlHandler handler)
	{
		this.handler = handler;
	}

	final XmlHandler getHandler()
	{
		return handler;
	}

	/**
	 * Adds to files every file under the set's includes, less the excludes (a file, or a folder and
	 * all it holds). A missing include is reported as a warning when an event is given.
	 */
	final void walk(BackupSource set, BackupSetEvent event, ArrayList files)
	{
		ArrayList excludes = new ArrayList();
		for (int i = 0; i < set.getExcludes().size(); i++)
			excludes.add(toPath(new File(((Action) set.getExcludes().get(i)).getName())));
		for (int i = 0; i < set.getIncludes().size(); i++)
		{
			File include = new File(((Action) set.getIncludes().get(i)).getName());
			if (!include.exists() && event != null)
				event.fireLogWarnEvent(AppContext.getResources().formatMessage("BS_INCLUDE_NOT_FOUND", include.getPath()));
			else if (include.exists())
				walk(include, excludes, files);
		}
	}

	private final void walk(File file, ArrayList excludes, ArrayList files)
	{
		Path path = toPath(file);
		for (int i = 0; i < excludes.size(); i++)
		{
			if (path.startsWith((Path) excludes.get(i)))
				return;
		}
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children == null)
		{
			// A file, or an entry that cannot be listed: its send will report it.
			files.add(path.toFile());
			return;
		}
		Arrays.sort(children);
		for (int i = 0; i < children.length; i++)
			walk(children[i], excludes, files);
	}

	private static final Path toPath(File file)
	{
		return file.getAbsoluteFile().toPath().normalize();
	}

	final InputStream open(File file) throws IOException
	{
		return new FileInputStream(file);
	}

	/** Opens the file for writing, making its folders first. */
	final OutputStream create(File file) throws IOException
	{
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		return new FileOutputStream(file);
	}
}
