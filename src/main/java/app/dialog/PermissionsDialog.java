package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.StorageHelper;

import checkboxes.CheckboxListener;

import androidx.appcompat.app.AlertDialog;

import de.melrario.powerftp.R;

import app.explorer.DeleteListener;

/**
 * Dialog for changing file/folder permissions on the remote server.
 * <p>
 * Displays checkboxes for owner/group/other read, write, and execute permissions.
 */
public final class PermissionsDialog
{
    // Android context for resource resolution and dialog creation
    public final Context context;

    // View showing the permission as text (e.g. "rw-r--r--")
    public TextView permissionsText;

    // Owner read checkbox state ("r" or "-")
    public String ownerReadChar;

    // Owner write checkbox state
    public String ownerWriteChar;

    // Owner execute checkbox state
    public String ownerExecChar;

    // Group read checkbox state
    public String groupReadChar;

    // Group write checkbox state
    public String groupWriteChar;

    // Group execute checkbox state
    public String groupExecChar;

    // Other read checkbox state
    public String otherReadChar;

    // Other write checkbox state
    public String otherWriteChar;

    // Other execute checkbox state
    public String otherExecChar;

    // Checkbox: owner read
    public CheckBox ownerReadCheckBox;

    // Checkbox: owner write
    public CheckBox ownerWriteCheckBox;

    // Checkbox: owner execute
    public CheckBox ownerExecCheckBox;

    // Checkbox: group read
    public CheckBox groupReadCheckBox;

    // Checkbox: group write
    public CheckBox groupWriteCheckBox;

    // Checkbox: group execute
    public CheckBox groupExecCheckBox;

    // Checkbox: other read
    public CheckBox otherReadCheckBox;

    // Checkbox: other write
    public CheckBox otherWriteCheckBox;

    // Checkbox: other execute
    public CheckBox otherExecCheckBox;

    /**
     * Constructs the dialog.
     *
     * @param context     application or activity context
     */
    public PermissionsDialog(Context context)
    {
        this.context = context;
    }

    /**
     * Builds the dialog but does not show it; the caller shows the returned AlertDialog. The owner,
     * group and other arrays from ProgressTask must each hold at least three flags (index 0 read,
     * 1 write, 2 execute), or an ArrayIndexOutOfBoundsException is thrown.
     */
    public AlertDialog showPermissionsDialog(boolean[][] permissions, String filePath)
    {
        ProgressTask task = new ProgressTask(permissions);
        boolean[] ownerPerms = (boolean[]) task.ownerFlags;
        boolean[] groupPerms = (boolean[]) task.groupFlags;
        boolean[] otherPerms = (boolean[]) task.otherFlags;
        Context context = this.context;
        Drawable permissionsIcon = StorageHelper.getDrawableCompat(context, android.R.drawable.ic_menu_set_as);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setIcon(permissionsIcon);
        dialogBuilder.setTitle(R.string.menu_activity_ftp_permissions);
        dialogBuilder.setCancelable(false);
        // OK goes to DeleteListener with code 7 and filePath. The other listener is a
        // PermissionClickListener of type 2, which does nothing on click.
        dialogBuilder.setPositiveButton("OK", new DeleteListener(7, this, filePath));
        dialogBuilder.setNegativeButton(android.R.string.cancel, new PermissionClickListener(this, 2));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.dialog_permissions, null);
        dialogBuilder.setView(dialogView);
        // The checkboxes must be looked up before the flags below are applied, because each flag
        // sets both a checkbox and its character.
        this.ownerReadCheckBox = (CheckBox) dialogView.findViewById(R.id.owner_read);
        this.ownerWriteCheckBox = (CheckBox) dialogView.findViewById(R.id.owner_write);
        this.ownerExecCheckBox = (CheckBox) dialogView.findViewById(R.id.owner_exec);
        this.groupReadCheckBox = (CheckBox) dialogView.findViewById(R.id.group_read);
        this.groupWriteCheckBox = (CheckBox) dialogView.findViewById(R.id.group_write);
        this.groupExecCheckBox = (CheckBox) dialogView.findViewById(R.id.group_exec);
        this.otherReadCheckBox = (CheckBox) dialogView.findViewById(R.id.other_read);
        this.otherWriteCheckBox = (CheckBox) dialogView.findViewById(R.id.other_write);
        this.otherExecCheckBox = (CheckBox) dialogView.findViewById(R.id.other_exec);

        // Checkbox and character are set together so the summary text below matches what is
        // ticked.
        if (ownerPerms[0]) {
            this.ownerReadCheckBox.setChecked(true);
            this.ownerReadChar = "r";
        } else {
            this.ownerReadCheckBox.setChecked(false);
            this.ownerReadChar = "-";
        }

        if (ownerPerms[1]) {
            this.ownerWriteCheckBox.setChecked(true);
            this.ownerWriteChar = "w";
        } else {
            this.ownerWriteCheckBox.setChecked(false);
            this.ownerWriteChar = "-";
        }

        if (ownerPerms[2]) {
            this.ownerExecCheckBox.setChecked(true);
            this.ownerExecChar = "x";
        } else {
            this.ownerExecCheckBox.setChecked(false);
            this.ownerExecChar = "-";
        }

        if (groupPerms[0]) {
            this.groupReadCheckBox.setChecked(true);
            this.groupReadChar = "r";
        } else {
            this.groupReadCheckBox.setChecked(false);
            this.groupReadChar = "-";
        }

        if (groupPerms[1]) {
            this.groupWriteCheckBox.setChecked(true);
            this.groupWriteChar = "w";
        } else {
            this.groupWriteCheckBox.setChecked(false);
            this.groupWriteChar = "-";
        }

        if (groupPerms[2]) {
            this.groupExecCheckBox.setChecked(true);
            this.groupExecChar = "x";
        } else {
            this.groupExecCheckBox.setChecked(false);
            this.groupExecChar = "-";
        }

        if (otherPerms[0]) {
            this.otherReadCheckBox.setChecked(true);
            this.otherReadChar = "r";
        } else {
            this.otherReadCheckBox.setChecked(false);
            this.otherReadChar = "-";
        }

        if (otherPerms[1]) {
            this.otherWriteCheckBox.setChecked(true);
            this.otherWriteChar = "w";
        } else {
            this.otherWriteCheckBox.setChecked(false);
            this.otherWriteChar = "-";
        }

        if (otherPerms[2]) {
            this.otherExecCheckBox.setChecked(true);
            this.otherExecChar = "x";
        } else {
            this.otherExecCheckBox.setChecked(false);
            this.otherExecChar = "-";
        }

        // For example, owner {true, true, false}, group {true, false, false} and other all false
        // give "rw-r-----".
        String permissionString = this.ownerReadChar + this.ownerWriteChar + this.ownerExecChar + this.groupReadChar + this.groupWriteChar + this.groupExecChar + this.otherReadChar + this.otherWriteChar + this.otherExecChar;

        this.permissionsText = (TextView) dialogView.findViewById(R.id.tv_permissions);

        this.permissionsText.setText(permissionString);

        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }

    /**
     * Click handler for the permission checkboxes: updates the permission character
     * of the clicked checkbox and sets the owner-read change listener.
     * @param source  the checkbox by which the click event occurred
     */
    public void onCheckboxClicked(View source)
    {
        // source must be a CheckBox, or the cast throws ClassCastException. Only the character
        // fields change here; neither the summary text nor any other checkbox is touched.
        boolean isChecked = ((CheckBox) source).isChecked();

        switch (source.getId()) {
            case R.id.group_exec:
                if (isChecked) {
                    this.groupExecChar = "x";
                    break;
                } else {
                    this.groupExecChar = "-";
                    break;
                }
            case R.id.group_read:
                if (isChecked) {
                    this.groupReadChar = "r";
                    break;
                } else {
                    this.groupReadChar = "-";
                    break;
                }
            case R.id.group_write:
                if (isChecked) {
                    this.groupWriteChar = "w";
                    break;
                } else {
                    this.groupWriteChar = "-";
                    break;
                }
            case R.id.other_exec:
                if (isChecked) {
                    this.otherExecChar = "x";
                    break;
                } else {
                    this.otherExecChar = "-";
                    break;
                }
            case R.id.other_read:
                if (isChecked) {
                    this.otherReadChar = "r";
                    break;
                } else {
                    this.otherReadChar = "-";
                    break;
                }
            case R.id.other_write:
                if (isChecked) {
                    this.otherWriteChar = "w";
                    break;
                } else {
                    this.otherWriteChar = "-";
                    break;
                }
            case R.id.owner_exec:
                // Also updates the group read character
                if (isChecked) {
                    this.ownerExecChar = "x";
                    this.groupReadChar = "r";
                    break;
                } else {
                    this.ownerExecChar = "-";
                    this.groupReadChar = "-";
                    break;
                }
            case R.id.owner_read:
                if (isChecked) {
                    this.ownerReadChar = "r";
                    break;
                } else {
                    this.ownerReadChar = "-";
                    break;
                }
            case R.id.owner_write:
                if (isChecked) {
                    this.ownerWriteChar = "w";
                    break;
                } else {
                    this.ownerWriteChar = "-";
                    break;
                }
            default:
                break;
        }

        // This runs after every click, whatever the checkbox, and replaces the owner-read
        // checkbox's previous change listener with a new one.
        this.ownerReadCheckBox.setOnCheckedChangeListener(new CheckboxListener(3, this));
    }
}
