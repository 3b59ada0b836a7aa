/*
 * Exercises HttpConnector against EchoHttpServer, and its helpers on canned bytes. The tests cover
 * whole round trips in each reply mode, streamed uploads and retries against a dead port. They
 * also check header parsing, where ChunkedSocketInputStream stops reading a body, dropping the
 * socket on an early close, and form encoding.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.EchoHttpServer.readAll;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class HttpConnectorTest
{
	/**
	 * This is 5400 bytes (36 characters repeated 150 times), so a chunked echo needs six chunks.
	 */
	static final String BODY = "0123456789abcdefghijklmnopqrstuvwxyz".repeat(150);

	@ParameterizedTest
	@ValueSource(strings = { "chunked", "length", "close" })
	void postsComeBackWholeAndKeepAliveSocketsAreReused(String mode) throws IOException
	{
		EchoHttpServer server = new EchoHttpServer(mode);
		HttpConnector http = new HttpConnector("user", "account");
		HashMap form = new HashMap();
		form.put("data", BODY);
		// postForm sends the map URL-encoded, so the echo is data= followed by BODY, which needs
		// no escaping.
		assertEquals("data=" + BODY, readAll(http.postForm("127.0.0.1", server.port(), "/obs/test.do", form)));
		assertEquals(BODY, readAll(http.doPost("127.0.0.1", server.port(), "/obs/test.do", BODY.getBytes())));
		// readAll closes each response before the next post. In close mode the server hangs up
		// after every reply, so the two posts take two connections; the other modes must reuse the
		// first.
		assertEquals(mode.equals("close") ? 2 : 1, server.connections.get());
		server.server.close();
	}

	@Test
	void streamedPostSendsTheWritersBody() throws IOException
	{
		EchoHttpServer server = new EchoHttpServer("chunked");
		RequestBodyWriter writer = new RequestBodyWriter()
		{
			public int getContentLength()
			{
				// The declared 10800 matches the two copies that writeTo writes.
				return BODY.length() * 2;
			}

			public void writeTo(OutputStream out) throws IOException
			{
				out.write(BODY.getBytes());
				out.write(BODY.getBytes());
			}
		};
		assertEquals(BODY + BODY, readAll(new HttpConnector().doPostStreamed("127.0.0.1", server.port(), "/obs/upload.do", writer)));
		server.server.close();
	}

	@Test
	void postToClosedPortFailsAfterRetries() throws IOException
	{
		int port;
		// Binding a port and then closing it leaves a port that nothing listens on, so every
		// connect attempt is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = s.getLocalPort();
		}
		IOException e = assertThrows(IOException.class, () -> new HttpConnector().doPost("127.0.0.1", "" + port, "/x", new byte[1]));
		assertTrue(e.getMessage().startsWith("[HTTP]Error in Retrying "), e.getMessage());
	}

	@Test
	void headerRules() throws IOException
	{
		String head = "HTTP/1.1 200 OK\r\nContent-Length: 42\r\nTransfer-Encoding: chunked\r\nProxy-Connection: close\r\n\r\nbody";
		String headers[] = HttpConnector.readHeaders(new ByteArrayInputStream(head.getBytes()));
		// The status line counts as the first of the four lines. The body after the blank line is
		// not included.
		assertEquals(4, headers.length);
		assertEquals(42, HttpConnector.getContentLength(headers));
		assertTrue(HttpConnector.isChunked(headers));
		assertFalse(HttpConnector.allowsProxyKeepAlive(headers));
		// case-exact length name, whole-line chunked match, unterminated head
		assertEquals(-1, HttpConnector.getContentLength(new String[] { "content-length: 5" }));
		assertFalse(HttpConnector.isChunked(new String[] { "Transfer-Encoding: gzip, chunked" }));
		// allowsProxyKeepAlive looks only at Proxy-Connection, so a plain Connection: close still
		// allows reuse.
		assertTrue(HttpConnector.allowsProxyKeepAlive(new String[] { "Connection: close" }));
		assertNull(HttpConnector.readHeaders(new ByteArrayInputStream("HTTP/1.1 200 OK\r\n".getBytes())));
	}

	@Test
	void bodyEndsAtLastChunkOrAtLength() throws IOException
	{
		// The chunks are 5 and 0x1A = 26 bytes, then the zero chunk. NEXT must stay unread, since
		// on a kept-alive socket it belongs to the next response.
		ByteArrayInputStream raw = new ByteArrayInputStream("5\r\nhello\r\n1A\r\nabcdefghijklmnopqrstuvwxyz\r\n0\r\n\r\nNEXT".getBytes());
		ChunkedSocketInputStream in = new ChunkedSocketInputStream(null, raw, null);
		in.setChunked(true);
		in.setKeepAlive(true);
		assertEquals("helloabcdefghijklmnopqrstuvwxyz", readInPieces(in));
		assertEquals("NEXT", new String(raw.readAllBytes()));

		raw = new ByteArrayInputStream("hello, worldNEXT".getBytes());
		in = new ChunkedSocketInputStream(null, raw, null);
		in.setKeepAlive(true);
		// Without setChunked, a chunk length of 12 acts as a fixed body length, so reading stops
		// after hello, world.
		in.setChunkLength(12);
		assertEquals("hello, world", readInPieces(in));
		assertEquals("NEXT", new String(raw.readAllBytes()));
	}

	@Test
	void aChunkExtensionIsSkippedAndACutChunkedBodyIsAnError() throws IOException
	{
		ChunkedSocketInputStream in = new ChunkedSocketInputStream(null, new ByteArrayInputStream("5;name=x\r\nhello\r\n0\r\n\r\n".getBytes()), null);
		in.setChunked(true);
		assertEquals("hello", readInPieces(in));
		// Throws at end of stream, as a reset socket would. A body cut inside a chunk-size line
		// must then report the error instead of ending quietly.
		InputStream cut = new FilterInputStream(new ByteArrayInputStream("5\r\nhello\r\n1".getBytes()))
		{
			public int read() throws IOException
			{
				int c = super.read();
				if (c < 0)
					throw new IOException("Connection reset");
				return c;
			}
		};
		ChunkedSocketInputStream broken = new ChunkedSocketInputStream(null, cut, null);
		broken.setChunked(true);
		assertEquals("Connection reset", assertThrows(IOException.class, () -> readInPieces(broken)).getMessage());
	}

	/**
	 * Four-byte reads cannot take a 5-byte or 26-byte chunk in one call, so the chunk state must
	 * carry across calls.
	 */
	private static String readInPieces(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[4];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toString();
	}

	@Test
	void closingWithUnreadBytesDropsTheSocket() throws IOException
	{
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			String port = "" + server.getLocalPort();
			// The server socket's backlog completes the connect without accept ever being called.
			Socket s = HttpConnector.socketPool.getSocket("127.0.0.1", port, "", "", "", "", "N");
			ChunkedSocketInputStream in = new ChunkedSocketInputStream(s, new ByteArrayInputStream("left over".getBytes()), s.getOutputStream());
			in.setKeepAlive(true);
			// Closing a keep-alive stream that still has left over unread must close the socket
			// rather than pool it, so the next getSocket returns a new socket.
			in.close();
			assertTrue(s.isClosed());
			assertNotSame(s, HttpConnector.socketPool.getSocket("127.0.0.1", port, "", "", "", "", "N"));
		}
	}

	@Test
	void formIsUrlEncoded()
	{
		HashMap form = new LinkedHashMap();
		form.put("a b", "x&y=\u00e9/");
		form.put("k", "1");
		// LinkedHashMap keeps the insertion order. A space becomes +, the characters &, = and /
		// become %26, %3D and %2F, and é becomes its UTF-8 bytes C3 A9.
		assertEquals("a+b=x%26y%3D%C3%A9%2F&k=1", HttpConnector.encodeParams(form));
		assertEquals("", HttpConnector.encodeParams(null));
	}
}
