/*
 * Wraps an output stream so each written range is copied, passed to the buffer's update, then
 * written out as that same copy; single bytes take the same path.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The sender's encrypting side: every byte written passes through its Buffer.
 */
public class EncryptingOutputStream extends FilterOutputStream
{
	private final Buffer buffer;

	public EncryptingOutputStream(OutputStream out, Buffer buffer)
	{
		super(out);
		this.buffer = buffer;
	}

	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] bytes, int offset, int length) throws IOException
	{
		// The copy keeps the caller's array away from update, and a bad offset or length throws
		// here before anything reaches the buffer or stream.
		byte[] copy = Arrays.copyOfRange(bytes, offset, offset + length);
		buffer.update(copy, 0, length);
		out.write(copy);
	}
}
