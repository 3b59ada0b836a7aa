package unnamed;

/**
 * Lotus Domino is not set up for a restore.
 */
public class LotusSetupException extends Exception
{
	public LotusSetupException(String message)
	{
		super(message);
	}
}
