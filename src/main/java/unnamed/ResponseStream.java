package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A reply body of the backup server. A parser may stop before the body's end; close reads the rest
 * first, so that the connection under it can serve the next request.
 */
public class ResponseStream extends FilterInputStream
{
	private boolean closed = false;

	public ResponseStream(InputStream in)
	{
		super(in);
	}

	public final void close() throws IOException
	{
		if (closed)
			return;
		closed = true;
		try
		{
			byte[] rest = new byte[4096];
			while (in.read(rest) >= 0)
			{
			}
		}
		finally
		{
			in.close();
		}
	}
}
