package unnamed;

import java.util.ArrayList;

/**
 * Creates the lists that the panels keep.
 */
public class ListFactory
{
	public static final ArrayList createList()
	{
		return new ArrayList();
	}
}
