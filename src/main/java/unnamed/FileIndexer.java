package unnamed;

import com.ahsay.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The index of a backup set's files, in the file "index" of the set's folder: a line per file
 * that the includes give less the excludes (size, time, path), under a line with the run's start.
 */
class FileIndexer
{
	private final File file;
	private final long startTime;
	private final BackupSource set;
	private final BackupSetEvent event;

	FileIndexer(String folder, long startTime, BackupSource set, BackupSetEvent event, AppContext context)
	{
		this.file = new File(folder, "index");
		this.startTime = startTime;
		this.set = set;
		this.event = event;
	}

	/** Writes the index and gives it the tick as its time. */
	final void flush(long tick)
	{
		try
		{
			ArrayList files = new ArrayList();
			CollectorFactory.createSource(set.getSourceType()).walk(set, null, files);
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try
			{
				out.write("# " + DateUtil.format(startTime) + "\n");
				for (int i = 0; i < files.size(); i++)
				{
					File f = (File) files.get(i);
					out.write(f.length() + "\t" + f.lastModified() + "\t" + f.getPath() + "\n");
				}
			}
			finally
			{
				out.close();
			}
			file.setLastModified(tick);
		}
		catch (IOException e)
		{
			event.fireLogErrorEvent(e);
		}
	}
}
