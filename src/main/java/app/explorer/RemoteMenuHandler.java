/*
 * Carries out the context-menu actions of the FTP explorer. onMenuAction handles a remote FTPFile
 * and onFileMenuAction a local File. Both dispatch on the same action keys (details, edit, delete,
 * rename, favorites), and the permissions key exists only on the remote side. Each action hands
 * off to a method or task of the host activity, and an unknown key does nothing. Details stores
 * the item's path in AppState2.protocol, with "/" in password2, before the details dialog or task
 * runs.
 */
package app.explorer;

import com.google.android.gms.internal.ads.q41;

import app.debug.DebugLog;
import app.format.SizeFormatter;
import org.apache.commons.net.ftp.FTPFile;
import app.misc.DialogTextWatcher;
import app.model.FileModel;
import app.storage.UiThread;
import tasks.UiTask;
import app.transfer.FtpTransferTask;
import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class RemoteMenuHandler {
    public final RemoteExplorerActivityFTP host;

    public RemoteMenuHandler(RemoteExplorerActivityFTP host) {
        this.host = host;
    }

    public final void onMenuAction(String action, FTPFile item) {
        DebugLog.trace();

        ArrayList selectedPositions = RemoteExplorerActivityFTP.selectedPositions;

        RemoteExplorerActivityFTP activity = this.host;
        String renameAction = "menu_item_rename";

        if (action.equals("menu_item_details")) {
            try {
                Calendar timestamp = item.getTimestamp();
                new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy").format(timestamp.getTime());
            } catch (Exception e) {
            }

            // The model carries the name, the formatted size and the directory flag; a symbolic
            // link also gets its link target and isLink set.
            FileModel fi = new FileModel();
            String fileName = item.getName();
            fi.name = fileName;

            String sizeText = SizeFormatter.formatSize(item.getSize());
            fi.size = sizeText;

            boolean isDirectory = item.isDirectory();
            boolean fileCheckEnabled = item.isSymbolicLink();
            fi.isDirectory = isDirectory;

            if (fileCheckEnabled) {
                fi.linkTarget = item.getLink();
                fi.isLink = true;
            } else {
                fi.isLink = false;
            }

            String tempPath = activity.currentPath;
            String path;
            // A slash is added only to paths longer than one character, so the root is not
            // doubled: "/pub" gives "/pub/" while "/" stays "/".
            if (tempPath.length() > 1) {
                path = tempPath.concat("/");
            } else {
                path = tempPath;
            }

            String filePath = q41.n(path, fileName);

            AppState2.getInstance().protocol = filePath;
            AppState2.getInstance().password2 = "/";

            DebugLog.trace();
            DebugLog.trace();
            DebugLog.trace();
            DebugLog.trace();

            try {
                // The keep-alive timer is cancelled before the details task starts; any exception
                // from cancel is ignored.
                activity.keepAliveTimer.cancel();
            } catch (Exception e) {
            }

            DialogTextWatcher detailsTask = new DialogTextWatcher(activity, fi, 23);
            activity.runTaskWithProgress(detailsTask, 2);
            return;
        }

        boolean isEdit = action.equals("menu_item_edit_file");

        if (isEdit) {
            // Editing runs off the UI thread through UiTask mode 23 with the item.
            UiThread.runInBackground(new UiTask(activity, 23, item));
            return;
        }

        boolean isDelete = action.equals("menu_item_delete");

        if (isDelete) {
            String confirmText = activity.resources.getString(R.string.activity_servers_delete_sure_one);
            ArrayList pathsToDelete = new ArrayList();
            pathsToDelete.add(item);

            String currentPath = activity.currentPath;
            String separator = File.separator;

            // When currentPath does not end with File.separator, it is rebuilt through q41.p with
            // the separator; this changes the activity's field itself.
            if (!currentPath.endsWith(separator)) {
                activity.currentPath = q41.p(new StringBuilder(), activity.currentPath, separator);
            }

            // A one-item list is confirmed with the single-item delete message.
            activity.confirmDeleteItems(confirmText, pathsToDelete);
            return;
        }

        String permissionsAction = "menu_item_permissions";
        boolean matches = action.equals(permissionsAction);

        if (matches) {
            activity.showPermissionsDialog(item);
            return;
        }

        matches = action.equals(renameAction);
        if (matches) {
            activity.showRenameDialog(item);
            return;
        }

        isDelete = action.equals("menu_item_to_favorites");

        if (isDelete) {
            activity.addToFavorites(item);
        }
    }

    /**
     * Handles the same action keys as onMenuAction, applied to a local File.
     */
    public final void onFileMenuAction(File file, String action) {
        ArrayList selectedPositions = RemoteExplorerActivityFTP.selectedPositions;

        RemoteExplorerActivityFTP activity = this.host;

        // Local details read the length and directory flag from the file system and add the
        // absolute path; the AppState2 path is built from RemoteExplorerHolder.currentDir, not
        // from the file's own parent.
        if (action.equals("menu_item_details")) {
            DebugLog.trace();
            String fileName = file.getName();
            String sizeText = SizeFormatter.formatSize(file.length());
            FileModel details = new FileModel();
            details.name = fileName;
            details.size = sizeText;
            details.path = file.getAbsolutePath();
            details.isDirectory = file.isDirectory();
            String dir = RemoteExplorerHolder.currentDir;
            String dirWithSlash;
            if (dir.length() > 1) {
                dirWithSlash = dir.concat("/");
            } else {
                dirWithSlash = dir;
            }

            String str = q41.n(dirWithSlash, fileName);

            AppState2.getInstance().protocol = str;
            AppState2.getInstance().password2 = "/";

            FileInfoDialogs.showRemoteFileInfo(activity, details);
            DebugLog.trace();
            return;
        }
        boolean matches = action.equals("menu_item_edit_file");
        if (matches) {
            DebugLog.trace();
            activity.openFileEditor(file);
            return;
        }
        matches = action.equals("menu_item_delete");
        if (matches) {
            DebugLog.trace();
            ArrayList namesToDelete = new ArrayList();
            // pendingCommand receives the local folder, rebuilt through q41.p with File.separator
            // when it lacks one; only the bare file name goes into the list.
            activity.pendingCommand = RemoteExplorerHolder.currentDir;
            String basePath = activity.pendingCommand;
            String separator = File.separator;
            if (!basePath.endsWith(separator)) {
                activity.pendingCommand = q41.p(new StringBuilder(), activity.pendingCommand, separator);
            }

            namesToDelete.add(file.getName());
            String confirmText = activity.resources.getString(R.string.activity_servers_delete_sure_one);
            // Unlike the remote delete, this uses confirmDelete with names instead of
            // confirmDeleteItems with file objects.
            activity.confirmDelete(confirmText, namesToDelete);
            return;
        }
        boolean isRename = action.equals("menu_item_rename");
        if (isRename) {
            DebugLog.trace();
            // Rename opens when AppState2.dialogOpen, the activity's isProVersion or
            // AppState2.isPro is true. Otherwise the Go Pro button shakes if the shared window is
            // open, and nothing happens if it is not.
            if (!AppState2.getInstance().isPro) {
                if (!AppState2.getInstance().dialogOpen && !activity.isProVersion && activity.sharedWindowOpen) {
                    activity.shakeGoProButton();
                    return;
                }
            }

            if (!AppState2.getInstance().dialogOpen && !activity.isProVersion) {
                if (AppState2.getInstance().isPro) {
                    activity.showLocalRenameDialog(file);
                }

                return;
            } else {
                activity.showLocalRenameDialog(file);
                return;
            }
        }
        isRename = action.equals("menu_item_to_favorites");
        if (isRename) {
            DebugLog.trace();
            // The absolute path gets a trailing slash and goes to a new FtpTransferTask, along
            // with the activity's ftpType and the arguments -1 and 0.
            String favoritePath = StorageHelper.ensureTrailingSlash(file.getAbsolutePath());
            new FtpTransferTask(activity.contextActivity, null, null, activity.ftpType, -1, 0, favoritePath);
        }
    }
}
