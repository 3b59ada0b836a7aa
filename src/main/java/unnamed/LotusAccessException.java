package unnamed;

/**
 * Lotus Domino cannot be reached for a backup.
 */
public class LotusAccessException extends Exception
{
	public LotusAccessException(String message)
	{
		super(message);
	}
}
