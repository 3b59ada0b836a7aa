/*
 * Builds a horizontal split view with a filter view, bound to a SearchModel created here, on the
 * left and a detail view on the right. The public methods reach the two views through accessors
 * that take the first child of each side panel and return null if that child is another type. In
 * that case the methods do nothing or return null. Gaining focus on the panel passes focus on to
 * the filter view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitViewPanel extends JPanel
{
	protected SearchModel sessionModel;
	protected ArrayList items;
	BorderLayout mainLayout = new BorderLayout();
	/**
	 * A resize weight of 0.3 gives the left side 30% of any extra width.
	 */
	JSplitPane splitPane = new ResizableSplitPane(JSplitPane.HORIZONTAL_SPLIT, 0.3D);
	JPanel leftPanel = new JPanel();
	JPanel rightPanel = new JPanel();
	BorderLayout leftLayout = new BorderLayout();
	BorderLayout rightLayout = new BorderLayout();
	protected String currentName = "";
	protected int currentIndex = -1;
	protected String pendingName = "";
	protected int pendingIndex = -1;

	public SplitViewPanel()
	{
		// A failure while building is printed and swallowed, leaving the panel partly built.
		try
		{
			buildLayout();
			buildComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final void buildLayout()
	{
		setLayout(this.mainLayout);
		this.splitPane.setResizeWeight(0.3D);
		this.leftPanel.setLayout(this.leftLayout);
		this.rightPanel.setLayout(this.rightLayout);

		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		addFocusListener(new FocusForwarder(this));
		add(this.splitPane, "Center");

		this.splitPane.add(this.leftPanel, "left");
		this.splitPane.add(this.rightPanel, "right");
	}

	private final void buildComponents()
	{
		this.sessionModel = new SearchModel();
		this.sessionModel.addListener(new ModelForwarder(this));
		this.leftPanel.add(new FilterPanel(this.sessionModel), "Center");
		this.rightPanel.add(new DetailPanel(), "Center");
		// Places the initial divider 200 pixels from the left edge.
		this.splitPane.setDividerLocation(200);
		this.items = ListFactory.createList();
	}

	protected final FilterPanel getLeftView()
	{
		Component component = this.leftPanel.getComponent(0);
		if ((component != null) && ((component instanceof FilterPanel)))
		{
			return (FilterPanel)component;
		}
		return null;
	}

	protected final DetailPanel getRightView()
	{
		Component component = this.rightPanel.getComponent(0);
		if ((component != null) && ((component instanceof DetailPanel)))
		{
			return (DetailPanel)component;
		}
		return null;
	}

	public final void resetLeftView()
	{
		FilterPanel filterPanel = getLeftView();
		if (filterPanel != null)
		{
			filterPanel.reset();
		}
	}

	public final void showLeftItem(String name)
	{
		FilterPanel filterPanel = getLeftView();
		if (filterPanel != null)
		{
			filterPanel.showItem(name);
		}
	}

	public final DataRecord getSelectedData()
	{
		DetailPanel detailPanel = getRightView();
		if (detailPanel == null) return null;
		DetailModel detailModel = detailPanel.getDetailModel();
		if (detailModel == null) return null;
		// Only the detail panel and model are checked for null; the selection is used as returned.
		return detailModel.getSelection().getData();
	}

	public final void setRightSource(BackupSource backupSet)
	{
		DetailPanel detailPanel = getRightView();
		if (detailPanel != null)
		{
			detailPanel.setBackupSource(backupSet);
		}
	}

	public final void onFocusGained(FocusEvent event)
	{
		FilterPanel filterPanel = getLeftView();
		if (filterPanel != null)
		{
			filterPanel.requestFocus();
		}
	}
}
