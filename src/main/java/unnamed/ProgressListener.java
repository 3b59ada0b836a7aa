package unnamed;

import java.io.File;

/**
 * Told about each file that a restore has written.
 */
public interface ProgressListener
{
	void fileRestored(String source, File destination, long size);
}
