/*
 * Runs one timed step for a transfer or connection object, chosen by kind. Kinds 0, 2 and 6 bump a
 * counter on their target once per run. Kind 4 keeps an SSH session alive or reconnects it. Kind 5
 * and the default branch compute the average transfer speed for a progress dialog, and kind 7 acts
 * as a connection watchdog. The rate is set wherever the task is scheduled; DownloadResultState
 * runs kind 0 every 1000 ms.
 */
package app.util;

import app.ssh.connect.ConnectionManager;
import app.debug.DebugLog;
import app.dialog.DownloadDialog;
import app.explorer.DeferredRefresh;
import app.explorer.SftpTask;
import app.explorer.TransferProgressDialog;
import app.progress.ProgressDialog2;
import app.selection.SelectRangeRunnable;
import ssh.SshConnectTask;
import app.storage.FileTransferTask;
import app.storage.TransferStats;
import app.storage.UiThread;
import app.transfer.UploadThread;

import de.melrario.powerftp.R;
import de.melrario.powerftp.TransferService;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.Timer;
import java.util.TimerTask;

public final class PeriodicTickTask extends TimerTask {

    // kind selects what the target object is and what a tick does with it
    public int kind;
    /**
     * Cast in run to the type that kind expects; a mismatched pair throws ClassCastException
     * there.
     */
    public final Object target;

    public PeriodicTickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Selects the default branch, which posts the speed to the main thread through SftpTask.
     */
    public PeriodicTickTask(ProgressDialog2 task) {
        this(8, task);
    }

    /**
     * Selects kind 5, which reports the speed through DownloadDialog.fileTask.
     */
    public PeriodicTickTask(TransferProgressDialog task) {
        this(5, task);
    }

    @Override
    public final void run() {
        int i = this.kind;
        final Object task = this.target;
        switch (i) {
            case 0:
                ((DownloadResultState) task).tickCount++;
                break;
            case 1:
                ((TransferService) task).getClass();
                break;
            case 2:
                ((SftpUploadTask) task).pendingCount++;
                break;
            case 3:
                // Passes this task itself to DeferredRefresh, which runs off the main thread.
                UiThread.runInBackground(new DeferredRefresh(3, this));
                break;
            case 4:
                try {
                    // Takes the shared session if the activity has none and reconnects when it is
                    // still missing or disconnected, then sends a keep-alive. Any failure along
                    // the way triggers another connectSession.
                    if (((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).session == null)
                        ((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).session = AppState2.getInstance().session;
                    if (((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).session == null
                            || !((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).session.isConnected())
                        ((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).connectSession();
                    StorageHelper.postStatus(((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).resources
                            .getString(R.string.sending_keep_alive_msg));
                    ((RemoteExplorerActivitySSH) ((SelectRangeRunnable) task).activity).session.sendKeepAliveMsg();
                } catch (Exception ie) {
                    ((RemoteExplorerActivitySSH) ((SelectRangeRunnable) this.target).activity).connectSession();
                }
                break;
            case 5:
                long transferred3 = (int) ((TransferProgressDialog) task).ssh.downloadProgressDialog.currentTransferred;
                long startTime3 = AppState2.getInstance().startTime;
                long currentTime3 = System.currentTimeMillis();

                TransferProgressDialog dlg3 = ((TransferProgressDialog) task).ssh.downloadProgressDialog;
                // The tracker's timestamp is taken on the first tick, so the speed is an average
                // since then, not since the previous tick.
                if (dlg3.speedTracker == null) {
                    dlg3.speedTracker = new TransferStats();
                    dlg3.speedTracker.timestamp = System.currentTimeMillis();
                }
                synchronized (dlg3.speedTracker) {
                    try {
                        // The divisor is whole elapsed seconds: 5,000,000 bytes after 2,500 ms
                        // gives 5,000,000 / 2 = 2,500,000 B/s. During the first second the divisor
                        // is 0, so the ArithmeticException is caught and nothing is shown.
                        dlg3.speedTracker.value = transferred3
                                / ((currentTime3 - dlg3.speedTracker.timestamp) / 1000);

                        String speed3 = "";
                        // At 1,000,000 B/s or more the speed reads as MB/s with three decimals,
                        // e.g. "2.500 MB/s". Below that it reads as whole KB/s, e.g. 750,000 gives
                        // "750 KB/s".
                        if (dlg3.speedTracker.value >= 1000000) {
                            speed3 = String.format(StorageHelper.getLocale(dlg3.ssh.appContext), "%.3f",
                                    (double) dlg3.speedTracker.value / 1000000)
                                    + " MB/s";
                        } else
                            speed3 = ((int) dlg3.speedTracker.value / 1000) + " KB/s";
                        final String finalSpeed3 = speed3;
                        try {
                            ((FileTransferTask) DownloadDialog.fileTask).updateProgress(finalSpeed3);
                        } catch (Exception e) {
                        }
                        // The speed text is also kept in AppState2.title.
                        AppState2.getInstance().title = finalSpeed3;
                    } catch (Exception e) {
                    }
                }
                break;
            case 6:
                ((UploadThread) task).totalBytesDone++;
                break;
            case 7:
                // connection watchdog: give up once the timeout has passed
                ((SshConnectTask) task).retries += 1000;
                // Each run first adds 1000 to retries. On a once-a-second schedule this counts
                // milliseconds, so a timeout of 10,000 is passed on the eleventh run.
                if (((SshConnectTask) task).retries > ((ConnectionManager) ((SshConnectTask) task).connection).timeout) {
                    // Errors from disconnecting or interrupting are ignored, so the timer is still
                    // cancelled and onTimeout still called.
                    try {
                        DebugLog.log();
                        DebugLog.log();
                        ((ConnectionManager) ((SshConnectTask) task).connection).session.disconnect();
                        ((ConnectionManager) ((SshConnectTask) task).connection).connectThread.interrupt();
                    } catch (Exception e) {
                    }
                    ((Timer) ((SshConnectTask) task).timer).cancel();
                    ConnectionManager.onTimeout((ConnectionManager) ((SshConnectTask) task).connection);
                }
                break;
            default:
                // Same calculation as kind 5, but for a ProgressDialog2, and the text goes to the
                // main thread through SftpTask mode 14.
                long transferred = (int) ((ProgressDialog2) task).currentTransferred;
                long startTime = AppState2.getInstance().startTime;
                long currentTime = System.currentTimeMillis();

                if (((ProgressDialog2) task).speedTracker == null) {
                    ((ProgressDialog2) task).speedTracker = new TransferStats();
                    ((ProgressDialog2) task).speedTracker.timestamp = System.currentTimeMillis();
                }
                synchronized (((ProgressDialog2) task).speedTracker) {
                    try {
                        ((ProgressDialog2) task).speedTracker.value = transferred
                                / ((currentTime - ((ProgressDialog2) task).speedTracker.timestamp) / 1000);

                        String speed = "";
                        if (((ProgressDialog2) task).speedTracker.value >= 1000000) {
                            speed = String.format(StorageHelper.getLocale(((ProgressDialog2) task).context), "%.3f",
                                    (double) ((ProgressDialog2) task).speedTracker.value / 1000000)
                                    + " MB/s";
                        } else
                            speed = ((int) ((ProgressDialog2) task).speedTracker.value / 1000) + " KB/s";
                        final String finalSpeed = speed;
                        UiThread.runOnMainThread(
                                new SftpTask(((ProgressDialog2) task), 14, finalSpeed));
                        AppState2.getInstance().title = finalSpeed;
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
