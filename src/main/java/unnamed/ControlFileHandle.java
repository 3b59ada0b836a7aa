package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A control file of a running job: a lock file kept fresh by touch, or an interrupt file that is
 * signalled once it exists. release removes the file.
 */
class ControlFileHandle
{
	private final File file;

	ControlFileHandle(File file)
	{
		this.file = file;
	}

	/** Creates the file, or sets its time to now. */
	final void touch() throws IOException
	{
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		if (!file.createNewFile() && !file.setLastModified(System.currentTimeMillis()))
			throw new IOException("Cannot touch " + file.getAbsolutePath());
	}

	final boolean isSignalled()
	{
		return file.exists();
	}

	final void release()
	{
		file.delete();
	}
}
