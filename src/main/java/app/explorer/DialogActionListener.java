/*
 * Handles dialog results and item clicks for the offline explorer. In mode 0 any dialog result
 * becomes a storage access request. Every other mode treats the result as the name of a new folder
 * to create in the explorer's current path. An item click tidies the path, then passes the index
 * to a SelectRangeRunnable run in the background.
 */
package app.explorer;

import listeners.ClickListener;
import listeners.ItemSelectionListener;
import app.selection.SelectRangeRunnable;
import app.storage.UiThread;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;

import java.io.File;

public final class DialogActionListener implements ClickListener, ItemSelectionListener {
    public final int mode;
    public final ActivityOfflineExplorer owner;

    public DialogActionListener(ActivityOfflineExplorer owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResult(String newFolderName) {
        switch (this.mode) {
            case 0:
                StorageHelper.requestStorageAccess(this.owner);
                return;
            default:
                // The duplicate check ignores case and uses the names in the adapter's file list,
                // so "Docs" is refused when "docs" exists; the toast adds the typed name.
                for (int index = 0; index < this.owner.fileAdapter.files.size(); index++) {
                    if (((File) this.owner.fileAdapter.files.get(index)).getName().equalsIgnoreCase(newFolderName)) {
                        String message = this.owner.resources.getString(R.string.menu_new_item_already_exist);
                        StorageHelper.showToast(this.owner.instance, message + " " + newFolderName);
                        return;
                    }
                }

                // On success the current folder is listed again, so the new entry appears.
                if (StorageHelper.createDirectory(StorageHelper.ensureTrailingSlash(this.owner.currentPath) + newFolderName)) {
                    ActivityOfflineExplorer explorer = this.owner;
                    explorer.loadDirectory(explorer.currentPath);
                } else {
                    File parentDir = new File(StorageHelper.ensureTrailingSlash(this.owner.currentPath));
                    // Fall back to the storage access path for external volumes
                    if (StorageHelper.isExternalFile(this.owner.context, parentDir)) {
                        try {
                            if (StorageHelper.createFile(this.owner.context, new File(StorageHelper.ensureTrailingSlash(this.owner.currentPath) + newFolderName), true)) {
                                ActivityOfflineExplorer explorer = this.owner;
                                explorer.loadDirectory(explorer.currentPath);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // A failed create on a non-external path shows the same already-exists
                        // message as a duplicate.
                        String message = this.owner.resources.getString(R.string.menu_new_item_already_exist);
                        StorageHelper.showToast(this.owner.instance, message + " " + newFolderName);
                    }
                }

                return;
        }
    }

    @Override
    public final void onItemClicked(final int i) {
        ActivityOfflineExplorer explorer = this.owner;
        // Each non-overlapping pair of slashes becomes one, so "/a//b" becomes "/a/b" and "///"
        // becomes "//"; this runs before the background task starts.
        explorer.currentPath = explorer.currentPath.replaceAll("\\/\\/", "/");
        UiThread.runInBackground(new SelectRangeRunnable(this, i, 8));
    }
}
