package unnamed;

import java.util.Comparator;

/**
 * Orders a file listing: folders before files, each by name.
 */
class ItemComparator implements Comparator
{
	private final Comparator names;

	ItemComparator(RestoreCommand command)
	{
		names = new NameComparator(command);
	}

	public final int compare(Object a, Object b)
	{
		boolean folderA = ((RestoreFileEntry) a).isDirectory();
		boolean folderB = ((RestoreFileEntry) b).isDirectory();
		if (folderA != folderB)
			return folderA ? -1 : 1;
		return names.compare(a, b);
	}
}
