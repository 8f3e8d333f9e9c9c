/*
 * Creates a new file, named by a dialog result, in the local explorer's current folder. It refuses
 * names already listed and falls back to an external-storage creation path when the direct one
 * fails. With closeAction 0 it requests storage access instead, and the connection-state callback
 * is left empty.
 */
package app.explorer;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import app.ssh.connect.ConnectionCallback;
import listeners.ClickListener;
import app.util.StorageHelper;

import java.io.File;

public final class NewItemCallback implements ClickListener, ConnectionCallback {
    public final int closeAction;
    public final LocalExplorerActivity activity;

    public NewItemCallback(LocalExplorerActivity lActivityLocal, int adapterType) {
        this.closeAction = adapterType;
        this.activity = lActivityLocal;
    }

    @Override
    public final void onStateChanged(boolean connected) {
    }

    @Override
    public final void onResult(String file) {
        int i;
        StringBuilder sb;

        switch (this.closeAction) {
            case 0:

                StorageHelper.requestStorageAccess(this.activity);
                break;
            default:
                i = 0;
                // The comparison ignores case, so "Notes.txt" is refused when "notes.txt" is
                // listed; only entries held by the adapter are checked, not the disk.
                while (i < this.activity.fileAdapter.files.size()) {
                    if (((File) this.activity.fileAdapter.files.get(i)).getName().equalsIgnoreCase(file)) {
                        String currentItemMode = this.activity.resources.getString(R.string.menu_new_item_already_exist);
                        StorageHelper.showToast(this.activity.activityContext, currentItemMode + " " + file);
                        return;
                    }
                    i++;
                }

                String str = this.activity.currentPath;

                String str2 = StorageHelper.ensureTrailingSlash(str) + file;

                // On success the current folder is reloaded so the new entry shows up.
                if (StorageHelper.createNewFile(str2)) {
                    this.activity.loadPath(activity.currentPath);
                    break;
                } else {

                    File file2 = new File(StorageHelper.ensureTrailingSlash(activity.currentPath));
                    // The fallback is tried only when isExternalFile accepts the folder.
                    // createFile is called with false, and a reload follows only if it reports
                    // success, with no message otherwise.
                    if (StorageHelper.isExternalFile(activity.appContext, file2)) {
                        File fileAfter = new File(str2);
                        if (StorageHelper.createFile(activity.appContext, fileAfter, false)) {
                            this.activity.loadPath(activity.currentPath);
                        }
                    } else {
                        // Any other failure shows the "already exists" string followed by the full
                        // path.
                        sb = new StringBuilder();
                        sb.append(this.activity.appContext.getResources().getString(R.string.menu_new_item_already_exist));
                        sb.append(" ");
                        sb.append(str2);
                        StorageHelper.showToast(this.activity.activityContext, sb.toString());
                    }
                }

                break;
        }

    }
}
