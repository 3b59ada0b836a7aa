/*
 * Checks that each FileEntryNode constructor reports the same getPath as java.io.File for that
 * path. It tries a File, a parent with a child name, a ParentDirectory, a FileNode and a MacFile.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.ahsay.afc.util.MacFileList;

import java.io.File;

import org.junit.jupiter.api.Test;

class FileEntryNodeTest
{
	@Test
	void eachArgumentKindGivesTheSamePathAsFile()
	{
		// Expected values come from File, so the separators match the platform.
		assertEquals(new File("/a/b").getPath(), new FileEntryNode(new File("/a/b")).getPath());
		assertEquals(new File("/a", "c").getPath(), new FileEntryNode(new File("/a"), "c").getPath());
		assertEquals(new File("/a", "c").getPath(), new FileEntryNode(new ParentDirectory("/a"), "c").getPath());
		assertEquals(new File("/a/n").getPath(), new FileEntryNode(new FileNode("/a/n")).getPath());
		assertEquals(new File("/a/n", "c").getPath(), new FileEntryNode(new FileNode("/a/n"), "c").getPath());
		assertEquals(new File("/mac/f").getPath(), new FileEntryNode(new MacFileList.MacFile("/mac/f")).getPath());
	}
}
