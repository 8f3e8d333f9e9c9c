/*
 * Runs one of many small actions chosen by an integer type code, and casts the untyped target to
 * whatever that code expects, so pairing a code with the wrong target throws ClassCastException.
 * Background actions such as deleting local files, walking a directory, uploading over FTP or
 * renaming over FTP post their follow-ups to the main thread as new DelayedTask, UiTask or
 * CodedTask objects. Several codes chain through each other by passing this task as the next
 * target. Type 27 posts 24 on a duplicate name, type 26 posts 25 when a rename fails, and type 18
 * posts 17 after an upload. Directory listing and sort choices come from static fields of
 * RemoteExplorerHolder that other code also reads and writes.
 */
package app.explorer;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.Callback;
import checks.Checks;
import app.crashreport.StatusBarTinter;
import app.debug.DebugLog;
import app.dialog.MessageDialogBuilder;
import app.dialogs.DialogBuilder;
import app.filters.PathFilter;
import app.ftp.RemoteListTask;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import app.connection.ConnectionHelper;
import app.explorer.DismissListener;
import app.misc.DialogTextWatcher;
import holders.DialogHolder;
import app.selection.SelectRangeRunnable;
import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.apache.commons.net.ftp.FTPReply;
import app.storage.UiThread;
import tasks.UiTask;
import app.tasks2.DirectoryLoadTask;
import app.tasks2.UpgradeDialog;
import app.tasks3.CodedTask;
import app.explorer.DeleteListener;
import app.ui.clicks.FavoritesItemClickListener;
import app.util.AppState;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.UploadTask;
import kotlin.io.FilesKt;
import kotlin.io.FileWalkDirection;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import filesort.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DelayedTask implements Runnable {
    /**
     * Selects the action in run(), and with it the runtime type that target must have.
     */
    public final int type;
    /**
     * Typed Object because each type code casts it differently, sometimes through several nested
     * holders.
     */
    public final Object target;

    public DelayedTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Expects a DeleteListener target whose names is a List of entry names relative to the owner
     * LocalExplorerActivity's clipboardPath.
     */
    private void deleteSelected() {
        // Counts entries whose deletion attempt did not throw, even if the delete itself returned
        // false.
        int i = 0;
        for (int j = 0; j < ((List) ((DeleteListener) this.target).names).size(); j++) {
            try {
                // ensureTrailingSlash joins the folder and the name with exactly one separator.
                File file = new File(StorageHelper.ensureTrailingSlash(((LocalExplorerActivity) ((DeleteListener) this.target).owner).clipboardPath) + ((String) ((List) ((DeleteListener) this.target).names).get(j)));
                if (file.isDirectory()) {
                    // When plain recursive deletion fails, external-storage files get a second
                    // attempt through StorageHelper.
                    if (!LocalExplorerActivity.deleteRecursive(file)) {
                        if (StorageHelper.isExternalFile(((LocalExplorerActivity) ((DeleteListener) this.target).owner).appContext, file)) {
                            StorageHelper.deleteFile(((LocalExplorerActivity) ((DeleteListener) this.target).owner).appContext, file);
                        }
                    }
                } else if (!file.delete() && StorageHelper.isExternalFile(((LocalExplorerActivity) ((DeleteListener) this.target).owner).appContext, file)) {
                    StorageHelper.deleteFile(((LocalExplorerActivity) ((DeleteListener) this.target).owner).appContext, file);
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Equality can only hold on the last pass and only if no entry threw. For example,
            // with three names where the second throws, i ends at 2 and CodedTask 29 is never
            // posted. An empty list posts nothing either.
            if (i == ((List) ((DeleteListener) this.target).names).size()) {
                UiThread.runOnMainThread(new CodedTask(29, this));
            }
        }
    }

    /**
     * Expects a UiTask whose owner is a LocalExplorerHolder. Exceptions are swallowed, so a failed
     * save leaves the earlier value in place.
     */
    private void saveLocalDir() {
        try {
            // Also mirrors the path into the AppState2 singleton before persisting it.
            AppState2.getInstance().currentPath = ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.currentPath;
            // The prefs and editor are created lazily and then cached on the activity for later
            // calls.
            if (((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsPrefs == null) {
                ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsPrefs = ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.getApplicationContext().getSharedPreferences("settings", 0);
            }
            if (((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsEditor == null) {
                ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsEditor = ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsPrefs.edit();
            }
            ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsEditor.putString("last_local_dir", ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.currentPath);
            ((LocalExplorerHolder) ((UiTask) this.target).owner).activity.settingsEditor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the listing for RemoteExplorerHolder.currentDir and hands it to the main thread as
     * UiTask 20. The final order, top to bottom, is "..", then the storage roots, then the sorted
     * directory content.
     */
    private void loadFiles() {
        RemoteExplorerHolder state = (RemoteExplorerHolder) this.target;
        new ArrayList();
        new ArrayList();
        String path = RemoteExplorerHolder.currentDir;
        Checks.requireParam(path, "dir");
        ArrayList contentFiles = new ArrayList();
        // maxDepth(1) limits the top-down walk to the start directory and its direct children, and
        // PathFilter decides which of those stay.
        Sequence walk = SequencesKt.filter(FilesKt.walk(new File(path), FileWalkDirection.TOP_DOWN).maxDepth(1), new PathFilter(path, 2));
        Iterator it = walk.iterator();
        while (it.hasNext()) {
            contentFiles.add((File) it.next());
        }
        // Sort modes 0 to 3 each pass their own number to FileComparator. Any other sortMode
        // leaves the walk order.
        if (RemoteExplorerHolder.sortMode == 0) {
            Collections.sort(contentFiles, new FileComparator(0, RemoteExplorerHolder.sortAscending, RemoteExplorerHolder.foldersFirst));
        }
        if (RemoteExplorerHolder.sortMode == 1) {
            FileComparator sortByType = new FileComparator(1, RemoteExplorerHolder.sortAscending, RemoteExplorerHolder.foldersFirst);
            // Only the type sort swallows comparator errors, so a failure here still lets the
            // listing be posted.
            try {
                Collections.sort(contentFiles, sortByType);
            } catch (Exception e) {
            }
        }
        if (RemoteExplorerHolder.sortMode == 2) {
            Collections.sort(contentFiles, new FileComparator(2, RemoteExplorerHolder.sortAscending, RemoteExplorerHolder.foldersFirst));
        }
        if (RemoteExplorerHolder.sortMode == 3) {
            Collections.sort(contentFiles, new FileComparator(3, RemoteExplorerHolder.sortAscending, RemoteExplorerHolder.foldersFirst));
        }
        // list the storage roots on top of the external root
        if (!state.inCurrentRoot && state.externalRoot.equals(RemoteExplorerHolder.currentDir)) {
            // Each root is inserted at index 0, so roots end up in reverse order. For example,
            // roots [A, B] give [B, A, content...].
            for (File file : (ArrayList<File>) state.roots) {
                if (file.isDirectory()) {
                    contentFiles.add(0, file);
                }
            }
        }
        try {
            // Add ".." on top unless at the root
            if (state.pathChanged && !state.pendingPath.equalsIgnoreCase(state.externalRoot)) {
                // Inserted after the roots, so ".." ends up first.
                contentFiles.add(0, new File(".."));
            }
        } catch (Exception e2) {
            // If the comparison throws, for instance because pendingPath is null, ".." is still
            // added whenever pathChanged is set.
            if (state.pathChanged) {
                contentFiles.add(0, new File(".."));
            }
        }
        // Runs after the listing is built and only changes the stored directory. replace removes
        // every "/.." occurrence, so "/sdcard/Music/.." becomes "/sdcard/Music".
        if (RemoteExplorerHolder.currentDir.endsWith("/..")) {
            RemoteExplorerHolder.currentDir = RemoteExplorerHolder.currentDir.replace("/..", "");
        }
        // The list goes to the main thread as UiTask code 20, with this task as its owner.
        UiThread.runOnMainThread(new UiTask(this, 20, contentFiles));
    }

    /**
     * The UiTask's owner must be a DelayedTask whose target is a RemoteExplorerHolder, like the one
     * type 8 posts. The prefs are created on first use. Errors are swallowed, so a failed write
     * goes unreported.
     */
    private void saveLastDir() {
        try {
            if (((RemoteExplorerHolder) ((DelayedTask) ((UiTask) this.target).owner).target).prefs == null) {
                ((RemoteExplorerHolder) ((DelayedTask) ((UiTask) this.target).owner).target).prefs = ((RemoteExplorerHolder) ((DelayedTask) ((UiTask) this.target).owner).target).context.getSharedPreferences("settings", 0);
            }
            ((RemoteExplorerHolder) ((DelayedTask) ((UiTask) this.target).owner).target).prefs.edit().putString("last_local_dir", RemoteExplorerHolder.currentDir).apply();
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        // Types 2, 3 and 10 do nothing. Any type without a case falls to default and needs a
        // SortOptionRunnable target.
        switch (this.type) {
            case 0:
                deleteSelected();
                break;
            case 1:
                ((LocalExplorerCallbacks) this.target).activity.swipeRefresh.setRefreshing(false);
                break;
            case 2:
            case 3:
                break;
            case 4: {
                // Here the target is a SelectRangeRunnable whose activity field holds
                // LocalExplorerCallbacks, not an activity.
                LocalExplorerActivity activity = ((LocalExplorerCallbacks) ((SelectRangeRunnable) this.target).activity).activity;
                activity.loadPath(activity.localDirectory);
                break;
            }
            case 5:
                saveLocalDir();
                break;
            case 6:
                ((SwipeRefreshLayout) ((DirectoryLoadTask) this.target).target).setRefreshing(false);
                break;
            case 7:
                saveLastDir();
                break;
            case 8:
                loadFiles();
                break;
            case 9:
                ((RemoteExplorerHolder) ((FavoritesItemClickListener) ((SelectRangeRunnable) this.target).activity).target).refresh();
                break;
            case 10:
                break;
            case 11:
                try {
                    UiThread.runOnMainThread(new DelayedTask(10, this));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 12:
                try {
                    ((MainActivity) ((DialogTextWatcher) this.target).second).toolbar.setTitle(R.string.app_name);
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
            case 13:
                AppState.skipNextAd = false;
                break;
            case 14: {
                // The dialog is built on App's current activity, while its results are stored on
                // this MainActivity.
                MainActivity activity = ((ConnectionHolder) this.target).activity;
                String str = "showProgressDialog 1: " + App.getInstance().currentActivity.getClass().getSimpleName();
                DebugLog.log();
                String str2 = "showProgressDialog 2: " + App.getInstance().currentActivity.getClass().getSimpleName();
                DebugLog.log();
                // DialogBuilder style 10. The cancel listener and the DismissListener stored in
                // pendingRequest are attached before show.
                activity.progressDialog = new DialogBuilder(App.getInstance().currentActivity, 10).create();
                activity.pendingRequest = new DismissListener(6, activity);
                activity.progressDialog.setOnCancelListener(new ConnectionHelper(7, activity));
                activity.progressDialog.setOnDismissListener(activity.pendingRequest);
                try {
                    // A failed show is swallowed, leaving progressDialog set but not visible.
                    activity.progressDialog.show();
                } catch (Exception e3) {
                }
                break;
            }
            case 15:
                ((ExplorerTaskHolder) this.target).target.showRemoteListing("24");
                break;
            case 16:
                DebugLog.log();
                ((ExplorerTaskHolder) this.target).target.showRemoteListing("26.1");
                break;
            case 17:
                ((LinearLayout) ((DialogHolder) ((DirectoryLoadTask) ((DelayedTask) this.target).target).owner).layout).setVisibility(View.GONE);
                break;
            case 18: {
                try {
                    ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).downloadHelper = new UploadTask(((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).ftpClient, ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).contextActivity, (ArrayList) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).files, ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).currentPath, (String) ((DirectoryLoadTask) this.target).target, ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).hasUpload, false, ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).selectionMode);
                    ((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).downloadHelper.execute(new String[0]).get();
                    UiThread.runOnMainThread(new DelayedTask(17, this));
                } catch (Exception e4) {
                    // The finally block below still runs before this return.
                    return;
                } finally {
                    // Whether the upload succeeded or failed, removes each file's same-named copy
                    // from the app cache directory. For example, an entry named a.txt deletes
                    // <cacheDir>/a.txt if it exists.
                    for (int i = 0; i < ((ArrayList) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).files).size(); i++) {
                        try {
                            String path = StorageHelper.ensureTrailingSlash(((RemoteExplorerActivityFTP) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).activity).appContext.getCacheDir().getAbsolutePath().toString()) + ((File) ((ArrayList) ((DialogHolder) ((DirectoryLoadTask) this.target).owner).files).get(i)).getName();
                            File reference = new File(path);
                            if (reference.exists()) {
                                reference.delete();
                            }
                        } catch (Exception e5) {
                        }
                    }
                }
                break;
            }
            case 19:
                // An empty pathOverride means a normal reload of the remote list. Otherwise the
                // list is rebuilt from pendingUris and the loading bar is hidden.
                if (TextUtils.isEmpty(((FtpPathHolder) this.target).activity.pathOverride)) {
                    String str3 = ((FtpPathHolder) this.target).activity.pathOverride;
                    DebugLog.log();
                    ((FtpPathHolder) this.target).activity.loadRemoteList();
                    break;
                }
                ((FtpPathHolder) this.target).activity.pendingUris.size();
                DebugLog.log();
                ((FtpPathHolder) this.target).activity.loadingBar.setVisibility(View.GONE);
                RemoteExplorerActivityFTP.updateFileList(((FtpPathHolder) this.target).activity, ((FtpPathHolder) this.target).activity.pendingUris);
                break;
            case 20:
                ((RemoteExplorerActivityFTP) ((RemoteListTask) this.target).owner).loadingBar.setVisibility(View.VISIBLE);
                break;
            case 21:
                ((RemoteExplorerActivityFTP) ((RemoteListTask) ((Callback) this.target).target).owner).loadRemoteList();
                break;
            case 22:
                ((ExplorerTaskHolder) this.target).target.showRemoteListing("30");
                break;
            case 23:
                ((FtpPathHolder) this.target).activity.loadRemoteList();
                break;
            case 24: {
                // Posted by type 27 with itself as target, so task.target is the DeleteListener
                // whose names holds an FTPFile here rather than a List.
                DelayedTask task = (DelayedTask) this.target;
                String userErr = ((RemoteExplorerActivityFTP) ((DeleteListener) task.target).owner).resources.getString(R.string.menu_new_item_already_exist);
                if (((DeleteListener) task.target).names != null) {
                    // When names is set, the FTPFile's name is appended on a second line of the
                    // message.
                    userErr = ((RemoteExplorerActivityFTP) ((DeleteListener) task.target).owner).resources.getString(R.string.menu_new_item_already_exist) + "\n" + ((FTPFile) ((DeleteListener) task.target).names).getName();
                }
                ((RemoteExplorerActivityFTP) ((DeleteListener) task.target).owner).showErrorMessage(userErr);
                break;
            }
            case 25: {
                // Posted by type 26, so task.target is the UpgradeDialog and its delegate leads
                // back to the DeleteListener.
                DelayedTask task = (DelayedTask) this.target;
                // The dialog text carries the FTP server's last reply, which is the one left by
                // the failed rename.
                new MessageDialogBuilder(((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) task.target).delegate).target).owner).activityInstance, 1).showResponseDialog("Could not rename: " + ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) task.target).delegate).target).owner).ftpClient.getReplyString()).show();
                break;
            }
            case 26: {
                try {
                    // renaming the item
                    boolean[] result = (boolean[]) ((UpgradeDialog) this.target).target;
                    FTPClient client = ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).ftpClient;
                    String oldName = ((FTPFile) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).names).getName();
                    String newName = ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).lastPath;

                    // RNTO is only sent after RNFR answered with a 3xx code
                    int renameFromCode = client.sendCommand("RNFR", oldName);
                    // Any 3xx reply counts as pending. For example, 350 lets RNTO go out, while
                    // 550 sets result to false without sending RNTO.
                    boolean renameFromOk = (
                            renameFromCode >= 300 && renameFromCode < 400
                    );

                    result[0] = !renameFromOk
                            ? false
                            : FTPReply.isPositiveCompletion(client.sendCommand("RNTO", newName));
                } catch (Exception e) {
                    try {
                        String str4 = "Error: " + ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).ftpClient.getReplyString();
                        ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).showToast(((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).contextActivity, str4);
                        // On an exception the refresh and the failure dialog below are both
                        // skipped, and the user only sees the toast.
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }

                try {
                    if (((boolean[]) ((UpgradeDialog) this.target).target)[0]) {
                        ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).pendingScrollActive = true;
                        ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).pendingScrollName = ((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner).lastPath;
                        RemoteExplorerActivityFTP.scheduleRefresh((RemoteExplorerActivityFTP) ((DeleteListener) ((DelayedTask) ((UpgradeDialog) this.target).delegate).target).owner);
                        break;
                    }
                    // Any rename failure that did not throw posts type 25 with this task as
                    // target, to show the server reply.
                    UiThread.runOnMainThread(new DelayedTask(25, this));
                    break;
                } catch (Exception e2) {
                    break;
                }
            }
            case 27: {
                // A one-element array lets code holding the UpgradeDialog report a boolean back.
                // Type 26 writes element 0 of such an array.
                boolean[] result = {false};
                RemoteExplorerActivityFTP owner = (RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner;
                // The typed name is stored in lastPath, which type 26 later uses as the rename
                // target.
                owner.lastPath = owner.newFolderNameInput.getText().toString();
                String n = owner.lastPath;
                DebugLog.log();
                // The name check is exact and case-sensitive against the adapter's FTPFile
                // entries. A match posts type 24 with this task and stops.
                for (int i2 = 0; i2 < owner.fileAdapter.files.size(); i2++) {
                    if (((FTPFile) owner.fileAdapter.files.get(i2)).getName().equals(owner.lastPath)) {
                        UiThread.runOnMainThread(new DelayedTask(24, this));
                        return;
                    }
                }
                if (!owner.currentPath.endsWith(File.separator)) {
                    String currentPath = owner.currentPath;
                }
                // Only reached when no entry has the same name.
                owner.runTaskWithProgress(new UpgradeDialog(this, result, 21), 7);
                break;
            }
            case 28:
                ((RemoteExplorerActivityFTP) ((StatusBarTinter) ((UiTask) this.target).owner).data).showRemoteListing("32");
                break;
            default:
                // Keeps the menu check mark equal to RemoteExplorerHolder.sortAscending.
                if (RemoteExplorerHolder.sortAscending) {
                    ((SortOptionRunnable) this.target).item.setChecked(true);
                } else {
                    ((SortOptionRunnable) this.target).item.setChecked(false);
                }
                break;
        }
    }
}
