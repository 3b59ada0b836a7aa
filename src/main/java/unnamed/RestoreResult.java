package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * A restore in progress: parses the startRestore reply with the source's handler, which writes the
 * files; counts them and tells the listener of each.
 */
public class RestoreResult
{
	private final FileSource source;
	private final String root;
	private final ProgressListener listener;
	private SAXParser parser;
	private int fileCount = 0;

	public RestoreResult(FileSource source, String root, ProgressListener listener)
	{
		this.source = source;
		this.root = root;
		this.listener = listener;
	}

	/** The source for the schema, reading the reply with the handler. */
	public static final FileSource createSource(String schema, XmlHandler handler) throws IOException
	{
		return CollectorFactory.createSource(schema, handler);
	}

	public final void prepare() throws ParserConfigurationException, SAXException
	{
		parser = SAXParserFactory.newInstance().newSAXParser();
		source.getHandler().setResult(this);
	}

	public final void parse(InputStream in) throws IOException, SAXException
	{
		try
		{
			parser.parse(in, source.getHandler());
		}
		finally
		{
			source.getHandler().close();
		}
	}

	final String getRoot()
	{
		return root;
	}

	final FileSource getSource()
	{
		return source;
	}

	final void fileRestored(String name, File destination, long size)
	{
		fileCount++;
		if (listener != null)
			listener.fileRestored(name, destination, size);
	}

	/** The files written so far. */
	public final int getFileCount()
	{
		return fileCount;
	}
}
