/*
 * Turns the Yes of a confirmation into the delete work for the screen that asked, keeping the
 * screen in owner and the entries in names for whichever step does the deleting. Modes 2 and 6 and
 * the default hand this listener to DelayedTask or DeferredRefresh on a background thread, which
 * read owner and names from it. Modes 1 and 5 start their own threads here, and mode 7 forwards
 * the same click to a PermissionClickListener.
 */
package app.explorer;

import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.PermissionClickListener;
import app.dialog.PermissionsDialog;
import app.storage.UiThread;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import ssh.FabDialogHolder;

/**
 * Yes button of a delete confirmation; mode picks the screen that owns the entries in names:
 * 1 the offline explorer (names in its current folder), 2 the local explorer (names in its
 * clipboardPath, deleted by DelayedTask 0), 5 the SFTP explorer (LsEntry items in the current
 * remote folder), 6 its local pane (DeferredRefresh 21), any other the local pane of the FTP
 * explorer (DeferredRefresh 2). Mode 7 is the OK button of the permissions dialog and applies the
 * permissions set there.
 */
public final class DeleteListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object names;
    public final int mode;

    public DeleteListener(Object owner, Object names, int mode) {
        this.owner = owner;
        this.names = names;
        this.mode = mode;
    }

    public DeleteListener(int mode, Object owner, String filePath) {
        // This form stores one path string as names, so it suits only modes whose handler does not
        // treat names as a List.
        this(owner, filePath, mode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                deleteOffline((ActivityOfflineExplorer) owner);
                break;
            case 2:
                UiThread.runInBackground(new DelayedTask(0, this));
                break;
            case 5:
                deleteRemote((RemoteExplorerActivitySSH) owner);
                break;
            case 6:
                UiThread.runInBackground(new DeferredRefresh(21, this));
                break;
            case 7:
                new PermissionClickListener((PermissionsDialog) owner, 1).onClick(dialog, which);
                break;
            default:
                UiThread.runInBackground(new DeferredRefresh(2, this));
        }
    }

    private void deleteOffline(ActivityOfflineExplorer explorer) {
        // The folder is read before the thread starts, so the loop works in the folder that was
        // shown when Yes was tapped.
        String folder = StorageHelper.ensureTrailingSlash(explorer.currentPath);
        new Thread(() -> {
            for (Object name : (List) names) {
                File file = new File(folder + name);
                // The document API is the fallback for files on a removable card.
                if (!ActivityOfflineExplorer.deleteRecursively(file) && StorageHelper.isExternalFile(explorer.context, file)) {
                    StorageHelper.deleteFile(explorer.context, file);
                }
            }
            // Once every name has been tried, the selection is cleared and the folder is reloaded
            // on the main thread, whether or not each delete worked.
            UiThread.post(() -> {
                explorer.selectedItems.clear();
                explorer.loadDirectory(explorer.currentPath);
            });
        }).start();
    }

    /**
     * Shows the deleting dialog, whose cancel button stops the run, and deletes the entries on the
     * activity's connect thread with SftpTransferTask (folders are emptied first): after "Pipe
     * closed" it reconnects and starts again (UiTask 14); at the end DeferredRefresh 19 closes the
     * dialog and reloads the listing.
     */
    private void deleteRemote(RemoteExplorerActivitySSH ssh) {
        ssh.deleteRunning = true;
        FabDialogHolder progress = new FabDialogHolder(ssh.activity, new ToolbarClickListener(ssh, 1));
        ssh.activeDialog = progress.showDeletingDialog();
        // The list is copied, so later changes to names do not reach the running delete. Each path
        // the task reports is posted to the main thread and shown in the dialog's fabRight text
        // view.
        ssh.connectThread = new Thread(new SftpTransferTask(ssh, new ArrayList((List) names),
                path -> UiThread.post(() -> ((TextView) progress.fabRight).setText(path))));
        ssh.connectThread.start();
    }
}
