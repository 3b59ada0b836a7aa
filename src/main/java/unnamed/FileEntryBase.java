package unnamed;

import com.ahsay.afc.util.MacFileList;

import java.io.File;

/**
 * A file entry: a java.io.File made from a file, a parent and a child name, or the path of a node,
 * folder or Mac file entry.
 */
public class FileEntryBase extends File
{
	public FileEntryBase(File pathname)
	{
		super(pathname.getPath());
	}

	public FileEntryBase(ParentDirectory parent, String child)
	{
		super(parent.getPath(), child);
	}

	public FileEntryBase(File parent, String child)
	{
		super(parent, child);
	}

	public FileEntryBase(FileNode node)
	{
		super(node.getPath());
	}

	public FileEntryBase(FileNode parent, String child)
	{
		super(parent.getPath(), child);
	}

	public FileEntryBase(MacFileList.MacFile file)
	{
		super(file.getPath());
	}
}
