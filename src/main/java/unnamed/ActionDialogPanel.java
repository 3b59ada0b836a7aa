package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Add and Properties both open an ActionDialog owned by the panel's top-level window.
 */
public class ActionDialogPanel extends ItemListPanel {

    public ActionDialogPanel(BackupSource s) {
        super(s);
    }

    protected final ListItem createItem(final Action action) {
        return new ActionModel(this, action);
    }

    /**
     * ActionDialog can be owned only by a Dialog or a Frame. If the top-level ancestor is
     * neither, for example null, nothing opens.
     */
    protected final void onAddClicked() {
        Container parentDialog = getTopLevelAncestor();
        if (parentDialog instanceof Dialog) {
            new ActionDialog((Dialog) parentDialog, dispatcher, owner.getConfiguration()).setVisible(true);
        } else if (parentDialog instanceof Frame) {
            new ActionDialog((Frame) parentDialog, dispatcher, owner.getConfiguration()).setVisible(true);
        }
    }

    /**
     * Like Add, but the dialog is given the selected action to edit.
     */
    protected final void onPropertiesClicked(Action action) {
        Container parentDialog = getTopLevelAncestor();
        if (parentDialog instanceof Dialog) {
            new ActionDialog((Dialog) parentDialog, dispatcher, owner.getConfiguration(), action).setVisible(true);
        } else if (parentDialog instanceof Frame) {
            new ActionDialog((Frame) parentDialog, dispatcher, owner.getConfiguration(), action).setVisible(true);
        }
    }

}
