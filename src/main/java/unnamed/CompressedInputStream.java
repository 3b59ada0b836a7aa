package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Reads another stream deflated, block by block, and keeps the CRC of the raw bytes. With nowrap
 * the output is raw deflate (no zlib header or trailer), as the receiver's Inflater(true) reads it;
 * with syncFlush each block is flushed out whole.
 */
public class CompressedInputStream extends FilterInputStream
{
	private final CRC32 crc;
	private final Deflater deflater;
	private final int flush;
	private final byte[] input = new byte[32768];
	private long rawSize = 0;

	public CompressedInputStream(InputStream in, CRC32 crc, boolean nowrap, boolean syncFlush)
	{
		super(in);
		this.crc = crc;
		deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, nowrap);
		flush = syncFlush ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH;
	}

	public int read() throws IOException
	{
		byte[] one = new byte[1];
		int n;
		while ((n = read(one, 0, 1)) == 0)
			;
		return n < 0 ? -1 : one[0] & 0xff;
	}

	/**
	 * Deflates the next block of raw input into bytes. Returns 0 when the deflater keeps the block
	 * back for now, and -1 once the deflated stream has ended.
	 */
	public int read(byte[] bytes, int offset, int length) throws IOException
	{
		if (deflater.finished())
			return -1;
		if (deflater.needsInput())
		{
			int n = in.read(input, 0, input.length);
			if (n < 0)
				deflater.finish();
			else
			{
				crc.update(input, 0, n);
				deflater.setInput(input, 0, n);
				rawSize += n;
			}
		}
		return deflater.deflate(bytes, offset, length, flush);
	}

	/**
	 * The count of bytes that were compressed (the raw size), which the receiver compares with the
	 * file it inflated. It stays readable after close.
	 */
	public final long getRawSize()
	{
		return rawSize;
	}

	public void close() throws IOException
	{
		deflater.end();
		super.close();
	}
}
