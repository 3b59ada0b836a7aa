package unnamed;

import java.io.IOException;

/**
 * Gives the source of a backup set's files by its source type. FILE (local files) is the only
 * type this client has.
 */
public class CollectorFactory
{
	public static final FileSource createSource(String sourceType) throws IOException
	{
		return createSource(sourceType, null);
	}

	static final FileSource createSource(String sourceType, XmlHandler handler) throws IOException
	{
		if (!"FILE".equals(sourceType))
			throw new IOException("Unknown source type " + sourceType);
		return new FileSource(handler);
	}
}
