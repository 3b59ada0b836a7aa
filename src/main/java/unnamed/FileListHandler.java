package unnamed;

/**
 * Takes the entries of a receiver's file list as FileListParser reads them, in list order. depth
 * is the number of folders of the list an entry sits in (0 at the top).
 */
public interface FileListHandler
{
	/** A folder, by its path on the receiver. */
	void directory(String path, int depth);

	/** A file, by its name, with its time and size. */
	void file(String name, long lastModified, long size, int depth);
}
