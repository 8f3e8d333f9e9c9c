/*
 * Shared mutable state of one permission dialog. The checkboxes and character strings are public,
 * unchecked fields that the dialog code fills and PermissionsClickListener reads.
 */
package dialogs;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views and characters of the SFTP explorer's permission dialog: one checkbox and one
 * character ("r", "w", "x" or "-") for each of read, write and execute of owner, group and others.
 */
public final class PermissionsState {
    /**
     * context is fixed at construction, and every other field stays null until it is assigned.
     */
    public final Context context;
    public CheckBox ownerRead, ownerWrite, ownerExec;
    public CheckBox groupRead, groupWrite, groupExec;
    public CheckBox otherRead, otherWrite, otherExec;
    public String ownerReadMode, ownerWriteMode, ownerExecMode;
    public String groupReadMode, groupWriteMode, groupExecMode;
    public String otherReadMode, otherWriteMode, otherExecMode;
    public TextView permissionsView;

    public PermissionsState(Context context) {
        this.context = context;
    }
}
