package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a request that HttpConnector.doPostStreamed writes straight to the socket. writeTo
 * writes exactly getContentLength() bytes, and may be called again when the post is retried.
 */
public interface RequestBodyWriter
{
	public int getContentLength();

	public void writeTo(OutputStream out) throws IOException;
}
