/*
 * Reads an HTTP response body from a socket stream in one of three modes: chunked transfer coding,
 * a keep-alive body of known length, or plain read-to-end. The caller picks the mode with
 * setChunked, setKeepAlive and setChunkLength before reading. mLength is shared between the modes
 * and holds the bytes left in the current chunk or body. All three read methods end in
 * read(byte[],int,int), which calls readChunkSize when a chunk is used up. close either tears the
 * connection down or, with keep-alive, drains the terminator and hands the socket back to
 * HttpConnector's pool as idle.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ChunkedSocketInputStream extends FilterInputStream
{
	/**
	 * The socket is only closed, pooled or printed here; all reading goes through the wrapped
	 * stream.
	 */
	private Socket socket = null;
	private OutputStream sink = null;
	/**
	 * rawIn is the same stream that was passed to super, kept so close can ask how many bytes are
	 * still buffered.
	 */
	private InputStream rawIn = null;
	/**
	 * Bytes left in the current chunk when chunked, or in the body when keep-alive; -1 means no
	 * length is known, which sends a keep-alive read down the read-to-end path.
	 */
	private int mLength = -1;
	private boolean mKeepAlive = false;
	private boolean mChunked = false;
	/**
	 * True after a size line has been read and until the CRLF that ends that chunk's data has been
	 * consumed.
	 */
	private boolean mIsInChunkBody = false;
	/**
	 * Set by the terminating chunk or by end of stream; once it is true, read and readChunkSize
	 * return -1 at once.
	 */
	private boolean mIsEOF = false;
	/**
	 * Holds the largest chunk size parsed so far, and becomes -2 once the terminating chunk is
	 * seen.
	 */
	private int mLargestChunk = -1;

	/**
	 * Static, so all instances share one debug file, opened by the first instance built while
	 * debugging is on.
	 */
	protected static FileOutputStream debugLog = null;

	// ===========================================================================

	public ChunkedSocketInputStream (Socket s, InputStream is, OutputStream os)
	{
		super(is);

		try
		{
			// An IOException on opening is ignored, and debugLog then stays null.
			if (DebugFlags2.debug && debugLog == null)
				debugLog = new FileOutputStream("http_debug.txt");
		}
		catch (IOException ioe) {}

		socket = s;
		sink = os;
		rawIn = is;
	}

	// ===========================================================================

	public final void setChunked(boolean chunked)
	{
		mChunked = chunked;
	}

	// ===========================================================================

	public final void setKeepAlive(boolean keepAlive)
	{
		mKeepAlive = keepAlive;
	}

	// ===========================================================================

	public final void setChunkLength(int length)
	{
		mLength = length;
	}

	// ===========================================================================

	public final int getChunkLength()
	{
		return mLength;
	}

	// ===========================================================================

	protected final int readChunkSize()
 	 	throws IOException
 	{
		// Returns the next chunk size, first consuming the CRLF after the previous chunk's data if
		// mIsInChunkBody is set. A result of 0 means the terminating chunk, or a stream that ended
		// before a full line. Only super.read is used here, so these bytes never touch the length
		// bookkeeping in read.
		if (mIsEOF)
			return -1;

		StringBuffer fullBuffer = new StringBuffer(1000);
		int result = 0;
		int indexOfLineEnd = 0;

		boolean readLoop = true;


		try {
			while (readLoop)
			{
				// Consumes bytes two at a time until a CR LF pair is seen, which ends the previous
				// chunk's data.
				if (mIsInChunkBody)
				{
 	 	 	 	 	int iByte = super.read();
 	 	 	 	 	
 	 	 	 	 	if (DebugFlags2.debug)
	 					{
	 						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
	 						debugLog.write(iByte);
	 						debugLog.flush();
	 					}
					if (iByte == -1)
						break;
					char chr = (char)iByte;
					iByte = super.read();
					if (DebugFlags2.debug)
	 					{
	 						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
	 						debugLog.write(iByte);
	 						debugLog.flush();
	 					}
					if (chr == '\r' && ((char)iByte == '\n'))
						mIsInChunkBody = false;
				}
				else
				{
 	 	 	 	 	int iByte = super.read();
 	 	 	 	 			if (DebugFlags2.debug)
		 					{
		 						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
		 						debugLog.write(iByte);
		 						debugLog.flush();
		 					}
 	 	 	 	 	// If the stream ends before a line is complete, result stays at 0, and read
 	 	 	 	 	// treats that as the end of the body.
 	 	 	 	 	if(iByte==-1) break;
 	 	 	 	 	fullBuffer.append ((char)iByte);

 	 	 	 	 	String currentBuffer = fullBuffer.toString();

					// The size line is hex, e.g. "1a\r\n" gives 26; a chunk extension after ';' is
					// skipped. Text on the line that is not hex makes parseInt throw, and the catch
					// then fails the read.
					indexOfLineEnd = currentBuffer.indexOf ("\r\n");
					if (indexOfLineEnd >= 0)
					{
						final int iOffSetTerm = currentBuffer.indexOf("\r\n\r\n");

						// If checking for trailing bytes
						if (currentBuffer.indexOf("0")== 0 && iOffSetTerm > 0)
						{
							mIsInChunkBody = false;
						}


						String aResult = fullBuffer.substring(0, indexOfLineEnd).split(";")[0].trim();
						result = Integer.parseInt (aResult, 16);

						// determine if it is larger than any previous chunk
						if (result > mLargestChunk) {
							mLargestChunk = result;
						}

						// A last chunk keeps reading through any trailer lines until the blank
						// line. For "0\r\n\r\n": after "0\r\n" there is no "\r\n\r\n" yet, so the
						// loop continues; two more bytes make it appear at offset 1, and the
						// stream is marked ended.
						if (currentBuffer.indexOf("0")== 0 && iOffSetTerm < 0)
						{
							continue;
						}
						else
						if (currentBuffer.indexOf("0") == 0 && iOffSetTerm>=0)
						{
							// terminating chunk reached
							mIsEOF = true;
							mLargestChunk = -2;
							break;
						}
						else
						{
							// Any other size starts a data chunk; read then fetches its bytes, and
							// the next call here skips the CRLF after them.
							mIsInChunkBody = true;
							break;
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			if (DebugFlags2.debug)
				System.out.print ("Chunked Size=" + result);
			// A broken connection or size line fails the read, so a cut body is not taken as whole.
			if (t instanceof IOException)
				throw (IOException)t;
			throw new IOException("Invalid chunk size line: " + t.getMessage());
		}

	

		if (DebugFlags2.debug)
			System.out.print ("Chunked Size=" + result);
		return result;
	}

	// ===========================================================================

	public final void close()
 	 	throws IOException
 	{
		// Without keep-alive the connection is torn down. Socket, output and input are each closed
		// in their own try, so a failure in one still lets the others run. Errors are printed only
		// in debug mode and are never thrown.
		if (!mKeepAlive)
		{
			if (DebugFlags2.debug)
				System.out.println("[SocketInputStream.Close]Input stream closed: "+ socket);


			try
			{
				if (socket != null)
					socket.close();
				if (DebugFlags2.debug)
					System.out.println("[Input Stream]Die");
				// the closed socket leaves the pool
				HttpConnector.socketPool.removeSocket(socket);
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}

			try
			{
				if (sink != null)
					sink.close();
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}

			try
			{
				super.close();
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}

			return;
		}

		// read the last "0\r\n\r\n"; a failure leaves the socket to the check below
		if (!mIsEOF && mChunked)
		{
			try
			{
				readChunkSize();
			}
			catch (IOException e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}
		}


		// bytes still left in the buffer: discard the socket instead of reusing it
		if (rawIn.available() > 0)
		{
			HttpConnector.socketPool.removeSocket(socket);

			try
			{
				if (socket != null)
					socket.close();
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}

			try
			{
				if (sink != null)
					sink.close();
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}

			try
			{
				super.close();
			}
			catch (Exception e)
			{
				if (DebugFlags2.debug)
					e.printStackTrace();
			}
		}
		else
		{
 	 	 	// Keep-alive: release the socket so that it can be reused
 	 	 	HttpConnector.socketPool.setSocketIdle(socket, true);
		}
 	}

	// ===========================================================================

	public final int read()
		throws IOException
	{
		// Reads one byte through the three-argument read, so the chunk and length bookkeeping
		// still apply.
		byte [ ]aBuf = new byte[1];

		if (read(aBuf, 0, 1) == -1)
		{
			return -1;
		}

		// Maps the signed byte to 0..255 as InputStream.read requires: a byte of -1 (0xFF) returns
		// 256 + -1 = 255.
		if (aBuf[0] < 0)
			return 256 + aBuf[0];

		return aBuf[0];

	}

	// ===========================================================================

	public final int read (byte[] buf)
		throws IOException
	{
		return read(buf, 0, buf.length);
	}

	// ===========================================================================

	public final int read (byte[] buf, int off, int len)
		throws IOException
	{
		if (mIsEOF)
			return -1;

		if (mChunked)
		{
			// When a chunk is used up, the next size line is read; a result of 0 or less means the
			// body has ended.
			if (mLength <= 0)
				mLength = readChunkSize();

			if (mLength <= 0)
				return -1;

			// A read never goes past the current chunk: a request for 4096 bytes with 26 left in
			// the chunk asks the stream for at most 26.
			int aSize = super.read(buf, off, Math.min(len, mLength));
			if (DebugFlags2.debug)
 					{
 						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
 						debugLog.write(buf, 0, aSize);
 						debugLog.flush();
 					}
			mLength -= aSize;
			if (DebugFlags2.debug)
				System.out.println ("iLength=" + mLength);
			return aSize;
		}
		else if (mKeepAlive && (mLength != -1))
		{
			// With a known body length the read stops at the body's end, so later bytes stay in
			// the stream. For example, a length of 100 read with len 64 returns up to 64 bytes and
			// leaves 36.
			if (mLength == 0)
			{
				mIsEOF = true;
				return -1;
			}

			int aSize = super.read (buf, off, Math.min(len, mLength));
			if (DebugFlags2.debug)
 					{
 						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
 						debugLog.write(buf, 0, aSize);
 						debugLog.flush();
 					}

			mLength -= aSize;
			return aSize;
		}
		else
		{
			// Without a usable length, bytes are read until the underlying stream ends, which then
			// marks EOF.
			int aSize = super.read(buf, off, len);
			if (DebugFlags2.debug)
					{
						debugLog.write(("\n[" + socket.toString() + "]").getBytes());
						debugLog.write(buf, 0, aSize);
						debugLog.flush();
					}

			if (aSize == -1)
				mIsEOF = true;

			return aSize;
		}
	}

	// ===========================================================================

 	public final String toString()
 	{
 		// Lists the socket and both streams, writing a "=null" placeholder for any that is
 		// missing.
 		String s = super.toString() + " ";

 		s += ((socket == null) ? "sock=null " : socket.toString() + " ");
 		s += ((rawIn == null) ? "is=null " : rawIn.toString() + " ");
 		s += ((sink == null) ? "os=null " : sink.toString() + " ");

 		return s;
 	}

}
