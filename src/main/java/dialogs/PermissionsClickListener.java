/*
 * Holds the dialog's state and a button type. For OK it copies the nine checkboxes from
 * PermissionsState into a new PermissionsDialog and hands the click on to PermissionClickListener
 * type 1.
 */
package dialogs;

import android.content.DialogInterface;

import app.dialog.PermissionClickListener;
import app.dialog.PermissionsDialog;

/**
 * Buttons of the SFTP explorer's permission dialog: type 1 (OK) applies the ticked permissions to
 * the selected entry through PermissionClickListener, any other type only closes the dialog.
 */
public final class PermissionsClickListener implements DialogInterface.OnClickListener {
    public final PermissionsState state;
    public final int type;

    public PermissionsClickListener(PermissionsState state, int type) {
        this.state = state;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (type != 1) {
            return;
        }
        // The new PermissionsDialog only carries the checkboxes. It gets the same CheckBox objects
        // as the shown dialog, so their ticks at the moment of the click are what
        // PermissionClickListener sees.
        PermissionsDialog permissions = new PermissionsDialog(state.context);
        permissions.ownerReadCheckBox = state.ownerRead;
        permissions.ownerWriteCheckBox = state.ownerWrite;
        permissions.ownerExecCheckBox = state.ownerExec;
        permissions.groupReadCheckBox = state.groupRead;
        permissions.groupWriteCheckBox = state.groupWrite;
        permissions.groupExecCheckBox = state.groupExec;
        permissions.otherReadCheckBox = state.otherRead;
        permissions.otherWriteCheckBox = state.otherWrite;
        permissions.otherExecCheckBox = state.otherExec;
        new PermissionClickListener(permissions, 1).onClick(dialog, which);
    }
}
