/*
 * Runs a loopback echo server for the HTTP tests. The constructor starts the accept loop on a
 * daemon thread, and each accepted socket is served on a daemon thread of its own, which reads
 * request heads and answers each with reply in the chosen mode. Tests stop the server by closing
 * server, which makes accept throw and ends run.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test HTTP/1.1 server: answers each POST with its body, either chunked (1000-byte chunks), with
 * Content-Length, or with Connection: close and then closing. Counts the connections it accepts.
 */
class EchoHttpServer implements Runnable
{
	final ServerSocket server;
	final String mode;
	/**
	 * Raised once per accepted socket, so a test can tell whether its client reused a single
	 * connection.
	 */
	final AtomicInteger connections = new AtomicInteger();

	EchoHttpServer(String mode) throws IOException
	{
		this(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), mode);
	}

	EchoHttpServer(ServerSocket server, String mode)
	{
		this.server = server;
		this.mode = mode;
		// Starts run here, so a new server needs no further call before clients can connect.
		daemon(this);
	}

	String port()
	{
		return String.valueOf(server.getLocalPort());
	}

	public void run()
	{
		try
		{
			while (true)
			{
				Socket socket = server.accept();
				connections.incrementAndGet();
				daemon(() -> serve(socket));
			}
		}
		catch (IOException e) {}
	}

	private static void daemon(Runnable r)
	{
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket socket)
	{
		try (socket)
		{
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String head;
			while ((head = readHead(in)) != null)
			{
				Matcher m = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
				// The body length comes from a case-blind Content-Length match, or 0 when the head
				// has none. readNBytes takes exactly that many bytes, so the next request's head
				// stays in the stream.
				out.write(reply(in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0)));
				out.flush();
				if (mode.equals("close"))
					return;
			}
		}
		catch (IOException e) {}
	}

	private byte[] reply(byte body[]) throws IOException
	{
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		if (mode.equals("chunked"))
		{
			r.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes());
			// A 5400-byte body gives five chunks of size 3e8 (1000) and a last one of size 190
			// (400), followed by the zero-size terminator.
			for (int off = 0; off < body.length; off += 1000)
			{
				int n = Math.min(1000, body.length - off);
				r.write((Integer.toHexString(n) + "\r\n").getBytes());
				r.write(body, off, n);
				r.write("\r\n".getBytes());
			}
			r.write("0\r\n\r\n".getBytes());
		}
		else
		{
			String header = mode.equals("close") ? "Connection: close" : "Content-Length: " + body.length;
			r.write(("HTTP/1.1 200 OK\r\n" + header + "\r\n\r\n").getBytes());
			r.write(body);
		}
		return r.toByteArray();
	}

	private static String readHead(InputStream in) throws IOException
	{
		StringBuilder head = new StringBuilder();
		int c;
		// Reads one byte at a time so that no body bytes are taken. Returns null when the stream
		// ends before a blank line.
		while ((c = in.read()) != -1)
		{
			head.append((char) c);
			if (head.toString().endsWith("\r\n\r\n"))
				return head.toString();
		}
		return null;
	}

	static String readAll(InputStream in) throws IOException
	{
		try (in)
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
