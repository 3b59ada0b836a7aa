package com.ahsay.afc.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Opens sockets through a SOCKS server on the JDK's plain sockets.
 */
public class IXProtocol
{
	/**
	 * Connects to proxy:proxyPort and asks it for host:port. An empty user id speaks SOCKS 4 (the
	 * host is resolved here and the id sent is empty); otherwise SOCKS 5 with user/password
	 * authentication when the server asks for it. A refusal or a failed login throws
	 * SocketException and closes the socket.
	 */
	public static Socket getSocketThruSocks(String host, int port, String proxy, int proxyPort, String userId, String password) throws IOException
	{
		Socket socket = new Socket(proxy, proxyPort);
		try
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			if (userId == null || userId.length() == 0)
				connectSocks4(in, out, host, port);
			else
				connectSocks5(in, out, host, port, userId, password);
			return socket;
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}

	private static void connectSocks4(DataInputStream in, OutputStream out, String host, int port) throws IOException
	{
		InetAddress address = InetAddress.getByName(host);
		if (!(address instanceof Inet4Address))
			throw new SocketException("SOCKS 4 needs an IPv4 address: " + host);
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(4);
		request.write(1);
		request.write(port >> 8);
		request.write(port);
		request.write(address.getAddress());
		request.write(0);
		out.write(request.toByteArray());
		out.flush();

		byte reply[] = new byte[8];
		in.readFully(reply);
		if (reply[1] != 90)
			throw new SocketException("SOCKS 4 server refused " + host + ":" + port + " (code " + (reply[1] & 0xff) + ")");
	}

	private static void connectSocks5(DataInputStream in, OutputStream out, String host, int port, String userId, String password) throws IOException
	{
		// offer no authentication and user/password
		out.write(new byte[] { 5, 2, 0, 2 });
		out.flush();
		byte reply[] = new byte[2];
		in.readFully(reply);
		if (reply[1] == 2)
		{
			ByteArrayOutputStream login = new ByteArrayOutputStream();
			login.write(1);
			writeString(login, userId);
			writeString(login, password == null ? "" : password);
			out.write(login.toByteArray());
			out.flush();
			in.readFully(reply);
			if (reply[1] != 0)
				throw new SocketException("SOCKS 5 login refused for user " + userId);
		}
		else if (reply[1] != 0)
			throw new SocketException("SOCKS 5 server accepts none of the offered methods");

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 5, 1, 0, 3 });
		writeString(request, host);
		request.write(port >> 8);
		request.write(port);
		out.write(request.toByteArray());
		out.flush();

		byte head[] = new byte[4];
		in.readFully(head);
		if (head[1] != 0)
			throw new SocketException("SOCKS 5 server refused " + host + ":" + port + " (code " + (head[1] & 0xff) + ")");
		// skip the bound address and port
		int addressLength = head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte();
		in.readFully(new byte[addressLength + 2]);
	}

	/** One length byte, then the bytes. */
	private static void writeString(ByteArrayOutputStream out, String text) throws IOException
	{
		byte bytes[] = text.getBytes("UTF-8");
		out.write(bytes.length);
		out.write(bytes);
	}
}
