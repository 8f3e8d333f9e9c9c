/*
 * Handles two inputs for the offline explorer. A typed path is resolved, checked and loaded. A
 * speed-dial action creates a favorite, a file or a folder. Path handling writes currentPath and
 * pendingPath up front, restores the previous directory if the path fails, and always finishes
 * with loadDirectory.
 */
package app.explorer;

import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.q41;

import app.dialog.CreateItemDialog;
import app.storage.UiThread;
import app.util.StorageHelper;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;

import app.transfer.FtpTransferTask;

import listeners.ClickListener;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.io.File;

/**
 * Serves both the directory click callback and the speed-dial menu of the offline explorer
 * activity.
 */
public final class SpeedDialListener implements SpeedDialView.OnActionSelectedListener, ClickListener {
    public final ActivityOfflineExplorer activity;

    public SpeedDialListener(ActivityOfflineExplorer activity) {
        this.activity = activity;
    }

    @Override // listener.ClickListener
    public final void onResult(String path) {
        ActivityOfflineExplorer activityOfflineExplorer = this.activity;
        // The previous directory, restored and reloaded when the requested path is not an existing
        // directory.
        String str = activityOfflineExplorer.currentPath;
        // Inside a subdirectory with a base path set, the path is resolved against basePath;
        // otherwise it is resolved against the external storage root.
        if (!TextUtils.isEmpty(activityOfflineExplorer.basePath) && activityOfflineExplorer.inSubDir) {
            path = q41.p(new StringBuilder(), activityOfflineExplorer.basePath, path);
        } else {
            // With no base path, or outside a subdirectory, "/docs" becomes the external storage
            // root followed by "/docs".
            path = Environment.getExternalStorageDirectory().toString() + path;
        }
        // A result without a leading slash gets one, so "docs" becomes "/docs".
        if (!path.startsWith("/")) {
            path = "/".concat(path);
        }
        // Both fields are set before the check and rolled back below on failure.
        activityOfflineExplorer.currentPath = path;
        activityOfflineExplorer.pendingPath = path;
        File file = new File(path);
        // Only an existing directory is accepted; a regular file with that name is treated the
        // same as a missing path.
        if (file.exists() && file.isDirectory()) {
            str = path;
        } else {
            // Unknown directory: report it and stay in the previous one
            String strL = q41.l(file, new StringBuilder("No such directory: "));
            String finalMessage = strL;
            // The error text is shown through a MessageTask of kind 0, posted to the main thread.
            UiThread.runOnMainThread(new MessageTask(activityOfflineExplorer, finalMessage, 0));
            // Rolling both fields back means a failed entry such as "/nope" leaves the explorer in
            // its old folder.
            activityOfflineExplorer.currentPath = str;
            activityOfflineExplorer.pendingPath = str;
        }
        // Runs on both branches, so the listing is always reloaded.
        activityOfflineExplorer.loadDirectory(str);
    }

    @Override // menu.MenuListener
    public final boolean onActionSelected(SpeedDialActionItem item) {
        ActivityOfflineExplorer activityOfflineExplorer = this.activity;
        // Each known id closes the speed dial and returns true; the default branch returns true
        // without closing it.
        switch (item.getId()) {
            case R.id.menu_id_new_favorite:
                Toolbar toolbar = ActivityOfflineExplorer.actionBarToolbar;
                // A favorite is only created when nothing is selected; the speed dial closes in
                // every case.
                if (activityOfflineExplorer.selectedItems.size() < 1) {
                    String strEnsureTrailingSlash = StorageHelper.ensureTrailingSlash(activityOfflineExplorer.currentPath);
                    // The new FtpTransferTask is not stored; it gets the cached setting and, as
                    // its last argument, the current folder ending in a slash.
                    new FtpTransferTask(activityOfflineExplorer, null, null, activityOfflineExplorer.cachedSetting, -1, 0, strEnsureTrailingSlash);
                }
                activityOfflineExplorer.speedDial.close();
                return true;
            case R.id.menu_id_new_file:
                Toolbar toolbar2 = ActivityOfflineExplorer.actionBarToolbar;
                // The new-file dialog pairs an OfflineExplorerCallbacks in mode 1 with dialog type
                // 1, opened on the activity's instance field.
                OfflineExplorerCallbacks offlineExplorerCallbacks = new OfflineExplorerCallbacks(activityOfflineExplorer, 1);
                ActivityOfflineExplorer activityOfflineExplorer3 = activityOfflineExplorer.instance;
                new CreateItemDialog(activityOfflineExplorer3, offlineExplorerCallbacks, 1).showNewItemDialog();
                activityOfflineExplorer.speedDial.close();
                return true;
            case R.id.menu_id_new_folder:
                Toolbar toolbar3 = ActivityOfflineExplorer.actionBarToolbar;
                // The new-folder dialog mirrors the file case, but with a DialogActionListener in
                // mode 1 and dialog type 0.
                DialogActionListener dialogActionListener = new DialogActionListener(activityOfflineExplorer, 1);
                ActivityOfflineExplorer activityOfflineExplorer4 = activityOfflineExplorer.instance;
                new CreateItemDialog(activityOfflineExplorer4, dialogActionListener, 0).showNewItemDialog();
                activityOfflineExplorer.speedDial.close();
                return true;
            // Unknown ids still report the event as handled.
            default:
                return true;
        }
    }
}
