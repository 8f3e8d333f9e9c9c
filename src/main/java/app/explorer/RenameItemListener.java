/*
 * Applies a rename typed into a dialog when its button is pressed, with kind choosing the screen:
 * 0 the offline explorer, 1 the local explorer, 2 the FTP activity's local pane, 3 a task run with
 * progress, and any other value the SSH activity. Each rename branch reads the new name and
 * refuses it if a listed entry matches ignoring case. It then tries File.renameTo. If that fails
 * and isExternalFile reports the folder as external, it falls back to StorageHelper.renameFile;
 * otherwise it shows message plus the new name.
 */
package app.explorer;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.q41;

import app.util.BaseActivity;
import app.util.StorageHelper;
import app.support.DialogOkListener;
import app.storage.UiThread;
import app.debug.DebugLog;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class RenameItemListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * The item being renamed; every branch except kind 3 casts it to File.
     */
    public final Serializable item;
    public final BaseActivity owner;

    /**
     * The start of the failure text; a space and the target name follow it.
     */
    public final String message;

    public RenameItemListener(BaseActivity ownerRef, Serializable item, String message, int kind) {
        this.kind = kind;
        this.owner = ownerRef;

        this.item = item;
        this.message = message;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        switch (this.kind) {

            case 0: {
                // Taken verbatim without trimming, so leading or trailing spaces become part of
                // the new name.
                final String file = ((ActivityOfflineExplorer)this.owner).folderNameInput.getText().toString();
                final String path = StorageHelper.ensureTrailingSlash(((ActivityOfflineExplorer)this.owner).currentPath);
                // The target is built by q41.n from the folder path and the typed name.
                final File f2 = new File(q41.n(path, file));

                // The check ignores case: typing "photos" when "Photos" is listed is refused, and
                // if the renamed item is itself in this list, a change of case alone is refused
                // too.
                for (final File f : ((ActivityOfflineExplorer)this.owner).fileAdapter.items) {
                    if (f.getName().equalsIgnoreCase(file)) {
                        Toolbar toolbar = ActivityOfflineExplorer.actionBarToolbar;
                        ((ActivityOfflineExplorer) this.owner).showToast(((ActivityOfflineExplorer) this.owner).resources.getString(R.string.menu_new_item_already_exist) + " " + f.getName());
                        return;
                    }
                }

                File toBeRenamed = (File)this.item;

                // If the source no longer exists, the branch ends without any message.
                if (toBeRenamed.exists()) {
                    if (toBeRenamed.renameTo(f2)) {
                        ((ActivityOfflineExplorer) this.owner).loadDirectory(((ActivityOfflineExplorer) this.owner).currentPath);
                    }
                    else {
                        // The fallback depends on whether the current folder, not the file, counts
                        // as external.
                        File dest = new File(StorageHelper.ensureTrailingSlash(((ActivityOfflineExplorer)this.owner).currentPath));
                        boolean isOnExtSdCard = StorageHelper.isExternalFile(((ActivityOfflineExplorer) this.owner).context, dest);

                        if (isOnExtSdCard) {
                            // Receives the bare typed name rather than the full target path.
                            StorageHelper.renameFile(((ActivityOfflineExplorer)this.owner).context, (File) this.item, ((File)item).isDirectory(), file);

                            ((ActivityOfflineExplorer) this.owner).loadDirectory(((ActivityOfflineExplorer) this.owner).currentPath);
                        }
                        else {
                            // Uses a Toast here, while kind 2 and the SSH branch report failure
                            // through the activity's own message method.
                            Toast.makeText(((ActivityOfflineExplorer)this.owner).context, this.message + " " + f2.getName(), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                break;
            }

            case 1: {

                final String file = ((LocalExplorerActivity)this.owner).folderNameEdit.getText().toString();
                final String path = StorageHelper.ensureTrailingSlash(((LocalExplorerActivity)this.owner).currentPath);
                final File f2 = new File(q41.n(path, file));

                for (final File f : ((LocalExplorerActivity)this.owner).fileAdapter.items) {
                    if (f.getName().equalsIgnoreCase(file)) {

                        // Here the duplicate notice goes through UiThread.post rather than a
                        // direct call on the activity.
                        UiThread.post(new LocalExplorerHolder((LocalExplorerActivity) this.owner, ((LocalExplorerActivity) this.owner).resources.getString(R.string.menu_new_item_already_exist) + " " + f.getName(), 0));
                        return;
                    }
                }


                File toBeRenamed = (File)this.item;

                if (toBeRenamed.exists()) {
                    if (toBeRenamed.renameTo(f2)) {
                        ((LocalExplorerActivity) this.owner).loadPath(((LocalExplorerActivity) this.owner).currentPath);
                    }
                    else {
                        File dest = new File(StorageHelper.ensureTrailingSlash(((LocalExplorerActivity)this.owner).currentPath));
                        boolean isOnExtSdCard = StorageHelper.isExternalFile(((LocalExplorerActivity) this.owner).appContext, dest);

                        if (isOnExtSdCard) {
                            StorageHelper.renameFile(((LocalExplorerActivity)this.owner).appContext, (File) this.item, ((File)item).isDirectory(), file);

                            ((LocalExplorerActivity) this.owner).loadPath(((LocalExplorerActivity) this.owner).currentPath);
                        }
                        else {
                            Toast.makeText(((LocalExplorerActivity)this.owner).appContext, this.message + " " + f2.getName(), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                break;
            }

            case 2: {

                final String file;
                {
                    file = ((RemoteExplorerActivityFTP) this.owner).newFolderNameInput.getText().toString();
                    ((RemoteExplorerActivityFTP)this.owner).searchQuery = ((RemoteExplorerActivityFTP)this.owner).newFolderNameInput.getText().toString();
                }
                // The path and the listing come from static fields of RemoteExplorerHolder, not
                // from the activity.
                String sz = RemoteExplorerHolder.currentDir;
                final String path = StorageHelper.ensureTrailingSlash(sz);
                DebugLog.trace();

                for (File f : RemoteExplorerHolder.fileAdapter.files) {
                    if (f.getName().equalsIgnoreCase(file)) {
                        DebugLog.trace();


                        ((RemoteExplorerActivityFTP) this.owner).showErrorMessage(((RemoteExplorerActivityFTP) this.owner).resources.getString(R.string.menu_new_item_already_exist) + " " + f.getName());
                        return;
                    }
                }
                File dest = new File(q41.n(path, file));
                File rename = (File)this.item;

                if (rename.exists()) {
                    boolean isRenamed = rename.renameTo(dest);
                    // lastMessage takes the new name before the result is checked, so it is set
                    // even when renameTo fails.
                    RemoteExplorerActivityFTP.lastMessage = file;
                    if (isRenamed) {
                        ((RemoteExplorerActivityFTP)this.owner).localExplorer.refresh();
                    }
                    else {

                        // As in the other branches, the external check uses the folder path.
                        File remotePath = new File(path);
                        boolean isOnExternalSdCard = StorageHelper.isExternalFile(((RemoteExplorerActivityFTP)this.owner).appContext, remotePath);

                        if (isOnExternalSdCard) {

                            StorageHelper.renameFile(((RemoteExplorerActivityFTP)this.owner).appContext, (File) this.item, ((File)item).isDirectory(), file);
                            RemoteExplorerActivityFTP.lastMessage = file;
                            ((RemoteExplorerActivityFTP)this.owner).localExplorer.refresh();
                        }
                        else {
                            ((RemoteExplorerActivityFTP)this.owner).showErrorMessage(this.message + " " + dest.getName());
                        }
                    }
                }
                break;
            }

            case 3: {
                // Hands DialogOkListener(16, this) to runTaskWithProgress with mode 3; any
                // exception ends the handler without a message.
                try {
                    final DialogOkListener dial3 = new DialogOkListener(16, this);
                    ArrayList implForFile3 = RemoteExplorerActivityFTP.selectedPositions;
                    ((RemoteExplorerActivityFTP)this.owner).runTaskWithProgress(dial3, 3);
                    // Leaving the switch here, or returning in the catch, keeps kind 3 from
                    // falling into the SSH branch.
                    break;
                }
                catch (Exception e) {
                    return;
                }
            }

            default: {

                final String file = ((RemoteExplorerActivitySSH)this.owner).folderNameInput.getText().toString();
                // Unlike the other branches, this one adds the trailing separator inline:
                // "/upload" becomes "/upload/", while "/upload/" stays as is.
                String path = RemoteExplorerHolder.currentDir;
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }

                // Check against remote folder listing and block duplicates regardless of case
                for (final File f : RemoteExplorerHolder.fileAdapter.files) {
                    if (f.getName().equalsIgnoreCase(file)) {
                        ((RemoteExplorerActivitySSH) this.owner).showMessage(((RemoteExplorerActivitySSH) this.owner).resources.getString(R.string.menu_new_item_already_exist) + " " + f.getName());
                        return;
                    }
                }

                File dest = new File(q41.n(path, file));
                File rename = (File)this.item;

                if (rename.exists()) {
                    if (rename.renameTo(dest)) {
                        // defaultText is set only when a rename succeeds, either here or through
                        // the external fallback.
                        RemoteExplorerActivitySSH.defaultText = file;
                        ((RemoteExplorerActivitySSH)this.owner).localWindow.refresh();
                    }
                    else {

                        File remotePath = new File(path);
                        boolean isOnExternalSdCard = StorageHelper.isExternalFile(((RemoteExplorerActivitySSH)this.owner).appContext, remotePath);

                        if (isOnExternalSdCard) {

                            StorageHelper.renameFile(((RemoteExplorerActivitySSH)this.owner).appContext, (File) this.item, ((File)item).isDirectory(), file);
                            RemoteExplorerActivitySSH.defaultText = file;
                            ((RemoteExplorerActivitySSH)this.owner).localWindow.refresh();
                        }
                        else {
                            ((RemoteExplorerActivitySSH)this.owner).showMessage(this.message + " " + dest.getName());
                        }
                    }

                }
                break;
            }
        }

    }
}
