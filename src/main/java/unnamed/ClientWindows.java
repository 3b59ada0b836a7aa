/*
 * Opens Swing windows for editing one backup set and for browsing and restoring backed-up files,
 * blocking the caller until each window closes. Components are built on the event thread through
 * invokeAndWait, so these methods must not be called from the event thread, where invokeAndWait
 * throws. Then showAndWait shows the frame and waits on a latch that the window's closed event
 * releases. Restore asks for a target folder, rewrites the record's destinations under it and runs
 * a restore command that logs each restored file.
 */
package unnamed;

import com.ahsay.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The backup client's windows. Each call returns when its window has been closed.
 */
public class ClientWindows
{
	/** A window holding ActionDialogPanel on the set; the set's lists are saved when it closes. */
	public static final void edit(final BackupSource backupSet) throws Exception
	{
		final JFrame frame = new JFrame(UIRes.instance.formatString("T_EDIT", backupSet.getName()));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame.getContentPane().add(new ActionDialogPanel(backupSet));
				frame.setSize(480, 320);
			}
		});
		showAndWait(frame);
		// Saving only after showAndWait returns means the set's lists are written once, after the
		// window has closed.
		backupSet.getConfiguration().save();
	}

	/**
	 * A window holding SplitViewPanel on the client's sets and a Restore button that restores the
	 * chosen files into a folder that the user picks.
	 */
	public static final void browse(final AppContext context) throws Exception
	{
		final JFrame frame = new JFrame(UIRes.instance.getString("T_BROWSE"));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				SearchModel.setContext(context);
				final SplitViewPanel panel = new SplitViewPanel();
				JButton restore = new JButton(UIRes.instance.getString("B_RESTORE"));
				restore.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						// Reads the panel's selection at the moment of the press; if that is null,
						// restore only beeps.
						restore(frame, context, panel.getSelectedData());
					}
				});
				JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				buttons.add(restore);
				FormUtil.initComponent(buttons);
				frame.getContentPane().add(panel, BorderLayout.CENTER);
				frame.getContentPane().add(buttons, BorderLayout.SOUTH);
				frame.setSize(720, 440);
			}
		});
		showAndWait(frame);
	}

	/** Restores the data into a folder that the user picks. */
	static final void restore(JFrame frame, AppContext context, DataRecord data)
	{
		if (data == null)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A cancelled or closed chooser returns without restoring anything.
		if (chooser.showDialog(frame, UIRes.instance.getString("B_RESTORE")) != JFileChooser.APPROVE_OPTION)
			return;
		File folder = chooser.getSelectedFile();
		try
		{
			RestoreResult result = restoreInto(context, data, folder);
			JOptionPane.showMessageDialog(frame, UIRes.instance.formatString("M_RESTORED", result.getFileCount(), folder));
		}
		catch (Exception e)
		{
			LogManager.appendLog(e.toString());
			JOptionPane.showMessageDialog(frame, e.getMessage(), UIRes.instance.getString("T_BROWSE"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Restores the data into the folder: each name that it holds goes under the folder. */
	static final RestoreResult restoreInto(AppContext context, DataRecord data, File folder) throws Exception
	{
		ArrayList dests = data.getDestList();
		for (int i = 0; i < dests.size(); i++)
			dests.set(i, new File(folder, (String) dests.get(i)).getPath());
		ProgressListener listener = new ProgressListener()
		{
			public void fileRestored(String source, File destination, long size)
			{
				LogManager.appendLog(source + " -> " + destination + " (" + size + ")");
			}
		};
		// The same listener goes to the command and to startRestore, so each restored file is
		// logged with its size.
		return new RestoreCommand(context, data, listener).startRestore(folder.getPath(), listener);
	}

	private static final void showAndWait(final Window window) throws Exception
	{
		// One count: windowClosed drops it to zero and releases the await below.
		final CountDownLatch closed = new CountDownLatch(1);
		window.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				// Disposing is what fires windowClosed; with only the frame's default
				// hide-on-close, the latch would never open and the caller would block.
				window.dispose();
			}

			public void windowClosed(WindowEvent event)
			{
				closed.countDown();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				window.setLocationRelativeTo(null);
				window.setVisible(true);
			}
		});
		closed.await();
	}
}
