/*
 * Dispatches context-menu action ids for files. handleFileAction covers a local File and
 * handleMenuAction covers an SFTP LsEntry. Each compares the id with fixed strings and hands off
 * to dialogs, tasks or confirmations on the activity; an id that matches none does nothing. The
 * details actions store detailPath and detailBase in the AppState2 singleton before the info is
 * shown, so the info display can read them from there.
 */
package app.explorer;

import com.google.android.gms.internal.ads.q41;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.transfer.FtpTransferTask;
import app.model.FileModel;
import app.format.SizeFormatter;
import menus.MenuUtils;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class FileActionHandler {
    public final RemoteExplorerActivitySSH activity;

    public FileActionHandler(RemoteExplorerActivitySSH activity) {
        this.activity = activity;
    }

    // --- Lokale Datei ---
    public final void handleFileAction(File file, String actionId) {
        final String LOG_PREFIX = RemoteExplorerActivitySSH.TAG;
        // Builds a FileModel with the formatted size, absolute path and directory flag, so a local
        // file goes through the same info dialog as remote entries.
        if (actionId.equals("menu_item_details")) {
            String name = file.getName();
            String size = SizeFormatter.format(file.length());
            FileModel fm = new FileModel();
            fm.name = name;
            fm.size = size;
            fm.path = file.getAbsolutePath();
            fm.isDirectory = file.isDirectory();

            // The detail path is built from "/" and the bare file name, not the absolute path, and
            // "/" is the base.
            AppState2.getInstance().detailPath = MenuUtils.concat("/", name);
            AppState2.getInstance().detailBase = "/";
            FileInfoDialogs.showRemoteFileInfo(activity, fm);
        } else if (actionId.equals("menu_item_edit_file")) {
            activity.openLocalFileEditor(file);
        } else if (actionId.equals("menu_item_delete")) {
            // Delete confirmation takes a list of names; a one-item list reuses the multi-delete
            // path with the single-item wording.
            ArrayList files = new ArrayList<>();
            files.add(file.getName());
            activity.confirmDelete(activity.resources.getString(R.string.activity_servers_delete_sure_one), files);
        } else if (actionId.equals("menu_item_rename")) {
            // Non-pro users get the go-pro shake when preferenceFlag is off and the shared window
            // is active. In the else branch, showRenameLocalDialog is reached only when isPro is
            // true.
            if (!AppState2.getInstance().isPro && !activity.preferenceFlag && activity.sharedWindowActive) {
                activity.shakeGoProButton();
            } else {
                if (AppState2.getInstance().isPro) {
                    activity.showRenameLocalDialog(file);
                } else {
                    if (AppState2.getInstance().isPro) {
                        activity.showRenameLocalDialog(file);
                    }
                }
            }
        } else if (actionId.equals("menu_item_to_favorites")) {
            String host = file.getAbsolutePath();
            // Constructs an FtpTransferTask with null host and user, server id -1, flag 0 and the
            // absolute path, while the SSH branch passes the real host, user, server id and flag
            // 1.
            FtpTransferTask transferTask = new FtpTransferTask(activity.activity, null, null, activity.connectionType, -1, 0, host);
        }
    }

    // --- Entry für SSH ---
    public final void handleMenuAction(String actionId, ChannelSftp.LsEntry entry) {
        final String LOG_PREFIX = RemoteExplorerActivitySSH.TAG;
        if (actionId.equals("menu_item_details")) {
            long lastAccess = entry.getAttrs().getMTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy");
            String date = sdf.format(lastAccess);
            String name = entry.getFilename();
            long fileSize = entry.getAttrs().getSize();
            // A negative size reported by the server is clamped to 0 before formatting.
            if (fileSize < 0) { fileSize = 0; }
            SizeFormatter.format(fileSize);

            String filename = name;
            String path = activity.currentRemotePath;
            // A slash is added only when the path is longer than one character. Root "/" with
            // "a.txt" therefore gives "/a.txt" rather than "//a.txt", while "/home" becomes
            // "/home/" before the name is joined.
            if (path.length() > 1) {
                path += "/";
            }
            AppState2.getInstance().detailPath = q41.n(path, filename);
            AppState2.getInstance().detailBase = "/";
            // The entry is handed to SftpConnectTask through UiThread.runInBackground instead of
            // building the dialog here.
            UiThread.runInBackground(new SftpConnectTask(activity, entry));
        } else if (actionId.equals("menu_item_edit_file")) {
            activity.editRemoteFile(entry);
        } else if (actionId.equals("menu_item_delete")) {
            // Same one-item list pattern as the local delete, but holding the LsEntry itself
            // rather than a name.
            ArrayList entries = new ArrayList<>();
            entries.add(entry);
            activity.showDeleteEntriesConfirmation(activity.resources.getString(R.string.activity_servers_delete_sure_one), entries);
        } else if (actionId.equals("menu_item_permissions")) {
            activity.showPermissionsDialog(entry);
        } else if (actionId.equals("menu_item_rename")) {
            activity.showRenameDialog(entry);
        } else if (actionId.equals("menu_item_to_favorites")) {
            // Builds the full remote path of the entry from the current directory and its file
            // name.
            String pathSsh = StorageHelper.ensureTrailingSlash(activity.currentRemotePath) + entry.getFilename();
            FtpTransferTask transferTaskSsh = new FtpTransferTask(activity, activity.host, activity.username, activity.connectionType, activity.serverId, 1, pathSsh);
        }
    }
}
