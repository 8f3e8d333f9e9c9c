/*
 * Dispatches a local file's context-menu choice, given as a string id, to the matching
 * LocalExplorerActivity action: details, edit, delete, rename or add to favorites. An id that
 * matches none of these does nothing.
 */
package app.explorer;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;

import java.io.File;
import java.util.ArrayList;

import app.format.SizeFormatter;
import app.model.FileModel;
import app.transfer.FtpTransferTask;

public final class LocalFileMenuHandler {
    public final LocalExplorerActivity activity;

    public LocalFileMenuHandler(LocalExplorerActivity activity) {
        this.activity = activity;
    }

    public final void onMenuItemSelected(File file, String itemId) {
        LocalFileMenuHandler handler = LocalExplorerActivity.menuHandler;
        LocalExplorerActivity activity = this.activity;
        activity.getClass();
        // Details shows a FileModel built from the file, with its length formatted by
        // SizeFormatter.
        if (itemId.equals("menu_item_details")) {
            String name = file.getName();
            String size = SizeFormatter.formatSize(file.length());
            FileModel model = new FileModel();
            model.name = name;
            model.size = size;
            model.path = file.getAbsolutePath();
            model.isDirectory = file.isDirectory();
            FileInfoDialogs.showRemoteFileInfo(activity, model);
        } else if (itemId.equals("menu_item_edit_file")) {
            activity.openFile(file);
        } else if (itemId.equals("menu_item_delete")) {
            // Delete passes a one-name list to the confirm dialog. clipboardPath is set to the
            // current directory first, so the dialog acts on that directory.
            ArrayList list = new ArrayList<>();
            list.add(file.getName());
            String message = activity.resources.getString(R.string.activity_servers_delete_sure_one);
            activity.clipboardPath = activity.currentPath;
            activity.showDeleteConfirm(message, list);
        } else if (itemId.equals("menu_item_rename")) {
            activity.showRenameDialog(file);
        } else if (itemId.equals("menu_item_to_favorites")) {
            // Favorites constructs an FtpTransferTask with the file's path and the activity's
            // connection type.
            new FtpTransferTask(activity, null, null, activity.connectionType, -1, 0, file.getPath());
        }
    }
}
