package unnamed;

import javax.swing.JSplitPane;

/**
 * A split pane that redraws both sides while its divider is dragged and gives the left (or top)
 * side the given share of any change of size.
 */
public class ResizableSplitPane extends JSplitPane
{
	public ResizableSplitPane(int orientation, double resizeWeight)
	{
		super(orientation, true);
		setResizeWeight(resizeWeight);
	}
}
