package com.ahsay.afc.util;

/**
 * A listing of Mac files.
 */
public class MacFileList
{
	/**
	 * One Mac file of the listing, known by its path.
	 */
	public static class MacFile
	{
		private final String path;

		public MacFile(String path)
		{
			this.path = path;
		}

		public final String getPath()
		{
			return path;
		}
	}
}
