/*
 * Applies the checkbox choices of a PermissionsDialog to the remote entry waiting in
 * RemoteExplorerActivitySSH.pendingEntryHolder. On a type 1 click it first copies each of the nine
 * checkboxes into the dialog's character fields, then joins them into a string such as
 * "rwxr-xr-x". It adds a leading file-type letter from the entry's SFTP attributes, turns both
 * strings into an integer mode through ProgressTask, and queues a SelectRangeRunnable in the
 * background with the entry and that mode.
 */
package app.dialog;

import android.content.DialogInterface;

import app.explorer.RemoteEntryHolder;
import app.storage.UiThread;

import com.google.android.gms.internal.ads.q41;
import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import menus.MenuUtils;

import app.selection.SelectRangeRunnable;

/**
 * Handles click events for the permission change dialog.
 */
public final class PermissionClickListener implements DialogInterface.OnClickListener
{
    /**
     * Only type 1 does any work; every other value, including the 2 that PermissionsDialog gives
     * its Cancel button, reaches default and does nothing.
     */
    public final int type;

    public final PermissionsDialog dialog;

    public PermissionClickListener(PermissionsDialog dialog, int type)
    {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        switch (this.type) {
            case 1:
                // The checkboxes are read again here rather than trusting the character fields, so
                // the string matches what is on screen when OK is pressed.
                if (this.dialog.ownerReadCheckBox.isChecked()) {
                    this.dialog.ownerReadChar = "r";
                } else {
                    this.dialog.ownerReadChar = "-";
                }

                if (this.dialog.ownerWriteCheckBox.isChecked()) {
                    this.dialog.ownerWriteChar = "w";
                } else {
                    this.dialog.ownerWriteChar = "-";
                }

                if (this.dialog.ownerExecCheckBox.isChecked()) {
                    this.dialog.ownerExecChar = "x";
                } else {
                    this.dialog.ownerExecChar = "-";
                }

                if (this.dialog.groupReadCheckBox.isChecked()) {
                    this.dialog.groupReadChar = "r";
                } else {
                    this.dialog.groupReadChar = "-";
                }

                if (this.dialog.groupWriteCheckBox.isChecked()) {
                    this.dialog.groupWriteChar = "w";
                } else {
                    this.dialog.groupWriteChar = "-";
                }

                if (this.dialog.groupExecCheckBox.isChecked()) {
                    this.dialog.groupExecChar = "x";
                } else {
                    this.dialog.groupExecChar = "-";
                }

                if (this.dialog.otherReadCheckBox.isChecked()) {
                    this.dialog.otherReadChar = "r";
                } else {
                    this.dialog.otherReadChar = "-";
                }

                if (this.dialog.otherWriteCheckBox.isChecked()) {
                    this.dialog.otherWriteChar = "w";
                } else {
                    this.dialog.otherWriteChar = "-";
                }

                if (this.dialog.otherExecCheckBox.isChecked()) {
                    this.dialog.otherExecChar = "x";
                } else {
                    this.dialog.otherExecChar = "-";
                }

                // The order is owner, group, other, each as read, write, execute; with every box
                // checked except group write and other write, the result is "rwxr-xr-x".
                String permString = this.dialog.ownerReadChar + this.dialog.ownerWriteChar + this.dialog.ownerExecChar + this.dialog.groupReadChar + this.dialog.groupWriteChar + this.dialog.groupExecChar + this.dialog.otherReadChar + this.dialog.otherWriteChar + this.dialog.otherExecChar;
                // pendingEntryHolder must have been set before the click; if it is null, reading
                // selected.entry throws a NullPointerException.
                RemoteEntryHolder selected = RemoteExplorerActivitySSH.pendingEntryHolder;
                ChannelSftp.LsEntry entry = selected.entry;

                // 16384 = directory, 40960 = symbolic link (file type bits)
                String typedPermString;
                // The directory check comes before the link check, so an entry whose attributes
                // report both gets "d"; for example a directory with "rwxr-xr-x" becomes
                // "drwxr-xr-x", and a plain file becomes "-rwxr-xr-x".
                if (entry.getAttrs().isDir()) {
                    typedPermString = MenuUtils.concat("d", permString);
                } else if (entry.getAttrs().isLink()) {
                    typedPermString = MenuUtils.concat("l", permString);
                } else {
                    typedPermString = MenuUtils.concat("-", permString);
                }

                // Both the typed string and the bare nine-character string go to q41.n, and
                // ProgressTask turns the result into the integer mode used below.
                int mode = new ProgressTask(q41.n(typedPermString, permString)).toMode();

                // The change runs off the UI thread, and the dialog is already closing when this
                // line is reached.
                UiThread.runInBackground(new SelectRangeRunnable(selected, mode, 11));
                break;
            default:
                break;
        }
    }
}
