/*
 * Shows a backup set's jobs in a combo box and, in a list backed by DetailModel, the files of one
 * folder of the chosen job. The list shares the model's selection model, so the model can build a
 * restore from the chosen rows. Choosing a set fills the combo and lists the root of its last job.
 * Choosing another job, double-clicking a folder or pressing Up lists the new folder through show.
 * Failures put the exception message in the folder label and log it.
 */
package unnamed;

import com.ahsay.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The chosen backup set's files on the backup server, each with its icon from FileIcons: a job
 * chooser (the newest job first chosen), the folder shown, and its files. A double click opens a
 * folder; Up goes back to the folder that holds it.
 */
public class DetailPanel extends JPanel
{
	private final DetailModel model = new DetailModel();
	final JComboBox jobBox = new JComboBox();
	final JLabel folderLabel = new JLabel(" ");
	final JButton upButton = new JButton(UIRes.instance.getString("B_UP"));
	final JList list = new JList(model);
	/**
	 * True while setBackupSource refills the job box, so that action events from removeAllItems,
	 * addItem and setSelectedIndex do not list folders before the model holds the new set.
	 */
	private boolean loading = false;

	public DetailPanel()
	{
		super(new BorderLayout(0, 2));
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel(UIRes.instance.getString("L_JOB")), BorderLayout.WEST);
		top.add(jobBox, BorderLayout.CENTER);
		JPanel folderRow = new JPanel(new BorderLayout(5, 0));
		folderRow.add(folderLabel, BorderLayout.CENTER);
		folderRow.add(upButton, BorderLayout.EAST);
		top.add(folderRow, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		// Sharing the model's selection lets DetailModel.Selection.getData read the rows chosen
		// here.
		list.setSelectionModel(model.getSelection());
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
			{
				RestoreFileEntry entry = (RestoreFileEntry) value;
				String name = entry.isDirectory() ? entry.getName() + "/" : entry.getName();
				super.getListCellRendererComponent(list, name, index, selected, focused);
				// Folders get the icon for a null name; files get the icon for their own name.
				setIcon(entry.isDirectory() ? FileIcons.iconForFileName(null) : FileIcons.iconForFileName(entry.getName()));
				return this;
			}
		});
		jobBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (!loading && jobBox.getSelectedItem() != null)
					show((String) jobBox.getSelectedItem(), "/");
			}
		});
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				String parent = FileUtil.getParent(model.getFolder());
				// At the top level the parent may be null or empty; both map to the root "/".
				show((String) jobBox.getSelectedItem(), parent == null || parent.length() == 0 ? "/" : parent);
			}
		});
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				int index = list.locationToIndex(event.getPoint());
				// locationToIndex gives -1 on an empty list; only a double click on a folder opens
				// it, using its key as the new path.
				if (event.getClickCount() == 2 && index >= 0
						&& ((RestoreFileEntry) model.getElementAt(index)).isDirectory())
					show((String) jobBox.getSelectedItem(), ((RestoreFileEntry) model.getElementAt(index)).getKey());
			}
		});
		FormUtil.initComponent(this);
	}

	public final DetailModel getDetailModel()
	{
		return model;
	}

	/** Shows the set's newest job; null shows nothing. */
	public final void setBackupSource(BackupSource backupSet)
	{
		loading = true;
		try
		{
			jobBox.removeAllItems();
			JobList jobs = model.setBackupSource(backupSet);
			for (int i = 0; i < jobs.size(); i++)
				jobBox.addItem(jobs.getJob(i));
			folderLabel.setText(" ");
			upButton.setEnabled(false);
			if (jobs.size() > 0)
			{
				// The last job in the list is taken as the newest and is shown at its root.
				jobBox.setSelectedIndex(jobs.size() - 1);
				show(jobs.getJob(jobs.size() - 1), "/");
			}
		}
		catch (Exception e)
		{
			failed(e);
		}
		finally
		{
			loading = false;
		}
	}

	private final void show(String job, String folder)
	{
		try
		{
			model.list(job, folder);
			folderLabel.setText(UIRes.instance.getString("L_FOLDER") + " " + folder);
			// Up is enabled in every folder except the root.
			upButton.setEnabled(!"/".equals(folder));
		}
		catch (Exception e)
		{
			failed(e);
		}
	}

	private final void failed(Exception e)
	{
		folderLabel.setText(e.getMessage());
		LogManager.appendLog(e.toString());
	}
}
