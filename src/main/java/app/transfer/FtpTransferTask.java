/*
 * Runs one of two jobs, picked by kind. The seven-argument constructor fills the favorite fields
 * and at once hands the object to UiThread.runInBackground, so run inserts the row off the main
 * thread and then posts a toast. The other two constructors only store their arguments. For kind
 * 28, run passes the object to a DeferredRefresh. For kinds 26 and 27, run builds and starts the
 * transfer on the explorer's UI thread, and finish then waits on a background thread and goes back
 * to the UI thread to open the editor or refresh the list.
 */
package app.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import app.explorer.DeferredRefresh;
import app.explorer.NewFileDialogHandler;
import app.explorer.RemoteExplorerHolder;
import app.storage.UiThread;
import app.util.TransferDialogState;
import app.util.UploadTask;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.FileEditorActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.room.AppDatabase;
import models.FavoriteEntity;
import tasks.UiTask;

/**
 * Saves a folder as a favorite as soon as it is created: a local one (kind 0, no host) or one on
 * the saved server serverId (kind 1). The row is written in the background and a toast confirms it.
 * The FTP explorer also runs its transfers through it, once its session is checked: kind 26
 * downloads a remote file into the edit cache and opens it in the editor, kind 27 uploads the
 * selected local files of the shared window into the current remote folder, kind 28 uploads a
 * new (empty) file.
 */
public final class FtpTransferTask implements Runnable {
    /**
     * Read only on the favorite path, for the toast. Both transfer constructors leave it null.
     */
    public final Context context;
    public final String host;
    public final String user;
    public final String connectionType;
    /**
     * Stored into the favorite row. Both transfer constructors set it to -1.
     */
    public final int serverId;
    /**
     * In run, 28 selects the new-file path and 26 or 27 the explorer transfer. Any other value
     * takes the favorite path and is stored as the row's type.
     */
    public final int kind;
    public final String path;
    /**
     * Either the explorer itself or a UiTask whose owner leads to it. explorer() resolves both
     * forms.
     */
    public Object task;
    /**
     * For kind 26, finish treats element 0 as the downloaded local File.
     */
    public ArrayList files;
    public Object second;
    public Object third;
    /**
     * Set only by the kind-28 constructor. run does not read these itself, it hands the whole
     * object to DeferredRefresh.
     */
    public File file;
    public String remoteDir;
    public String fileName;

    /**
     * All final fields are assigned before the object is handed to the background thread, so run
     * always sees them set.
     */
    public FtpTransferTask(Context context, String host, String user, String connectionType, int serverId, int kind, String path) {
        this.context = context;
        this.host = host;
        this.user = user;
        this.connectionType = connectionType;
        this.serverId = serverId;
        this.kind = kind;
        this.path = path;
        UiThread.runInBackground(this);
    }

    /**
     * Kind 26: owner is the UiTask of the row menu, second the remote files, third the cache
     * folder. Kind 27: owner is the explorer, second the transfer settings, third the upload item.
     */
    public FtpTransferTask(Object owner, ArrayList files, Object second, Object third, int kind) {
        // Unlike the favorite constructor, this one does not schedule run.
        this.context = null;
        this.host = null;
        this.user = null;
        this.connectionType = null;
        this.serverId = -1;
        this.kind = kind;
        this.path = null;
        this.task = owner;
        this.files = files;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind at 28 and, like the other transfer constructor, does not schedule run.
     */
    public FtpTransferTask(Object task, File file, String remoteDir, String fileName) {
        this.context = null;
        this.host = null;
        this.user = null;
        this.connectionType = null;
        this.serverId = -1;
        this.kind = 28;
        this.path = null;
        this.task = task;
        this.file = file;
        this.remoteDir = remoteDir;
        this.fileName = fileName;
    }

    /**
     * Returns task itself when it is the explorer. Otherwise task must be a UiTask or the cast
     * throws ClassCastException. A NewFileDialogHandler owner yields its activity, and any other
     * owner is cast to the explorer.
     */
    private RemoteExplorerActivityFTP explorer() {
        if (task instanceof RemoteExplorerActivityFTP) {
            return (RemoteExplorerActivityFTP) task;
        }
        Object owner = ((UiTask) task).owner;
        return owner instanceof NewFileDialogHandler ? ((NewFileDialogHandler) owner).activity : (RemoteExplorerActivityFTP) owner;
    }

    @Override
    public final void run() {
        if (kind == 28) {
            // Code 6 and this object are handed over, and DeferredRefresh runs on the current
            // thread.
            new DeferredRefresh(6, this).run();
            return;
        }
        if (kind == 26 || kind == 27) {
            RemoteExplorerActivityFTP activity = explorer();
            // The AsyncTask is created and executed inside runOnUiThread, because
            // AsyncTask.execute must be called on the main thread.
            activity.runOnUiThread(() -> {
                android.os.AsyncTask transfer;
                if (kind == 26) {
                    // The download state is kept on the explorer as transferTask. second is the
                    // remote file list and third the cache folder path.
                    activity.transferTask = new TransferDialogState(activity, activity.ftpClient, files, (ArrayList) second,
                            activity.currentPath, (String) third, true, false, false);
                    transfer = activity.transferTask;
                } else {
                    // The upload goes from the selected local files into the explorer's
                    // currentPath, and the instance is kept as downloadHelper.
                    activity.downloadHelper = new UploadTask(activity.ftpClient, activity, files, activity.currentPath,
                            RemoteExplorerHolder.currentDir, activity.hasUpload, false, activity.selectionMode);
                    transfer = activity.downloadHelper;
                }
                // TransferDialogState reads its parameters as a String[]
                transfer.execute(kind == 26 ? new String[0] : new Object[0]);
                // finish blocks in get, so it runs on a background thread. Calling it here on the
                // UI thread would freeze the screen until the transfer ends.
                UiThread.runInBackground(() -> finish(activity, transfer));
            });
            return;
        }
        // type takes kind, so the row is a local favorite for 0 and a server favorite for 1.
        FavoriteEntity favorite = new FavoriteEntity();
        favorite.host = this.host;
        favorite.user = this.user;
        favorite.path = this.path;
        favorite.serverId = this.serverId;
        favorite.type = this.kind;
        AppDatabase.getDatabase().favoriteDao().insertAll(favorite);
        // The toast is posted only after insertAll returns. If the insert throws, run ends and no
        // toast appears.
        UiThread.runOnMainThread(() -> Toast.makeText(this.context, R.string.dialog_new_favorite_created, Toast.LENGTH_SHORT).show());
    }

    /**
     * Waits for the transfer, then opens the downloaded file in the editor or, after an upload,
     * enables the upload item again and lists the remote folder.
     */
    private void finish(RemoteExplorerActivityFTP activity, android.os.AsyncTask transfer) {
        try {
            // get waits for doInBackground to finish. Failure, cancellation and interruption are
            // all swallowed, so the UI step below runs in every case.
            transfer.get();
        } catch (Exception e) {
        }
        activity.runOnUiThread(() -> {
            if (kind == 26) {
                // The editor opens only when the local copy exists, so a download that produced no
                // file opens nothing.
                File edited = (File) files.get(0);
                if (edited.exists()) {
                    activity.lastEditedPath = edited.getPath();
                    // The authority is the package name plus .provider. FileProvider throws if no
                    // provider is declared for it.
                    Uri data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", edited);
                    Intent intent = new Intent(activity, FileEditorActivity.class);
                    intent.setData(data);
                    intent.putExtra("newFileText", "");
                    intent.putExtra("from_online", true);
                    activity.startActivity(intent);
                }
            } else {
                // The item is re-enabled only when third really is a MenuItem.
                if (third instanceof MenuItem) {
                    ((MenuItem) third).setEnabled(true);
                }
                // The remote list is reloaded after every upload, whatever its outcome.
                activity.loadRemoteList();
            }
        });
    }
}
