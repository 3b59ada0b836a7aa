package unnamed;

/**
 * A reply from the backup server is not well-formed XML.
 */
public class XmlException extends Exception
{
	public XmlException(String message)
	{
		super(message);
	}
}
