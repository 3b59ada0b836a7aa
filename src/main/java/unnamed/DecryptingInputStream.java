package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes every byte read through a Buffer: decrypts it, or with decrypt false only counts it (the
 * sender's side of the receiver's plain replies).
 */
public class DecryptingInputStream extends FilterInputStream
{
	private final Buffer buffer;
	private final boolean decrypt;

	public DecryptingInputStream(InputStream in, Buffer buffer)
	{
		this(in, buffer, true);
	}

	public DecryptingInputStream(InputStream in, Buffer buffer, boolean decrypt)
	{
		super(in);
		this.buffer = buffer;
		this.decrypt = decrypt;
	}

	public int read() throws IOException
	{
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	public int read(byte[] bytes, int offset, int length) throws IOException
	{
		int n = in.read(bytes, offset, length);
		if (n > 0 && decrypt)
			buffer.update(bytes, offset, n);
		else if (n > 0)
			buffer.count(n);
		return n;
	}
}
