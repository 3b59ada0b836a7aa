package unnamed;

import com.ahsay.obm.ui.UIRes;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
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
		backupSet.getConfiguration().save();
	}

	private static final void showAndWait(final Window window) throws Exception
	{
		final CountDownLatch closed = new CountDownLatch(1);
		window.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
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
