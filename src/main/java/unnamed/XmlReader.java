package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a reply of the backup server into an XmlDocument with the JDK's DOM parser.
 */
public class XmlReader
{
	public static final XmlDocument read(InputStream in) throws XmlException
	{
		try
		{
			return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
		}
		catch (SAXException e)
		{
			throw new XmlException("Reply is not XML: " + e.getMessage());
		}
		catch (IOException e)
		{
			throw new XmlException("Reply could not be read: " + e.getMessage());
		}
		catch (ParserConfigurationException e)
		{
			throw new XmlException(e.getMessage());
		}
	}
}
