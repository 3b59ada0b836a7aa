/*
 * setUp builds a data tree: two small files, a 1,000,000-byte random file, a folder to exclude and
 * a broken symbolic link. It starts BackupServer on a free port with login u and password pw,
 * writes the client settings, creates the AppContext and runs the main set's backup once. The
 * tests then share that run's console output and job folder name. Tests for the other sets run
 * their own backups or restores through the same server and context.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup client's jobs through BackupClient, BackupSetJob and RestoreCommand against the
 * backup-server stand-in on a free loopback port.
 */
class BackupClientTest
{
	@TempDir
	static File dir;
	static File data, storage, settings;
	static HttpServer server;
	static AppContext context;
	static String mainOutput, mainJob;

	@BeforeAll
	static void setUp() throws Exception
	{
		data = new File(dir, "data");
		write(new File(data, "a.txt"), "alpha".getBytes());
		write(new File(data, "B.txt"), "beta".getBytes());
		// The seed 1 gives the same bytes on every run. These 1,000,000 bytes plus "alpha" (5) and
		// "beta" (4) make the 1000009 bytes expected in the main log.
		byte[] big = new byte[1000000];
		new Random(1).nextBytes(big);
		write(new File(data, "sub/big.bin"), big);
		write(new File(data, "skip/c.txt"), "skipped".getBytes());
		new File(dir, "bad").mkdirs();
		// The link's target is never created, so reading bad/broken fails; the err and both sets
		// include it to produce a send error.
		Files.createSymbolicLink(new File(dir, "bad/broken").toPath(), new File(dir, "nothing").toPath());
		storage = new File(dir, "storage");
		// Port 0 lets the system pick a free port, which settings() reads back through
		// server.getAddress().
		server = BackupServer.start(0, storage, "u", "pw");
		settings = settings("pw");
		context = new AppContext(settings);
		mainOutput = backup("main");
		// After the single backup, storage/main holds exactly one entry, the job folder, whose
		// name is checked later.
		mainJob = new File(storage, "main").list()[0];
	}

	@AfterAll
	static void tearDown()
	{
		server.stop(0);
	}

	static File settings(String password) throws Exception
	{
		String d = dir.getPath();
		// The main set has echo pre- and post-commands, includes data and excludes data/skip. warn
		// adds a missing path, err includes the broken link, and both has the two. pre's first
		// command exits with 3. stop sleeps 3 seconds before collecting. none and r1 to r3 include
		// nothing.
		String text = "server.host=127.0.0.1\nserver.port=" + server.getAddress().getPort() + "\nlogin=u\npassword=" + password
				+ "\nsets=main,warn,err,both,pre,stop,upload,none,r1,r2,r3\n"
				+ "set.main.pre.1=echo pre-out\nset.main.post.1=echo post-out\nset.main.include.1=" + d + "/data\n"
				+ "set.main.exclude.1=" + d + "/data/skip\n"
				+ "set.warn.include.1=" + d + "/data/a.txt\nset.warn.include.2=" + d + "/missing\n"
				+ "set.err.include.1=" + d + "/bad\n"
				+ "set.both.include.1=" + d + "/bad\nset.both.include.2=" + d + "/missing\n"
				+ "set.pre.pre.1=exit 3\nset.pre.pre.2=echo second\nset.pre.include.1=" + d + "/data/a.txt\n"
				+ "set.stop.pre.1=sleep 3\nset.stop.include.1=" + d + "/data/a.txt\nset.upload.include.1=" + d + "/data\n";
		// Each set gets its own folder under work, so the test can check work/main alone.
		for (String id : "main warn err both pre stop upload none r1 r2 r3".split(" "))
			text += "set." + id + ".workingDir=" + d + "/work\n";
		// The password is in the name, so settings("bad") does not overwrite the file the shared
		// context read.
		File file = new File(dir, "client-" + password + ".properties");
		write(file, text.getBytes());
		return file;
	}

	static void write(File file, byte[] bytes) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** Runs the set's backup as the start does; what the console showed. */
	static String backup(String id) throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes every console line reach the buffer. The finally block restores
		// System.out even when the backup throws.
		System.setOut(new PrintStream(out, true));
		try
		{
			BackupClient.backup(context, context.getBackupSetManager().getBackupSet(id));
		}
		finally
		{
			System.setOut(console);
		}
		return out.toString();
	}

	@Test
	void backupRunsCommandsSendsIncludesLessExcludesAndLogs() throws Exception
	{
		// Four digits, then five two-digit groups, all joined by hyphens.
		assertTrue(mainJob.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"), mainJob);
		// Sent files are stored under the set, then the job, then the source's absolute path.
		File job = new File(storage, "main/" + mainJob + data.getAbsolutePath());
		assertArrayEquals(Files.readAllBytes(new File(data, "sub/big.bin").toPath()), Files.readAllBytes(new File(job, "sub/big.bin").toPath()));
		assertEquals("alpha", new String(Files.readAllBytes(new File(job, "a.txt").toPath())));
		assertFalse(new File(job, "skip").exists());
		File setDir = new File(dir, "work/main");
		String log = new String(Files.readAllBytes(new File(setDir, "backup.log").toPath()));
		// Three files: a.txt, B.txt and sub/big.bin, since skip/c.txt is excluded.
		for (String text : new String[] { "Start running backup", "pre-out", "post-out", "Start collecting files",
				"3 file(s) sent, 1000009 bytes, 0 file(s) not sent", "Backup completed successfully" })
		{
			assertTrue(log.contains(text), text);
			assertTrue(mainOutput.contains(text), text);
		}
		// Exactly one subfolder holds SystemState.bkf. Besides it, work/main may hold only
		// backup.log and index.
		File[] stateFiles = setDir.listFiles(f -> new File(f, "SystemState.bkf").isFile());
		assertEquals(1, stateFiles.length);
		assertEquals(new HashSet(Arrays.asList("backup.log", "index", stateFiles[0].getName())), new HashSet(Arrays.asList(setDir.list())));
		// No job may stay registered once the backup has returned.
		assertTrue(LogManager.getJobs().isEmpty());
	}

	@Test
	void statusKeysFromWarningsAndErrors() throws Exception
	{
		// A missing include only warns, the broken link is an error, and a set with both ends with
		// errors.
		assertTrue(backup("warn").endsWith("Backup completed with warning(s)\n"));
		String err = backup("err");
		assertTrue(err.contains("Cannot send " + new File(dir, "bad/broken").getPath()), err);
		assertTrue(err.endsWith("Backup completed with error(s)\n"), err);
		assertTrue(backup("both").endsWith("Backup completed with error(s)\n"));
	}

	@Test
	void failingPreCommandIsLoggedAndTheBackupGoesOn() throws Exception
	{
		String out = backup("pre");
		// The failure of exit 3 is logged, the next pre-command still runs and the file is still
		// sent, but the run ends with errors.
		assertTrue(out.contains("Command \"exit 3\" exited with code 3\nRunning pre-command: echo second\nsecond\n"), out);
		assertTrue(out.contains("1 file(s) sent"), out);
		assertTrue(out.endsWith("Backup completed with error(s)\n"), out);
	}

	@Test
	void userStopsARunningBackup() throws Exception
	{
		BackupSource set = context.getBackupSetManager().getBackupSet("stop");
		// The lock file marks the running backup. The 3-second pre-command keeps the run going
		// while USER is written to the interrupt file.
		Thread writer = new Thread(() -> {
			try
			{
				while (!set.getLockFile().exists())
					Thread.sleep(50);
				Files.write(set.getInterruptFile().toPath(), "USER\n".getBytes());
			}
			catch (Exception e)
			{
			}
		});
		writer.start();
		String out = backup("stop");
		assertTrue(out.endsWith("Backup stopped by user\n"), out);
		// The stop arrives during the pre-commands, so nothing is collected or stored, and the
		// interrupt file is removed.
		assertFalse(out.contains("Start collecting files"));
		assertFalse(new File(storage, "stop").exists());
		assertFalse(set.getInterruptFile().exists());
	}

	@Test
	void aStopDuringTheUploadLeavesTheRestUnsent() throws Exception
	{
		BackupSource set = context.getBackupSetManager().getBackupSet("upload");
		// Runs on the job's thread: after the first file, writes the stop and waits until it has arrived.
		context.getBackupSetEvent("upload").addListener(new BaseTask()
		{
			public void doLogInfo(LogEvent e)
			{
				ProcessMonitor monitor = BackupSetJob.getMonitor((BackupSetJob) LogManager.getJobs().get("upload"));
				// Acts only on the first "Sent " line. Once the monitor reports the stop, later
				// lines return at once.
				if (!e.toString().startsWith("Sent ") || ProcessMonitor.isInterrupted(monitor))
					return;
				try
				{
					write(set.getInterruptFile(), "USER\n".getBytes());
					while (!ProcessMonitor.isInterrupted(monitor))
						Thread.sleep(50);
				}
				catch (Exception ex)
				{
				}
			}
		});
		String out = backup("upload");
		assertTrue(out.endsWith("Backup stopped by user\n"), out);
		// Only the file sent before the stop reached storage.
		assertEquals(1, Files.walk(new File(storage, "upload").toPath()).filter(Files::isRegularFile).count(), out);
	}

	@Test
	void interruptReasonNamesWhoStopped() throws Exception
	{
		// USER gives a user stop, SCHEDULER gives a scheduler stop, and an empty file gives a user
		// stop with a null message.
		String[] contents = { "USER\n", "SCHEDULER\n", "" };
		ArrayList seen = new ArrayList();
		ProcessMonitor[] monitors = new ProcessMonitor[3];
		for (int i = 0; i < 3; i++)
		{
			String id = "r" + (i + 1);
			write(context.getBackupSetManager().getBackupSet(id).getInterruptFile(), contents[i].getBytes());
			context.getBackupSetEvent(id).addListener(new BaseTask()
			{
				public void onInterruptedByUser(LogEvent e)
				{
					add("user " + id + " " + e);
				}

				public void onInterruptedByScheduler(LogEvent e)
				{
					add("scheduler " + id + " " + e);
				}

				void add(String s)
				{
					synchronized (seen)
					{
						seen.add(s);
					}
				}
			});
			monitors[i] = new ProcessMonitor(id, "run", context);
			monitors[i].startMonitor();
		}
		// Waits at most 100 × 100 ms = 10 s for the three events.
		for (int wait = 0; wait < 100 && seen.size() < 3; wait++)
			Thread.sleep(100);
		for (int i = 0; i < 3; i++)
			monitors[i].stopMonitor();
		// The three monitors report from their own threads in any order; sorting fixes the order
		// for the comparison.
		seen.sort(null);
		assertEquals(Arrays.asList("scheduler r2 SCHEDULER", "user r1 USER", "user r3 null"), seen);
	}

	@Test
	void jobsListsTheSetsJobsOrCurrent() throws Exception
	{
		JobList jobs = new RestoreCommand(context, context.getBackupSetManager().getBackupSet("main")).listBackupJobs();
		assertEquals(1, jobs.size());
		assertEquals(mainJob, jobs.getJob(0));
		// none has never been backed up, so its only job is Current.
		jobs = new RestoreCommand(context, context.getBackupSetManager().getBackupSet("none")).listBackupJobs();
		assertEquals("Current", jobs.getJob(0));
	}

	@Test
	void filesListsAFolderSortedWithItsCount() throws Exception
	{
		ArrayList entries = new ArrayList();
		RestoreCommand command = new RestoreCommand(context, context.getBackupSetManager().getBackupSet("main"));
		// Two pages at offsets 0 and 2, each of size 2. Each call returns the folder's full count,
		// 3, and entries collects all three.
		assertEquals(3, command.listBackupFiles(entries, data.getAbsolutePath(), mainJob, 0, 2, "ALL"));
		assertEquals(3, command.listBackupFiles(entries, data.getAbsolutePath(), mainJob, 2, 2, "ALL"));
		ArrayList names = new ArrayList();
		for (Object entry : entries)
			names.add(((RestoreFileEntry) entry).getName());
		// The folder comes first, and a.txt comes before B.txt, which plain String order would
		// reverse.
		assertEquals(Arrays.asList("sub", "a.txt", "B.txt"), names);
		assertEquals("5", ((RestoreFileEntry) entries.get(1)).getSize());
	}

	@Test
	void restoreWritesTheChosenFilesAndReportsEach() throws Exception
	{
		File target = new File(dir, "restored");
		ArrayList sources = new ArrayList(Arrays.asList(data.getAbsolutePath() + "/a.txt", data.getAbsolutePath() + "/sub"));
		ArrayList dests = new ArrayList(Arrays.asList(target + "/a.txt", target + "/sub"));
		ArrayList reported = new ArrayList();
		ProgressListener listener = (source, destination, size) -> reported.add(destination.getName() + " " + size);
		DataRecord record = new DataRecord("main", mainJob, sources, dests, "FILE");
		long start = System.currentTimeMillis();
		RestoreResult result = new RestoreCommand(context, record, listener).startRestore(target.getPath(), listener);
		// A bound of 5 s checks that the 1 MB file is restored as it streams in.
		assertTrue(System.currentTimeMillis() - start < 5000, "a 1 MB restore took " + (System.currentTimeMillis() - start) + " ms");
		assertEquals(2, result.getFileCount());
		// Restoring the sub folder writes its one file, big.bin, so two files are counted in all.
		assertEquals(Arrays.asList("a.txt 5", "big.bin 1000000"), reported);
		assertArrayEquals(Files.readAllBytes(new File(data, "sub/big.bin").toPath()), Files.readAllBytes(new File(target, "sub/big.bin").toPath()));
		assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
	}

	@Test
	void wrongPasswordIsRefusedAndTheCommandExitsNonZero() throws Exception
	{
		String java = System.getProperty("java.home") + "/bin/java";
		// A separate JVM lets the test check the exit code. --add-exports opens the JDK's internal
		// http protocol package to classpath code. The settings carry the password "bad".
		Process process = new ProcessBuilder(java, "--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "unnamed.BackupClient", settings("bad").getPath(), "jobs", "main")
				.redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		// Exit code 1 and the server's refusal message in the combined output.
		assertEquals(1, process.waitFor());
		assertTrue(out.contains("jobs failed: ") && out.contains("Invalid login name or password"), out);
	}
}
