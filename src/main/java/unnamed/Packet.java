package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * One packet of the replication protocol: a code and data[offset, offset + length). On the wire it
 * is one code byte, a 4-byte big-endian length and the data.
 */
public class Packet
{
	public byte code;
	public byte[] data;
	public int offset;
	public int length;

	/** An empty packet to read into; reading gives it data of the size it needs. */
	public Packet()
	{
		this(new byte[0]);
	}

	/** An empty packet that reads into buffer while the data fits. */
	public Packet(byte[] buffer)
	{
		data = buffer;
	}

	public Packet(byte code, byte[] bytes)
	{
		this.code = code;
		data = bytes;
		length = bytes.length;
	}

	public Packet(byte code, byte value)
	{
		this(code, new byte[] { value });
	}

	/** The value as one byte, 0x01 for true. */
	public Packet(byte code, boolean value)
	{
		this(code, (byte) (value ? 1 : 0));
	}

	/** The value as 2 bytes, big-endian. */
	public Packet(byte code, short value)
	{
		this(code, new byte[] { (byte) (value >> 8), (byte) value });
	}

	/** The value as 8 bytes, big-endian. */
	public Packet(byte code, long value)
	{
		this(code, ByteCodec.encodeLong(value));
	}

	/** The text in UTF-8. */
	public Packet(byte code, String text)
	{
		this(code, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Empties the packet for the next read: code 0, no data; the data array is kept. */
	public final void clear()
	{
		code = 0;
		offset = 0;
		length = 0;
	}

	/** The data as UTF-8 text. */
	public final String getString()
	{
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}
}
