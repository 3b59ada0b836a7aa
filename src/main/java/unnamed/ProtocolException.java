package unnamed;

/**
 * A reply from the backup server is XML but not what the request expects.
 */
public class ProtocolException extends Exception
{
	public ProtocolException(String message)
	{
		super(message);
	}
}
