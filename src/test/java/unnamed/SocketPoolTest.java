/*
 * Posts through SocketPool over every connection type, using proxies the test starts as external
 * processes on free loopback ports. Plain and TLS EchoHttpServers answer the posts, and the TLS
 * one uses a key made with keytool that the client side also trusts. Each flag names the route: N
 * is direct, P goes through the HTTP proxy, and S4 and S5 through SOCKS. A trailing S makes the
 * connection TLS. Ports, processes and servers are static because one setup serves every test, and
 * stop ends them after all tests have run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Posts through each of the pool's connection types. Starts its own tinyproxy (HTTP proxy and
 * CONNECT), danted (SOCKS 4) and microsocks (SOCKS 5 with user bob, password secret) on free
 * loopback ports, and a TLS server on a keystore made by keytool.
 */
class SocketPoolTest
{
	static List<Process> processes = new ArrayList<>();
	static int tinyPort, dantePort, microPort;
	static EchoHttpServer http, https;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		String keystore = dir.resolve("tls.p12").toString();
		// keytool comes from the running JDK; it writes a self-signed RSA key for CN=localhost,
		// valid two days, into a PKCS12 store.
		run(dir, new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "tls", "-keyalg", "RSA",
			"-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "secret1");
		// The same store serves as the JVM's trust store, so client TLS sockets accept the
		// server's own certificate.
		System.setProperty("javax.net.ssl.trustStore", keystore);
		System.setProperty("javax.net.ssl.trustStorePassword", "secret1");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(keystore), "secret1".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "secret1".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// The key managers come from the store; null trust managers and random source take the
		// defaults.
		tls.init(kmf.getKeyManagers(), null, null);
		// A TLS server socket on a free loopback port, with a backlog of 50.
		https = new EchoHttpServer(tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()), "length");
		http = new EchoHttpServer("length");

		// In the config, %d becomes the port; in arguments, %2$s becomes the config file's path.
		tinyPort = launch(dir, "Port %d\nListen 127.0.0.1\nAllow 127.0.0.1\nTimeout 60\n", "tinyproxy", "-d", "-c", "%2$s");
		// danted accepts loopback clients without authentication and passes them to any
		// destination; its pid file is written beside the config.
		dantePort = launch(dir, "logoutput: stderr\ninternal: 127.0.0.1 port = %d\nexternal: 127.0.0.1\nclientmethod: none\n"
			+ "socksmethod: none\nuser.privileged: root\nuser.unprivileged: nobody\n"
			+ "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\nsocks pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n",
			"/usr/sbin/danted", "-N", "1", "-f", "%2$s", "-p", "%2$s.pid");
		// microsocks takes everything on its command line, so its config file is empty and the
		// port comes in through %1$d.
		microPort = launch(dir, "", "microsocks", "-i", "127.0.0.1", "-p", "%1$d", "-u", "bob", "-P", "secret");
	}

	@AfterAll
	static void stop() throws IOException
	{
		for (Process p : processes)
		{
			// Children are ended first, because destroy only signals the process that was started.
			p.descendants().forEach(ProcessHandle::destroy);
			p.destroy();
		}
		http.server.close();
		https.server.close();
	}

	private static void run(Path dir, String... command) throws Exception
	{
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
		// On a nonzero exit code, the failure message carries keytool's logged output.
		assertEquals(0, p.waitFor(), Files.readString(dir.resolve("keytool.log")));
	}

	/** Starts a server with its config (String.format'ed with the port) on a free port; each argument may name the port (%1$d) and the config file (%2$s). */
	private static int launch(Path dir, String config, String... command) throws Exception
	{
		int port;
		// Binding port 0 and closing at once yields a port that was free a moment ago, for the
		// server to bind next.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = s.getLocalPort();
		}
		// The executable's file name names the config and the log, so /usr/sbin/danted gives
		// danted.conf and danted.log.
		String name = Path.of(command[0]).getFileName().toString();
		Path conf = dir.resolve(name + ".conf");
		Files.writeString(conf, String.format(config, port));
		for (int i = 0; i < command.length; i++)
			command[i] = String.format(command[i], port, conf);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve(name + ".log").toFile()).start();
		processes.add(p);
		// Polls up to 100 times, 100 ms apart, until a connection succeeds; each failure first
		// checks that the process is still alive and reports its log if it is not.
		for (int i = 0; i < 100; i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return port;
			}
			catch (IOException e)
			{
				assertTrue(p.isAlive(), name + " ended: " + Files.readString(dir.resolve(name + ".log")));
				Thread.sleep(100);
			}
		}
		throw new IOException(name + " does not listen on " + port);
	}

	@ParameterizedTest
	@ValueSource(strings = { "N", "P", "S4", "S5", "NS", "PS", "S4S", "S5S" })
	void postThroughEachConnectionType(String flag) throws IOException
	{
		boolean ssl = flag.endsWith("S");
		// P uses tinyproxy, S4 uses danted, and every other flag, including N, uses microsocks.
		String proxyPort = "" + (flag.startsWith("P") ? tinyPort : flag.startsWith("S4") ? dantePort : microPort);
		// A one-element array lets the anonymous class record the socket it opened for the checks
		// below.
		Socket used[] = new Socket[1];
		HttpConnector connector = new HttpConnector()
		{
			protected Socket openSocket(String host, String port) throws IOException
			{
				return used[0] = ssl ? socketPool.getSSLSocket2(host, port, "127.0.0.1", proxyPort, "bob", "secret", flag)
					: socketPool.getSocket(host, port, "127.0.0.1", proxyPort, "bob", "secret", flag);
			}
		};
		EchoHttpServer server = ssl ? https : http;
		// The server echoes the posted body, so the reply must equal the flag sent.
		assertEquals(flag, EchoHttpServer.readAll(connector.doPost("127.0.0.1", server.port(), "/obs/test.do", flag.getBytes())));
		// A direct socket's remote port is the server's; a proxied one's is the proxy's.
		assertEquals(flag.startsWith("N") ? server.port() : proxyPort, "" + used[0].getPort());
	}

	@Test
	void wrongSocksPasswordFails()
	{
		// The preemptive timeout turns a hung handshake into a failure rather than a stalled test
		// run.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(IOException.class,
			() -> new SocketPool().getSocket("127.0.0.1", http.port(), "127.0.0.1", "" + microPort, "bob", "wrong", "S5")));
	}

	@Test
	void poolHandsOutReleasedOpenSocketsOnly() throws IOException
	{
		SocketPool pool = new SocketPool();
		String port = http.port();
		// Direct connections take empty proxy fields; a and b are both in use, so they differ.
		Socket a = pool.getSocket("127.0.0.1", port, "", "", "", "", "N");
		Socket b = pool.getSocket("127.0.0.1", port, "", "", "", "", "N");
		assertNotSame(a, b);
		pool.setSocketIdle(a, true);
		// Once released, a is handed out again, here for a request with flag "n".
		assertSame(a, pool.getSocket("127.0.0.1", port, "", "", "", "", "n"));
		// a is in use again, so this request gets a new socket.
		assertNotSame(a, pool.getSocket("127.0.0.1", port, "", "", "", "", "N"));
		pool.setSocketIdle(a, true);
		pool.removeSocket(a);
		// After removeSocket, a is no longer handed out, even though it was released.
		assertNotSame(a, pool.getSocket("127.0.0.1", port, "", "", "", "", "N"));
		pool.setSocketIdle(b, true);
		b.close();
		// A released socket that has been closed is skipped.
		assertNotSame(b, pool.getSocket("127.0.0.1", port, "", "", "", "", "N"));
	}
}
