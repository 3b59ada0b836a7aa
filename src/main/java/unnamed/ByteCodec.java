/*
 * Converts big-endian integers to and from bytes, masking each byte with 0xff so that negative
 * bytes do not sign-extend into higher bits.
 */
package unnamed;

/**
 * Big-endian numbers in byte arrays.
 */
public class ByteCodec
{
	public static final short toShort(byte[] bytes, int offset)
	{
		return (short) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
	}

	public static final long toLong(byte[] bytes, int offset)
	{
		long value = 0;
		for (int i = 0; i < 8; i++)
			value = (value << 8) | (bytes[offset + i] & 0xff);
		return value;
	}

	public static final byte[] encodeLong(long value)
	{
		byte[] bytes = new byte[8];
		// Fills from the last byte backwards; 258 ends with bytes 1 then 2.
		for (int i = 7; i >= 0; i--, value >>>= 8)
			bytes[i] = (byte) value;
		return bytes;
	}
}
