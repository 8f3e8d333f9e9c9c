/*
 * Takes the text typed into a local-explorer dialog and either navigates to it or creates a folder
 * from it. Creation first rejects a name that is already in the listing. It then tries a plain
 * directory create and, if that fails, tries again through the app context when the current folder
 * is external storage. Success reloads the current folder, and any failure shows a toast.
 */
package app.explorer;

import java.io.File;

import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import app.ssh.connect.ConnectionCallback;
import listeners.ClickListener;

/**
 * Text entered in a dialog of the local explorer: mode 0 (the path dialog) opens that folder, any
 * other mode creates a folder of that name in the current folder. As a connection callback it
 * does nothing.
 */
public final class NewFolderCallback implements ClickListener, ConnectionCallback {
    public final LocalExplorerActivity activity;
    public final int mode;

    public NewFolderCallback(LocalExplorerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onStateChanged(boolean connected) {
    }

    @Override
    public void onResult(String name) {
        if (mode == 0) {
            activity.loadPath(name);
            return;
        }
        // Names are compared case-insensitively, as for new files.
        for (Object entry : activity.fileAdapter.files) {
            if (((File) entry).getName().equalsIgnoreCase(name)) {
                String exists = activity.resources.getString(R.string.menu_new_item_already_exist);
                StorageHelper.showToast(activity.activityContext, exists + " " + name);
                return;
            }
        }
        // For currentPath "/sdcard" and name "new", this builds "/sdcard/new".
        String path = StorageHelper.ensureTrailingSlash(activity.currentPath) + name;
        // The second route runs only when the plain create returns false and the current folder is
        // judged external.
        if (StorageHelper.createDirectory(path)
                || (StorageHelper.isExternalFile(activity.appContext, new File(activity.currentPath))
                && StorageHelper.createFile(activity.appContext, new File(path), true))) {
            activity.loadPath(activity.currentPath);
        } else {
            // On this failure the toast shows the full path, whereas the duplicate case shows only
            // the name.
            String exists = activity.resources.getString(R.string.menu_new_item_already_exist);
            StorageHelper.showToast(activity.activityContext, exists + " " + path);
        }
    }
}
