/*
 * Checks the parts under the replication jobs one at a time: packet framing through BaseHandler,
 * cipher state across new streams, raw deflate with the CRC and size, and the server refusing a
 * bad CRC, a climbing path or a bad log line. It also covers sequence wrap, log rotation and an
 * early stop, a taken port and closing a sender. Through fakeReceiver, it checks how SendHandler
 * reads a receiver's version and resends a refused put.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

/**
 * The rules the replication jobs rest on.
 */
class ReplicationRulesTest extends ReplicationFixture
{
	@Test
	void packetsKeepTheirCodeAndValueOnTheWire() throws Exception
	{
		BaseHandler handler = new BaseHandler();
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		Packet[] sent = { new Packet((byte) 16, Long.MIN_VALUE + 5), new Packet((byte) 21, (short) -2),
				new Packet((byte) 7, "Grüße/é"), new Packet((byte) 4, true), new Packet((byte) 18, new byte[40000]) };
		for (int i = 0; i < sent.length; i++)
			handler.writePacket(wire, sent[i]);
		// The second packet starts at byte 13, after the first packet's code byte, four length
		// bytes and eight long bytes. Its bytes are code 21, length 2, then -2 in big-endian order
		// as FF FE.
		assertArrayEquals(new byte[] { 21, 0, 0, 0, 2, -1, -2 }, Arrays.copyOfRange(wire.toByteArray(), 13, 20));
		InputStream in = new ByteArrayInputStream(wire.toByteArray());
		// The 8-byte buffer is smaller than the 40000-byte payload, yet readPacket must still
		// report the full length.
		Packet packet = new Packet(new byte[8]);
		assertEquals(16, handler.readPacket(in, packet));
		assertEquals(Long.MIN_VALUE + 5, ByteCodec.toLong(packet.data, packet.offset));
		handler.readPacket(in, packet);
		assertEquals(-2, ByteCodec.toShort(packet.data, packet.offset));
		handler.readPacket(in, packet);
		assertEquals("Grüße/é", packet.getString());
		handler.readPacket(in, packet);
		assertEquals(1, packet.data[0]);
		assertEquals(18, handler.readPacket(in, packet));
		assertEquals(40000, packet.length);
		// After the last packet, a clean end of stream reads as -1. Reading again throws, and so
		// does a stream cut at 10 bytes, inside the 13-byte first packet.
		assertEquals(-1, handler.readPacket(in, packet));
		assertThrows(EOFException.class, () -> handler.readPacket(in, packet));
		byte[] cut = Arrays.copyOf(wire.toByteArray(), 10);
		assertThrows(EOFException.class, () -> new BaseHandler().readPacket(new ByteArrayInputStream(cut), packet));
	}

	@Test
	void theCipherRoundTripsAcrossAReconnect() throws Exception
	{
		byte[] plain = new byte[70000];
		new Random(3).nextBytes(plain);
		Buffer sendBuffer = Buffer.create();
		Buffer readCipher = Buffer.create();
		ByteArrayOutputStream restored = new ByteArrayOutputStream();
		// Each part gets new cipher streams over the same two Buffers. Part 2 covers bytes 35000
		// to 69999.
		for (int part = 0; part < 2; part++)
		{
			ByteArrayOutputStream wire = new ByteArrayOutputStream();
			OutputStream out = new EncryptingOutputStream(wire, sendBuffer);
			// The part is 30000 + 1 + 4999 = 35000 bytes, sent through the array write, the
			// single-byte write and the array write again.
			out.write(plain, part * 35000, 30000);
			out.write(plain[part * 35000 + 30000]);
			out.write(plain, part * 35000 + 30001, 4999);
			out.close();
			assertFalse(Arrays.equals(Arrays.copyOfRange(plain, part * 35000, part * 35000 + 35000), wire.toByteArray()));
			InputStream in = new DecryptingInputStream(new ByteArrayInputStream(wire.toByteArray()), readCipher);
			restored.write(in.read());
			restored.write(in.readAllBytes());
		}
		assertArrayEquals(plain, restored.toByteArray());
		// Both Buffers counted all 70000 bytes, so their state carried from the first part's
		// streams into the second part's.
		assertEquals(70000, sendBuffer.getCount());
		assertEquals(70000, readCipher.getCount());
	}

	@Test
	void compressionRoundTripsAsRawDeflateWithTheRawCrcAndSize() throws Exception
	{
		byte[] raw = new byte[200000];
		for (int i = 0; i < raw.length; i++)
			raw[i] = (byte) ("abcdefgh".charAt(i % 8) + i / 5000);
		CRC32 crc = new CRC32();
		CompressedInputStream in = new CompressedInputStream(new ByteArrayInputStream(raw), crc, true, false);
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		byte[] block = new byte[32768];
		for (int n; (n = in.read(block, 0, block.length)) != -1;)
			deflated.write(block, 0, n);
		in.close();
		assertTrue(deflated.size() < raw.length / 10);
		assertEquals(raw.length, in.getRawSize());
		// Inflater(true) reads raw deflate with no zlib header or trailer, so the stream must
		// write neither.
		Inflater inflater = new Inflater(true);
		inflater.setInput(deflated.toByteArray());
		byte[] inflated = new byte[raw.length];
		assertEquals(raw.length, inflater.inflate(inflated));
		assertArrayEquals(raw, inflated);
		CRC32 expected = new CRC32();
		expected.update(raw);
		// The CRC passed in covers the uncompressed bytes, not the deflated output.
		assertEquals(expected.getValue(), crc.getValue());
	}

	@Test
	void aFileWhoseCrcDoesNotMatchIsRefusedAndDropped() throws Exception
	{
		BaseHandler sender = new BaseHandler();
		Socket socket = new Socket("127.0.0.1", server.getLocalPort());
		// Only the sender's direction is encrypted; replies are read straight from the socket.
		OutputStream out = new EncryptingOutputStream(socket.getOutputStream(), Buffer.create());
		InputStream in = socket.getInputStream();
		Packet[] login = { new Packet((byte) 16, "alice"), new Packet((byte) 17, "secret"), new Packet((byte) 3, new byte[0]) };
		for (int i = 0; i < login.length; i++)
			sender.writePacket(out, login[i]);
		Packet reply = new Packet();
		assertEquals(0, sender.readPacket(in, reply));
		// The 12345 sent with code 19 is not the CRC32 of the four bytes of data, while the size 4
		// matches, so only the checksum check can fail.
		Packet[] put = { new Packet((byte) 5, "/bad.txt"), new Packet((byte) 4, false), new Packet((byte) 18, "data"),
				new Packet((byte) 19, 12345L), new Packet((byte) 20, 4L), new Packet((byte) 3, new byte[0]) };
		for (int i = 0; i < put.length; i++)
			sender.writePacket(out, put[i]);
		assertEquals(3, sender.readPacket(in, reply));
		assertTrue(reply.getString().contains("Checksum is incorrect"), reply.getString());
		// After refusing, the server closes the connection, so the next read sees end of stream,
		// and nothing is kept under /bad.txt.
		assertEquals(-1, sender.readPacket(in, reply));
		socket.close();
		assertFalse(remote("/bad.txt").exists());
	}

	@Test
	void aPathThatClimbsOutOfTheFilesFolderIsRefused() throws Exception
	{
		File outside = new File(replica, "outside.txt");
		replica.mkdirs();
		Files.write(outside.toPath(), new byte[1]);
		// Starting from files/a, this path climbs two levels into the replica folder itself. The
		// file there must survive, and the command exits with 1.
		assertEquals(1, send("rm", "/a/../../outside.txt"));
		assertTrue(outside.exists());
		assertEquals(1, send("ls", "..\\.."));
	}

	@Test
	void theLogSequenceWrapsFrom7fffTo0() throws Exception
	{
		assertEquals(0, send("setseq", "32767"));
		// 32767 is the largest short, so applying the log at that sequence wraps the next one to
		// 0.
		assertEquals(0, send("log", write("ops.log", "mkdir\t/w\n").getPath(), "32767"), output);
		send("getseq");
		assertEquals("0", output.trim());
	}

	@Test
	void aLogWithABadLineIsRefusedWithTheServersMessageAndTheSequenceStays() throws Exception
	{
		// The first line is applied before the second one fails, yet the sequence does not move
		// from 0.
		assertEquals(1, send("log", write("bad.log", "mkdir\t/first\nexplode\t/x\n").getPath(), "0"));
		assertTrue(output.contains("Error applying log file") && output.contains("Line 2 is not an operation"), output);
		assertTrue(remote("/first").isDirectory());
		send("getseq");
		assertEquals("0", output.trim());
	}

	@Test
	void theLogFileRotatesToNumberedBackupsPastItsSizeLimit() throws Exception
	{
		File file = dir.resolve("logs/rotating.log").toFile();
		// Each line written below is longer than 100 characters, more than the 100 passed here.
		LogFileWriter rotating = new LogFileWriter(file, 100, 1, 5L);
		new Thread(rotating).start();
		for (int i = 0; i < 4; i++)
		{
			rotating.write(LogLevel.INFO, "line " + i + " ".repeat(100), 0L);
			// Waits up to two seconds for each line to reach the file before writing the next one.
			for (int wait = 0; wait < 400 && !(file.exists() && read(file).contains("line " + i)); wait++)
				Thread.sleep(5);
		}
		rotating.stop();
		assertTrue(read(file).contains("line 3"));
		assertTrue(read(new File(file + ".1")).contains("line 2"));
		assertTrue(read(new File(file + ".2")).contains("line 1"));
		assertFalse(new File(file + ".3").exists());
	}

	@Test
	void aStopBeforeTheLogWriterRunsStillEndsIt() throws Exception
	{
		LogFileWriter early = new LogFileWriter(dir.resolve("early.log").toFile(), -1, 1, 5L);
		Thread stopper = new Thread(early::stop);
		stopper.setDaemon(true);
		stopper.start();
		// WAITING shows that stop has blocked before run has started; starting run afterwards must
		// release it. Both threads are daemons, so a hang fails the asserts without keeping the
		// JVM alive.
		while (stopper.getState() != Thread.State.WAITING)
			Thread.sleep(1);
		Thread running = new Thread(early);
		running.setDaemon(true);
		running.start();
		stopper.join(5000);
		running.join(1000);
		assertFalse(stopper.isAlive());
		assertFalse(running.isAlive());
	}

	@Test
	void aServerThatCannotListenExits() throws Exception
	{
		// Reuses the fixture server's port, which is already bound.
		File busy = write("busy.properties", "name=busy\nport=" + server.getLocalPort() + "\nprimaryDirectory=" + replica
				+ "\nlogFile=" + dir.resolve("busy.log") + "\n");
		Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "unnamed.ReplicationServer", busy.getPath()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("busy.out").toFile()).start();
		boolean ended = start.waitFor(20, TimeUnit.SECONDS);
		// The process is killed before the asserts, so one that did not end is not left running.
		start.destroyForcibly();
		assertTrue(ended);
		assertTrue(read(dir.resolve("busy.out").toFile()).contains("BindException"));
	}

	@Test
	void aCloseThatCannotBeSentStillClosesTheSocketAndAFailedConnectSaysSo() throws Exception
	{
		SendHandler handler = new SendHandler(new Settings(settings), new Logger((level, text, time) -> { }));
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		// shutdownOutput makes the close request impossible to send. close must still close the
		// socket, and a second close must not throw.
		SendHandler.setSocket(handler, socket);
		socket.shutdownOutput();
		handler.close();
		assertTrue(socket.isClosed());
		handler.close();
		server.close();
		// With the fixture server closed, nothing listens on the port, so connect fails with
		// ConnectionException.
		assertThrows(ConnectionException.class, handler::connect);
	}

	@Test
	void aReceiverVersionIsComparedPartByPart() throws Exception
	{
		SendHandler handler = fakeReceiver("5.1.0.10");
		handler.connect();
		assertTrue(handler.reconnectAvailable);
		handler.close();
	}

	@Test
	void aRefusedPutIsSentAgainWithItsOwnCrcAndSize() throws Exception
	{
		File file = write("data.zip", "0123456789".repeat(5000));
		// The first reply to the put is a code 3 packet saying busy and the second is okPacket, so
		// the sender must send the file twice.
		SendHandler handler = fakeReceiver("5.1.0.6c", new Packet((byte) 3, "busy"), BaseHandler.okPacket);
		handler.connect();
		handler.sendFileUnsequenced(file.getPath());
		handler.close();
		// Joining lets the fake receiver finish adding to crcsAndSizes before the list is read.
		receiving.join();
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(file.toPath()));
		// Both attempts carry the CRC32 and the size, 50000, of the whole file.
		assertEquals(Arrays.asList(crc.getValue(), 50000L, crc.getValue(), 50000L), crcsAndSizes);
	}

	Thread receiving;
	List<Long> crcsAndSizes = new ArrayList<>();

	/**
	 * A sender to a receiver that answers the login with version and ok, then each request with the
	 * next of replies, and keeps the CRC and size packets it reads.
	 */
	private SendHandler fakeReceiver(String version, Packet... replies) throws IOException
	{
		ServerSocket fake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		receiving = new Thread(() -> {
			try (fake; Socket socket = fake.accept())
			{
				BaseHandler receiver = new BaseHandler();
				InputStream in = new DecryptingInputStream(socket.getInputStream(), Buffer.create());
				Packet packet = new Packet();
				// Each round first reads up to the code 3 packet that ends a request. The version
				// goes out as a code 13 packet.
				for (int i = -1; i < replies.length; i++)
				{
					while (receiver.readPacket(in, packet) != 3)
						if (packet.code == 19 || packet.code == 20)
							crcsAndSizes.add(ByteCodec.toLong(packet.data, packet.offset));
					if (i < 0)
						receiver.writePacket(socket.getOutputStream(), new Packet((byte) 13, version));
					receiver.writePacket(socket.getOutputStream(), i < 0 ? BaseHandler.okPacket : replies[i]);
				}
				// Drains the sender's remaining bytes until it closes the connection.
				in.readAllBytes();
			}
			catch (IOException e)
			{
				// A -1 in the list makes the test's equality check fail.
				crcsAndSizes.add(-1L);
			}
		});
		receiving.start();
		return new SendHandler(new Settings(write("fake.properties", "host=127.0.0.1\nport=" + fake.getLocalPort()
				+ "\nuserId=alice\nsessionKey=secret\n")), new Logger((level, text, time) -> { }));
	}
}
