/*
 * Lets a file entry be built from a File, from a parent directory or file node plus a child name,
 * or from a MacFileList.MacFile, passing each form straight to FileEntryBase.
 */
package unnamed;

import com.ahsay.afc.util.MacFileList;

import java.io.File;

public class FileEntryNode extends FileEntryBase
{
	/**
	 * Constructs a FileEntryNode from a java.io.File object
	 */
	public FileEntryNode (File pathname)
	{
		super (pathname);
	}

	public FileEntryNode (ParentDirectory parent, String child)
	{
		super(parent, child);
	}

	public FileEntryNode (File parent, String child)
	{
		super(parent, child);
	}

	public FileEntryNode (FileNode parent)
	{
		super(parent);
	}

	public FileEntryNode (FileNode parent, String child)
	{
		super(parent, child);
	}

	public FileEntryNode (MacFileList.MacFile parent)
	{
		super(parent);
	}
}
