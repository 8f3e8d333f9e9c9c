/*
 * Handles a dialog click in the SFTP explorer by checking the name typed into folderNameInput
 * against selectedName and the adapter's filenames. Only when no check sets nameUpdated is an
 * SftpTask of kind 1 for that name run through UiThread.runInBackground.
 */
package app.explorer;

import android.content.DialogInterface;

import app.storage.UiThread;
import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class DeleteEntryClickListener implements DialogInterface.OnClickListener {

    public final RemoteExplorerActivitySSH ssh;
    public final String selectedName;
    public final String parentPath;

    public DeleteEntryClickListener(RemoteExplorerActivitySSH ssh, String selectedName, String parentPath) {
        this.ssh = ssh;
        this.selectedName = selectedName;
        this.parentPath = parentPath;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String itemName = ssh.folderNameInput.getText().toString();
        boolean nameUpdated = false;
        for (int i = 0; i < ssh.fileAdapter.items.size(); i++) {
            // An unchanged name sets nameUpdated on every pass, so then the task runs only for an
            // empty list. Any other name is blocked only by a non-null entry with that filename.
            if (!this.selectedName.equals(itemName)) {
                if (ssh.fileAdapter.items.get(i) == null
                        || !((ChannelSftp.LsEntry) ssh.fileAdapter.items.get(i)).getFilename().equals(itemName)) {
                    continue;
                }
                // No separator is added, so "/home/" and "a.txt" give "/home/a.txt".
                String fullPath = parentPath + ((ChannelSftp.LsEntry) ssh.fileAdapter.items.get(i)).getFilename();
                ssh.showMessage(fullPath);
            }
            nameUpdated = true;
        }
        if (!nameUpdated) {
            UiThread.runInBackground(new SftpTask(this, 1, itemName));
        }
    }
}
