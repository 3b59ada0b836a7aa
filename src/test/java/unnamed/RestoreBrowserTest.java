/*
 * Drives the restore browser headless against a BackupServer started on a free port over a
 * temporary storage folder laid out as set/job/path. The test writes client settings that point at
 * that server and installs the resulting AppContext for SearchModel before any panel is built. It
 * then checks the set list, that choosing a set selects its newest job and lists that job's root,
 * and that descending into /data shows its files with their icons. It finishes by restoring the
 * selected file into a folder and resetting the left view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** browse, headless against the backup-server stand-in: sets, the newest job's files, a restore. */
class RestoreBrowserTest
{
	/**
	 * JUnit creates a new temporary folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	private static void write(File file, String text) throws Exception
	{
		// Parent folders are made first because storage paths nest set, job and data folders that
		// do not exist yet.
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	@Test
	void choosingASetShowsItsFilesAndRestoreBringsTheSelectedFileBack() throws Exception
	{
		File storage = dir.resolve("storage").toFile();
		// Two jobs of set docs; the server lists job names sorted, so the 2026-02 job comes last
		// and counts as the newest.
		write(new File(storage, "docs/2026-01-01-00-00-00/data/old.txt"), "old");
		write(new File(storage, "docs/2026-02-01-00-00-00/data/notes.txt"), "hello");
		write(new File(storage, "docs/2026-02-01-00-00-00/data/pack.tar.gz"), "zz");
		// Port 0 takes a free port; the login and password given here must match the ones in the
		// settings below, or every reply is an ERROR root.
		HttpServer server = BackupServer.start(0, storage, "demo", "pw");
		try
		{
			File settings = dir.resolve("client.properties").toFile();
			// The port is read back from the running server; set "other" has no storage folder at
			// all.
			write(settings, "server.host=127.0.0.1\nserver.port=" + server.getAddress().getPort()
					+ "\nlogin=demo\npassword=pw\nsets=docs,other\nset.docs.name=Docs\nset.other.name=Other\n");
			AppContext context = new AppContext(settings);
			SearchModel.setContext(context);
			SplitViewPanel panel = new SplitViewPanel();
			// Both configured sets are listed, including the one the server holds nothing for.
			assertEquals(2, panel.getLeftView().list.getModel().getSize());

			panel.showLeftItem("Docs");
			DetailPanel detail = panel.getRightView();
			DetailModel model = detail.getDetailModel();
			assertEquals("2026-02-01-00-00-00", detail.jobBox.getSelectedItem());
			// The job's root holds one entry, the data folder.
			assertEquals(1, model.getSize());
			assertTrue(((RestoreFileEntry) model.getElementAt(0)).isDirectory());
			model.list("2026-02-01-00-00-00", "/data");
			// Names in /data sort as notes.txt, then pack.tar.gz, so pack is row 1.
			assertEquals(2, model.getSize());
			RestoreFileEntry pack = (RestoreFileEntry) model.getElementAt(1);
			JLabel row = (JLabel) detail.list.getCellRenderer().getListCellRendererComponent(detail.list, pack, 1, false, false);
			// assertSame: the row must carry the very icon instance FileIcons returns for that
			// name.
			assertSame(FileIcons.iconForFileName("pack.tar.gz"), row.getIcon());

			assertNull(panel.getSelectedData());
			// Row 0 is notes.txt, the only file in the selection.
			model.getSelection().setSelectionInterval(0, 0);
			DataRecord data = panel.getSelectedData();
			File target = dir.resolve("restored").toFile();
			assertEquals(1, ClientWindows.restoreInto(context, data, target).getFileCount());
			// The file lands directly under the target folder, without the /data part of its path.
			assertEquals("hello", new String(Files.readAllBytes(new File(target, "notes.txt").toPath())));

			panel.resetLeftView();
			assertEquals(0, model.getSize());
			assertEquals(0, detail.jobBox.getItemCount());
		}
		finally
		{
			// Stopped in finally with no delay, so a failed assertion does not leave the server
			// running.
			server.stop(0);
		}
	}
}
