package unnamed;

import java.io.IOException;

/**
 * The receiver ends a connection: the sender broke the protocol, or a request failed.
 */
public class ProtocolFailure extends IOException
{
	public ProtocolFailure(String message)
	{
		super(message);
	}
}
