package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the backup sets of a SearchModel by name; the set chosen in the list becomes the model's
 * choice.
 */
public class FilterPanel extends JPanel
{
	private final SearchModel model;
	final JList list;

	public FilterPanel(SearchModel searchModel)
	{
		super(new BorderLayout());
		model = searchModel;
		list = new JList(model.getBackupSets().toArray());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
			{
				return super.getListCellRendererComponent(list, ((BackupSource) value).getName(), index, selected, focused);
			}
		});
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				model.setSelected((BackupSource) list.getSelectedValue());
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		FormUtil.initComponent(this);
	}

	/** No set is chosen. */
	public final void reset()
	{
		list.clearSelection();
	}

	/** Chooses the set of that name, if there is one. */
	public final void showItem(String name)
	{
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			if (((BackupSource) list.getModel().getElementAt(i)).getName().equals(name))
			{
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				return;
			}
		}
	}

	public void requestFocus()
	{
		list.requestFocus();
	}
}
