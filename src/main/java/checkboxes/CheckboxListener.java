/*
 * Rebuilds the nine-character permission text after each checkbox change. The text is joined from
 * the dialog's characters in owner, group, other order, each as read, write, execute.
 */
package checkboxes;

import android.widget.CompoundButton;

import app.dialog.PermissionsDialog;

/**
 * Change listener on a checkbox of the permission dialog (kind 3): the character of the changed
 * permission follows the checkbox, and the dialog's text shows the new permission string.
 */
public final class CheckboxListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final PermissionsDialog dialog;

    public CheckboxListener(int kind, PermissionsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // This must run first, because the text below is built from the characters it updates.
        // kind is not read.
        dialog.onCheckboxClicked(button);
        dialog.permissionsText.setText(dialog.ownerReadChar + dialog.ownerWriteChar + dialog.ownerExecChar
                + dialog.groupReadChar + dialog.groupWriteChar + dialog.groupExecChar
                + dialog.otherReadChar + dialog.otherWriteChar + dialog.otherExecChar);
    }
}
