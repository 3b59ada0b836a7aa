/*
 * Checks FileIcons by reading back which image file each returned ImageIcon was loaded from.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/** FileIcons' rules: by the last dot, case-blind, a later row wins, and the default icon otherwise. */
class FileIconsTest
{
	/**
	 * Keeps the last two segments of the icon's description, so a description ending in
	 * /image/fFile.gif yields image/fFile.gif. The inner lastIndexOf finds the slash before the
	 * final one.
	 */
	private static String icon(String name)
	{
		String url = ((ImageIcon) FileIcons.iconForFileName(name)).getDescription();
		return url.substring(url.lastIndexOf('/', url.lastIndexOf('/') - 1) + 1);
	}

	@Test
	void knownExtensionsGetTheirRowsIconWhatever()
	{
		assertEquals("icon/jpg.gif", icon("photo.jpeg"));
		assertEquals("icon/jpg.gif", icon("PHOTO.JPG"));
		assertEquals("icon/txt.gif", icon("notes.Log"));
	}

	@Test
	void onlyTheLastDotCountsAndALaterRowWins()
	{
		assertEquals("icon/zip.gif", icon("archive.tar.gz"));
		assertEquals("icon/htx.gif", icon("page.htx"));
		assertEquals("icon/htm.gif", icon("page.html"));
		assertEquals("image/fFile.gif", icon("doc.pdf.unknown"));
	}

	@Test
	void noExtensionUnknownFolderAndNullGetTheDefaultIcon(@org.junit.jupiter.api.io.TempDir File dir)
	{
		assertEquals("image/fFile.gif", icon("README"));
		assertEquals("image/fFile.gif", icon("name."));
		assertEquals("image/fFile.gif", icon(null));
		// assertSame requires the default icon to be a single shared instance, and
		// iconForFile(null) must return it.
		assertSame(FileIcons.iconForFileName(null), FileIcons.iconForFile(null));
		// Only a file's own name counts. A folder named x.zip and a file inside a folder named
		// a.zip both get the default icon, while c.zip under a.b gets the zip icon.
		File folder = new File(dir, "x.zip");
		folder.mkdir();
		assertSame(FileIcons.iconForFileName(null), FileIcons.iconForFile(folder));
		assertSame(FileIcons.iconForFileName("a.zip"), FileIcons.iconForFile(new File("/a.b/c.zip")));
		assertSame(FileIcons.iconForFileName(null), FileIcons.iconForFile(new File("/a.zip/readme")));
	}
}
