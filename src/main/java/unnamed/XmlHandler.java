package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a startRestore reply: under the root, one F element a file (N its path in the job, D its
 * destination) whose text is the file's data in base64. Each file is written to its destination
 * as its data arrives, and reported to the result when it ends.
 */
public class XmlHandler extends DefaultHandler
{
	private RestoreResult result;
	private boolean rootSeen = false;
	private OutputStream out;
	private String name;
	private File destination;
	private long size;
	private final StringBuffer pending = new StringBuffer();

	final void setResult(RestoreResult result)
	{
		this.result = result;
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		if (!rootSeen)
		{
			rootSeen = true;
			if (!result.getRoot().equals(qName))
				throw new SAXException(XmlHelper.rootMessage(qName, attributes.getValue("MSG")));
			return;
		}
		if (!"F".equals(qName) || out != null)
			throw new SAXException("[XmlHandler] Tag='" + qName + "' encountered.");
		name = attributes.getValue("N");
		destination = new File(attributes.getValue("D"));
		size = 0;
		try
		{
			out = result.getSource().create(destination);
		}
		catch (IOException e)
		{
			throw new SAXException(e);
		}
	}

	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		if (out == null)
			return;
		pending.append(ch, start, length);
		if (pending.length() >= 65536)
			write(pending.length() - pending.length() % 4);
	}

	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (out == null)
			return;
		write(pending.length());
		close();
		result.fileRestored(name, destination, size);
	}

	private final void write(int chars) throws SAXException
	{
		try
		{
			byte[] data = Base64.getDecoder().decode(pending.substring(0, chars));
			pending.delete(0, chars);
			out.write(data);
			size += data.length;
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new SAXException("Cannot restore " + name + ": " + e.getMessage());
		}
	}

	/** Closes the file being written, if any. */
	final void close() throws SAXException
	{
		if (out == null)
			return;
		try
		{
			out.close();
		}
		catch (IOException e)
		{
			throw new SAXException(e);
		}
		finally
		{
			out = null;
		}
	}
}
