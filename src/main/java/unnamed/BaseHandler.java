package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The fields and packet I/O that the receiver (RequestHandler) and the sender (SendHandler)
 * share. A packet goes on the wire as one code byte, a 4-byte big-endian length and the data.
 * Writes are made one packet at a time under the handler's lock; chunks written while the sender
 * reconnects wait for it and then go to the new connection.
 */
public class BaseHandler
{
	/** The empty code 0 reply that accepts a request. */
	protected static final Packet okPacket = new Packet((byte) 0, new byte[0]);

	/** Set by the sender's abort(): no new command starts and a file being sent is abandoned. */
	protected volatile boolean aborted = false;
	/** True while the sender moves to a new connection. */
	protected volatile boolean reconnecting = false;
	/** What the sender's last chunk belonged to: 1 a file, 2 a file list. */
	protected volatile int reconnectType = 0;
	/** True when the receiver's version supports reconnecting. */
	protected boolean reconnectAvailable = false;
	/** The version the receiver announced at login, or null. */
	protected String rpsVersion = null;
	/** The version the sender announced at login, or null. */
	protected String senderVersion = null;
	/** Set by the receiver when the sender asks to reconnect during a command. */
	protected boolean reconnectPending = false;
	/** Set once the input has ended. */
	protected boolean terminated = false;

	private volatile long packetsRead = 0;
	private volatile long bytesRead = 0;
	private volatile long packetsWritten = 0;
	private volatile long bytesWritten = 0;

	/**
	 * Reads one packet into packet, giving it a larger data array when it does not fit. Returns the
	 * code, or -1 when the input ends before a packet; a read after that throws EOFException.
	 */
	protected final int readPacket(InputStream in, Packet packet) throws IOException
	{
		if (terminated)
			throw new EOFException("The connection is closed");
		int code = in.read();
		if (code < 0)
		{
			terminated = true;
			packet.clear();
			packet.code = -1;
			return -1;
		}
		byte[] header = new byte[4];
		readFully(in, header, 4);
		int length = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8)
				| (header[3] & 0xff);
		if (length < 0)
			throw new ProtocolFailure("Invalid packet length " + length);
		if (packet.data == null || packet.data.length < length)
			packet.data = new byte[length];
		readFully(in, packet.data, length);
		packet.code = (byte) code;
		packet.offset = 0;
		packet.length = length;
		packetsRead++;
		bytesRead += 5 + length;
		return packet.code;
	}

	private final void readFully(InputStream in, byte[] bytes, int length) throws IOException
	{
		for (int n, done = 0; done < length; done += n)
			if ((n = in.read(bytes, done, length - done)) < 0)
				throw new EOFException("The connection closed in the middle of a packet");
	}

	/** Writes the packet and flushes. */
	protected final synchronized void writePacket(OutputStream out, Packet packet) throws IOException
	{
		write(out, packet);
		out.flush();
	}

	/** Writes the packet to the sender's current connection, flushing when flush is true. */
	protected final synchronized void writePacket(SendHandler handler, Packet packet, boolean flush)
			throws IOException
	{
		write(handler.getOutputStream(), packet);
		if (flush)
			handler.getOutputStream().flush();
	}

	/** Writes the packet that ends a request, and flushes. */
	protected final void writeEndPacket(SendHandler handler, Packet packet) throws IOException
	{
		writePacket(handler, packet, true);
	}

	/**
	 * Writes a packet of a transfer that a reconnect may interrupt (type 1 a file, 2 a file list).
	 * While the sender reconnects it waits, then writes to the new connection.
	 */
	protected final void writeChunk(SendHandler handler, Packet packet, boolean flush, int type)
			throws IOException
	{
		while (true)
		{
			synchronized (this)
			{
				if (!reconnecting)
				{
					reconnectType = type;
					writePacket(handler, packet, flush);
					return;
				}
			}
			new Delay().sleep(20L);
		}
	}

	private final void write(OutputStream out, Packet packet) throws IOException
	{
		int length = packet.length;
		out.write(new byte[] { packet.code, (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8),
				(byte) length });
		out.write(packet.data, packet.offset, length);
		packetsWritten++;
		bytesWritten += 5 + length;
	}

	/** Prints the bytes sent to and received from the settings' receiver so far. */
	protected final void reportProgress(Settings settings, Buffer received, Buffer sent)
	{
		System.out.println(DateUtil.getTimestamp() + "[" + settings.getHost() + ":" + settings.getPort() + "] Sent "
				+ sent.getCount() + " bytes, received " + received.getCount() + " bytes");
	}

	/** The packets and bytes this handler has read and written. */
	protected final String getSummary()
	{
		return "Summary: received " + packetsRead + " packets (" + bytesRead + " bytes), sent " + packetsWritten
				+ " packets (" + bytesWritten + " bytes)";
	}

	/** A count that grows while data moves, for the watchdog. */
	final long getProgress()
	{
		return bytesRead + bytesWritten;
	}
}
