/*
 * Runs each replication job end to end through the fixture's server. The jobs are login, mkdir and
 * put keeping their times, two-level ls and rm, and the stored log sequence across a restart. The
 * rest cover applying a sequenced log, a reconnect in the middle of a put, and the server log's
 * lines for each request.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The replication jobs, each through the server and the sender's commands (ReplicationFixture).
 */
class ReplicationJobsTest extends ReplicationFixture
{
	@Test
	void loginLetsTheRightPasswordInAndRefusesAWrongOne() throws Exception
	{
		assertEquals(0, send("getseq"));
		// A fresh server's sequence reads 0.
		assertEquals("0", output.trim());
		File wrong = write("wrong.properties", "host=127.0.0.1\nport=" + server.getLocalPort() + "\nuserId=alice\nsessionKey=nope\n");
		assertEquals(1, sendWith(wrong, "getseq"));
		assertTrue(output.contains("Password is incorrect for username 'alice'"), output);
	}

	@Test
	void mkdirKeepsItsTime() throws Exception
	{
		assertEquals(0, send("mkdir", "/d1/d2", "1577934245000"));
		assertEquals(1577934245000L, remote("/d1/d2").lastModified());
	}

	@Test
	void putSendsEachFileWholeWithItsTime() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20000; i++)
			text.append(i).append('\n');
		// The files are a 20000-line text and 100000 random bytes, stored once under a .zip name
		// and once under a deep path whose name is a number. Each one is compared byte for byte.
		File[] files = { write("src/a.txt", text.toString()), write("src/b.zip", ""), write("src/0x1a/0x2b/0x3c/0x4d/12345", "") };
		byte[] random = new byte[100000];
		new Random(1).nextBytes(random);
		Files.write(files[1].toPath(), random);
		Files.write(files[2].toPath(), random);
		for (int i = 0; i < files.length; i++)
		{
			// Distinct times (1600000000000, then 1000 and 2000 ms later) show that each copy
			// takes its own file's time.
			files[i].setLastModified(1600000000000L + i * 1000);
			assertEquals(0, send("put", files[i].getPath()), output);
			assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(remote(files[i].getPath()).toPath()));
			assertEquals(files[i].lastModified(), remote(files[i].getPath()).lastModified());
		}
	}

	@Test
	void lsListsTwoLevelsAndRmRemovesFilesAndFolders() throws Exception
	{
		remote("/top/a/b/c").mkdirs();
		Files.write(remote("/top/f.txt").toPath(), new byte[300]);
		Files.write(remote("/top/a/b/g.txt").toPath(), new byte[1]);
		assertEquals(0, send("ls", "/top"));
		// Two levels are listed, with the second indented by four spaces. c and g.txt sit a third
		// level down and must not appear.
		assertTrue(output.contains("/top/a/\n    /top/a/b/\n"), output);
		assertTrue(output.contains("f.txt  300  "), output);
		assertFalse(output.contains("/top/a/b/c") || output.contains("g.txt"), output);

		assertEquals(0, send("rm", "/top/f.txt"));
		// Removing /top/a also removes its subfolders and g.txt, which leaves /top empty.
		assertEquals(0, send("rm", "/top/a"));
		assertArrayEquals(new String[0], remote("/top").list());
	}

	@Test
	void theNextLogSequenceSurvivesARestart() throws Exception
	{
		assertEquals(0, send("setseq", "7"));
		// startServer writes a new settings file for the new port, so send reaches the restarted
		// server.
		stopServer();
		startServer();
		assertEquals(0, send("getseq"));
		assertEquals("7", output.trim());
	}

	@Test
	void aLogIsAppliedInSequenceOnlyAndTheSequenceMovesOn() throws Exception
	{
		remote("/gone/x").mkdirs();
		Files.write(remote("/r1").toPath(), new byte[5]);
		assertEquals(0, send("setseq", "3"));
		// The log holds one tab-separated operation per line. delete removes a folder that is not
		// empty, and rename creates the missing /moved folder.
		File ops = write("ops.log", "mkdir\t/new/dir\ndelete\t/gone\nrename\t/r1\t/moved/r2\n");
		assertEquals(0, send("log", ops.getPath(), "3"), output);
		assertTrue(remote("/new/dir").isDirectory());
		assertFalse(remote("/gone").exists() || remote("/r1").exists());
		assertEquals(5, remote("/moved/r2").length());
		// The log file's own path must not show up under files.
		assertFalse(remote(ops.getPath()).exists());
		send("getseq");
		assertEquals("4", output.trim());

		ops = write("late.log", "mkdir\t/late\n");
		// The server now expects 4, so a log sent as 3 is refused whole: /late is not made and the
		// sequence stays at 4.
		assertEquals(1, send("log", ops.getPath(), "3"));
		assertTrue(output.contains("received out of sequence"), output);
		assertFalse(remote("/late").exists());
		send("getseq");
		assertEquals("4", output.trim());
	}

	@Test
	void aReconnectDuringALargePutMovesItToANewConnection() throws Exception
	{
		// The put reads a pipe, so the reconnect comes while the file is half sent.
		File pipe = dir.resolve("big.txt").toFile();
		// Needs a system with mkfifo. Opening the pipe for writing blocks until the put thread
		// opens it for reading.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		final SendHandler handler = new SendHandler(new Settings(settings), new Logger((level, text, time) -> { }));
		handler.connect();
		final IOException[] failed = new IOException[2];
		Thread put = new Thread(() -> {
			try
			{
				handler.sendFileUnsequenced(pipe.getPath());
			}
			catch (IOException e)
			{
				failed[0] = e;
			}
		});
		put.start();
		// Writes 8 MiB of letters a to p, half before the reconnect and half after it.
		byte[] data = new byte[8 << 20];
		Random random = new Random(2);
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ('a' + random.nextInt(16));
		OutputStream out = new FileOutputStream(pipe);
		out.write(data, 0, data.length / 2);
		out.flush();
		// Waits up to ten seconds for the first bytes to reach the receiver, so the reconnect
		// starts in the middle of the file.
		for (int i = 0; i < 1000 && remote(pipe.getPath()).length() == 0; i++)
			Thread.sleep(10);
		Thread again = new Thread(() -> {
			try
			{
				handler.reconnect();
			}
			catch (IOException e)
			{
				failed[1] = e;
			}
		});
		again.start();
		// Holds back the second half until the handler reports reconnecting or the reconnect
		// thread has ended.
		while (!handler.reconnecting && again.isAlive())
			Thread.sleep(1);
		out.write(data, data.length / 2, data.length - data.length / 2);
		out.close();
		again.join();
		put.join();
		handler.close();
		assertNull(failed[1]);
		assertNull(failed[0]);
		assertArrayEquals(data, Files.readAllBytes(remote(pipe.getPath()).toPath()));
		writer.stop();
		String text = read(log);
		// Requires two Sender RPS Version lines, one for the first connect and one for the
		// reconnect.
		assertEquals(2, text.split("Sender RPS Version").length - 1, text);
	}

	@Test
	void theServerLogRecordsEachRequest() throws Exception
	{
		remote("/x/y").mkdirs();
		send("ls", "/x");
		send("rm", "/x/y");
		send("mkdir", "/z", "0");
		// The writer is stopped first so that the file holds every line before it is read.
		writer.stop();
		String text = read(log);
		assertTrue(text.contains("List files of '" + remote("/x") + "'"), text);
		assertTrue(text.contains("Delete '" + remote("/x/y") + "'"), text);
		assertTrue(text.contains("Path: " + remote("/z")), text);
	}
}
