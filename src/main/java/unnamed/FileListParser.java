package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The receiver's file list: a Files element holding D (folder: N path, L whether listed) and F
 * (file: N name, T time and S size in hex) elements, folders holding their own entries.
 */
public class FileListParser
{
	/** The name in Unicode NFC, the form both ends compare names in. */
	public static final String normalize(String name)
	{
		return Normalizer.normalize(name, Normalizer.Form.NFC);
	}

	public static final void parse(InputStream in, final FileListHandler handler) throws IOException
	{
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
			{
				private int depth = 0;

				public void startElement(String uri, String localName, String qName, Attributes atts)
				{
					if ("D".equals(qName))
						handler.directory(atts.getValue("N"), depth++);
					else if ("F".equals(qName))
						handler.file(atts.getValue("N"), Long.parseUnsignedLong(atts.getValue("T"), 16),
							Long.parseUnsignedLong(atts.getValue("S"), 16), depth);
				}

				public void endElement(String uri, String localName, String qName)
				{
					if ("D".equals(qName))
						depth--;
				}
			});
		}
		catch (SAXException e)
		{
			throw new IOException("Invalid file list: " + e.getMessage());
		}
		catch (ParserConfigurationException e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
