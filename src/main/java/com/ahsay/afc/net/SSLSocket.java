package com.ahsay.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Base64;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens TLS sockets with the JDK's default SSLSocketFactory (JSSE; its trust store is set by the
 * standard javax.net.ssl.trustStore properties): directly, through an HTTP proxy's CONNECT, or
 * through a SOCKS server.
 */
public class SSLSocket
{
	private static SSLSocket instance = null;

	/**
	 * The one shared instance. Declares the class-loading exceptions that its callers catch.
	 */
	public static synchronized SSLSocket getInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		if (instance == null)
			instance = new SSLSocket();
		return instance;
	}

	public Socket getSSLSocket(String host, int port) throws IOException
	{
		javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(host, port);
		socket.startHandshake();
		return socket;
	}

	/**
	 * Asks the HTTP proxy for a tunnel with CONNECT (with Basic proxy authorization when a user id
	 * is given) and starts TLS through it. A reply other than 200 throws IOException.
	 */
	public Socket getSSLSocketThruProxy(String host, int port, String proxy, int proxyPort, String proxyId, String proxyPass) throws IOException
	{
		Socket socket = new Socket(proxy, proxyPort);
		try
		{
			StringBuffer request = new StringBuffer(256);
			request.append("CONNECT ").append(host).append(":").append(port).append(" HTTP/1.1\r\n");
			request.append("Host: ").append(host).append(":").append(port).append("\r\n");
			if (proxyId != null && proxyId.length() > 0)
				request.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString((proxyId + ":" + proxyPass).getBytes("UTF-8"))).append("\r\n");
			request.append("\r\n");
			OutputStream out = socket.getOutputStream();
			out.write(request.toString().getBytes("ISO-8859-1"));
			out.flush();

			// Read the reply head a byte at a time, so that no byte of the tunnel is taken.
			InputStream in = socket.getInputStream();
			StringBuffer head = new StringBuffer(256);
			int c;
			while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1)
				head.append((char) c);
			String statusLine = head.indexOf("\r\n") < 0 ? head.toString() : head.substring(0, head.indexOf("\r\n"));
			String status[] = statusLine.split(" ");
			if (status.length < 2 || !status[1].equals("200"))
				throw new IOException("Proxy " + proxy + ":" + proxyPort + " refused CONNECT: " + statusLine);
			return startTls(socket, host, port);
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}

	public Socket getSSLSocketThruSocks(String host, int port, String proxy, int proxyPort, String proxyId, String proxyPass) throws IOException
	{
		Socket socket = IXProtocol.getSocketThruSocks(host, port, proxy, proxyPort, proxyId, proxyPass);
		try
		{
			return startTls(socket, host, port);
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}

	/** Layers TLS over a connected socket; closing the TLS socket closes the one below. */
	private Socket startTls(Socket socket, String host, int port) throws IOException
	{
		javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
		sslSocket.startHandshake();
		return sslSocket;
	}
}
