/*
 * Stops whatever long-running job a progress dialog stands for when the user cancels it. The
 * constructor pairs a mode number with the object that owns the job, and onCancel casts that
 * object to the type the mode expects. Download and upload modes only clear a running flag that
 * the worker must check itself. Connect and search modes also interrupt or cancel the task
 * directly.
 */
package app.connection;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.explorer.ConnectionTask;
import app.search.RemoteSearch;
import app.storage.FileInfoCounters;
import app.util.ProgressState;
import app.util.UiUpdateRunnable;
import app.util.UploadCleanupTask;
import app.util.UploadTask;
import de.melrario.powerftp.activities.MainActivity;

/**
 * What cancelling a progress dialog stops, chosen by mode: 2 an FTP download, 3 an SFTP download,
 * 4 an FTP upload, 5 an SFTP upload, 6 and 7 a connect, 9 and 10 a remote search.
 */
public final class ConnectionHelper implements DialogInterface.OnCancelListener {
    /**
     * Any mode not listed in onCancel, for example 1 or 8, makes cancelling do nothing.
     */
    public final int mode;
    /**
     * This must be of the type that the mode's case casts to, or onCancel throws
     * ClassCastException.
     */
    public final Object target;

    public ConnectionHelper(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.mode) {
            case 2:
                ((UiUpdateRunnable) this.target).context.running = false;
                return;
            case 3:
                ((ProgressState) this.target).owner.running = Boolean.FALSE;
                return;
            case 4:
                ((UploadTask) this.target).running = Boolean.FALSE;
                return;
            case 5:
                ((UploadCleanupTask) this.target).owner.running = false;
                return;
            case 6: {
                // The SSH thread is interrupted before the task is cancelled. A task with no
                // thread yet is still cancelled.
                ConnectionTask task = (ConnectionTask) this.target;
                if (task.sshThread != null) {
                    task.sshThread.interrupt();
                }
                task.cancel(true);
                return;
            }
            case 7: {
                // Both the worker thread and the connect task are null-checked, so cancelling
                // before either exists is harmless.
                MainActivity activity = (MainActivity) this.target;
                if (activity.workerThread != null) {
                    activity.workerThread.interrupt();
                }
                if (activity.connectTask != null) {
                    activity.connectTask.cancel(true);
                }
                return;
            }
            case 9:
                // the FTP search's walk stops at the next folder
                RemoteSearch.cancelled = true;
                ((AsyncTask) this.target).cancel(true);
                return;
            case 10:
                // This is a static flag, so it also reaches a search other than the one in target.
                // It is set before the AsyncTask is cancelled.
                FileInfoCounters.searchCancelled = true;
                ((AsyncTask) this.target).cancel(true);
                return;
            default:
        }
    }
}
