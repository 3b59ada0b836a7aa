package unnamed;

import java.io.File;

/**
 * File and path helpers. Path helpers accept both '/' and '\' as separators.
 */
public class FileUtil
{
	/** Deletes a file, or a folder with all it holds. Returns true when nothing is left. */
	public static final boolean deleteRecursive(File file)
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteRecursive(children[i]);
		return file.delete() || !file.exists();
	}

	/** The separator the path uses: '\' when it holds one and no '/', else '/'. */
	public static final char getSeparator(String path)
	{
		return (path.indexOf('\\') >= 0 && path.indexOf('/') < 0) ? '\\' : '/';
	}

	/** The last name of the path, or null for a null path. */
	public static final String getFileName(String path)
	{
		if (path == null)
			return null;
		String trimmed = trimSeparators(path);
		int i = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
		return trimmed.substring(i + 1);
	}

	/** The path less its last name, or null when it has no parent. */
	public static final String getParent(String path)
	{
		if (path == null)
			return null;
		String trimmed = trimSeparators(path);
		int i = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
		return i < 0 ? null : trimmed.substring(0, i);
	}

	/** Joins a parent path and a name with the parent's separator. */
	public static final String join(String parent, String name)
	{
		if (parent == null || parent.length() == 0)
			return name;
		char sep = getSeparator(parent);
		return parent.charAt(parent.length() - 1) == sep ? parent + name : parent + sep + name;
	}

	private static final String trimSeparators(String path)
	{
		int end = path.length();
		while (end > 1 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\'))
			end--;
		return path.substring(0, end);
	}
}
