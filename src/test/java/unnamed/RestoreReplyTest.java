/*
 * Feeds RestoreCommand's two reply parsers hand-written XML from in-memory streams and checks
 * their results and failures. parseFileList appends entries to a list the caller passes in and
 * returns the ITEM_COUNT value, or -1 when there is none or it is not a number. That list is
 * shared across every call in the test, so entries accumulate.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * How RestoreCommand reads the server's replies.
 */
class RestoreReplyTest
{
	/**
	 * Built with null arguments; the test shows the parsers need neither.
	 */
	static final RestoreCommand command = new RestoreCommand(null, (DataRecord) null);

	static ByteArrayInputStream xml(String text)
	{
		// The default charset is enough here because every test string is plain ASCII.
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	void fileListCountsSortsAndRefusesOtherTagsAndRoots() throws Exception
	{
		ArrayList list = new ArrayList();
		// No ITEM_COUNT tag gives -1; "A" ends up before "b" after sorting.
		assertEquals(-1, command.parseFileList(xml("<ROOT><F N=\"b\" FT=\"F\"/><F N=\"A\" FT=\"F\"/></ROOT>"), list));
		assertEquals(2, list.size());
		assertEquals("A", ((RestoreFileEntry) list.get(0)).getName());
		// An unparsable COUNT also gives -1 rather than an exception.
		assertEquals(-1, command.parseFileList(xml("<ROOT><ITEM_COUNT COUNT=\"x\"/></ROOT>"), list));
		assertEquals(7, command.parseFileList(xml("<ROOT><ITEM_COUNT COUNT=\"7\"/><F N=\"d\" FT=\"D\"/></ROOT>"), list));
		// Folder d, added on top of A and b, now sorts to the front of the list.
		assertEquals("d", ((RestoreFileEntry) list.get(0)).getName());

		ProtocolException tag = assertThrows(ProtocolException.class,
				() -> command.parseFileList(xml("<ROOT><F N=\"c\"/><J N=\"x\"/></ROOT>"), list));
		assertTrue(tag.getMessage().contains("Tag='J'"));
		// The entry c read before the bad J tag stays in the list: A, b, d, c.
		assertEquals(4, list.size());
		ProtocolException root = assertThrows(ProtocolException.class,
				() -> command.parseFileList(xml("<ERROR MSG=\"Invalid login\"/>"), list));
		// A root other than ROOT is refused, and the ERROR element's MSG text ends the exception
		// message.
		assertTrue(root.getMessage().endsWith("Root='ERROR' encountered: Invalid login"));
		// Truncated XML fails in the XML reader itself, not as a ProtocolException.
		assertThrows(XmlException.class, () -> command.parseFileList(xml("<ROOT><F"), list));
	}

	@Test
	void jobListReadsJTagsUnderTheRootsFirstChild() throws Exception
	{
		// J tags are read from the root's first child; getJob(1) is the second one in document
		// order.
		JobList jobs = command.parseJobList(xml("<ROOT><JOBS><J N=\"2026-01-01-00-00-00\"/><J N=\"2026-01-02-00-00-00\"/></JOBS></ROOT>"));
		assertEquals(2, jobs.size());
		assertEquals("2026-01-02-00-00-00", jobs.getJob(1));
		assertEquals(0, command.parseJobList(xml("<ROOT><JOBS/></ROOT>")).size());
		assertTrue(assertThrows(ProtocolException.class, () -> command.parseJobList(xml("<ROOT><JOBS><F N=\"x\"/></JOBS></ROOT>")))
				.getMessage().contains("Tag='F'"));
		// A root named LIST is refused even though its child is a well-formed JOBS element.
		assertThrows(ProtocolException.class, () -> command.parseJobList(xml("<LIST><JOBS/></LIST>")));
	}
}
