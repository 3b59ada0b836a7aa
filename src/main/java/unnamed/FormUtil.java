package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

/**
 * Gives the client's windows one look.
 */
public class FormUtil
{
	/** The font of the client's dialogs. */
	public static final Font DIALOG_FONT = new Font("Dialog", Font.PLAIN, 12);

	/** Sets the dialog font on the component and every component it holds. */
	public static final void initComponent(Component component)
	{
		component.setFont(DIALOG_FONT);
		if (component instanceof Container)
		{
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++)
				initComponent(children[i]);
		}
	}
}
