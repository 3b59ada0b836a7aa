package unnamed;

import java.util.Comparator;

/**
 * Orders RestoreFileEntry items by name, ignoring case first and then by case.
 */
class NameComparator implements Comparator
{
	NameComparator(RestoreCommand command)
	{
	}

	public final int compare(Object a, Object b)
	{
		String nameA = ((RestoreFileEntry) a).getName();
		String nameB = ((RestoreFileEntry) b).getName();
		int result = nameA.compareToIgnoreCase(nameB);
		return result != 0 ? result : nameA.compareTo(nameB);
	}
}
