package unnamed;

import java.io.IOException;

/**
 * A sender's request failed or was refused by the receiver.
 */
public class TransferException extends IOException
{
	public TransferException(String message)
	{
		super(message);
	}
}
