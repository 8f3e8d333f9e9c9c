/*
 * Routes context-menu actions for a local file in the offline explorer by matching the action
 * string exactly against five menu ids. Details builds a FileModel for FileInfoDialogs, and edit
 * and rename hand the file to the activity. Delete goes through the activity's confirmation, and
 * favorites creates an FtpTransferTask for the file's path. Any other string does nothing.
 */
package app.explorer;

import androidx.appcompat.widget.Toolbar;

import app.format.SizeFormatter;
import app.model.FileModel;
import app.transfer.FtpTransferTask;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;

import java.io.File;
import java.util.ArrayList;

public final class ExplorerHelper {
    public final ActivityOfflineExplorer activity;

    public ExplorerHelper(ActivityOfflineExplorer owner) {
        activity = owner;
    }

    public final void handleMenuAction(File file, String action) {
        Toolbar toolbar = ActivityOfflineExplorer.actionBarToolbar;
        if (action.equals("menu_item_details")) {
            String name = file.getName();
            String size = SizeFormatter.formatSize(file.length());
            // size holds text from SizeFormatter, not a byte count.
            FileModel model = new FileModel();
            model.name = name;
            model.size = size;
            model.path = file.getAbsolutePath();
            model.isDirectory = file.isDirectory();
            FileInfoDialogs.showRemoteFileInfo(activity, model);
            return;
        }
        if (action.equals("menu_item_edit_file")) {
            activity.openFile(file);
            return;
        }
        if (action.equals("menu_item_delete")) {
            ArrayList selected = new ArrayList();
            selected.add(file.getName());
            String message = activity.resources
                    .getString(R.string.activity_servers_delete_sure_one);
            // The selection list holds bare names only, so the directory is stored in
            // pendingDeletePath before the confirmation opens.
            activity.pendingDeletePath = activity.currentPath;
            activity.confirmDelete(message, selected);
            return;
        }
        if (action.equals("menu_item_rename")) {
            activity.showRenameDialog(file);
            return;
        }
        if (action.equals("menu_item_to_favorites")) {
            new FtpTransferTask(activity, null, null,
                                  activity.cachedSetting, -1, 0,
                                  file.getPath());
        }
    }
}
