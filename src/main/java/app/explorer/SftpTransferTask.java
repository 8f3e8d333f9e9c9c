/*
 * Deletes a list of SFTP entries in the activity's current remote directory, one at a time through
 * deleteRecursive, over a new sftp channel on the shared session. The session comes from AppState2
 * and is reconnected through the activity when it is missing or closed. A failed reconnect ends
 * the task with nothing posted. After the last entry, DeferredRefresh kind 19 is posted to the UI
 * thread. Once opened, the channel is disconnected in finally.
 */
package app.explorer;

import android.text.TextUtils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;

import app.ssh.connect.ConnectionManager;
import listeners.ScanListener;
import app.listeners.UiTask;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import events.ErrorEvent;

public final class SftpTransferTask implements Runnable {
    public final RemoteExplorerActivitySSH activity;
    public final ArrayList files;
    public final ScanListener listener;

    public SftpTransferTask(RemoteExplorerActivitySSH activity, ArrayList files, ScanListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Channel channel = null;
        try {
            activity.session = AppState2.getInstance().session;

            if (activity.session == null || !activity.session.isConnected()) {
                boolean connected = activity.connectSession();
                if (connected) {
                    activity.session = AppState2.getInstance().session;
                }
                if (!connected) {
                    return;
                }
            }

            channel = activity.session.openChannel("sftp");
            channel.setInputStream(null);
            // Waits at most 2800 ms for the channel; a timeout lands in the outer catch.
            channel.connect(2800);
            ChannelSftp c = (ChannelSftp) channel;

            int processed = 0;

            for (int index = 0; index < files.size(); index++) {
                // Checked before each entry. Clearing deleteRunning stops the loop, and the
                // refresh is then not posted.
                if (!activity.deleteRunning) {
                    return;
                }

                String currentDir = StorageHelper.ensureTrailingSlash(activity.currentRemotePath)
                        .concat(((ChannelSftp.LsEntry) files.get(index)).getFilename());
                // A failure here is not caught locally; it ends the whole loop in the outer catch.
                c.ls(currentDir);

                // Errors inside one deletion are swallowed, so the remaining entries still run.
                try {
                    activity.deleteRecursive(c, currentDir, listener);
                } catch (Exception e) {
                    // ignore
                }

                processed++;
                // Example: with 3 entries the refresh posts after the third; an empty list posts
                // none.
                if (processed == files.size()) {
                    UiThread.post(new DeferredRefresh(19, this));
                }
            }
            return;
        } catch (Exception e) {
            String cause = "";
            try {
                // A null cause throws here and leaves cause empty, which takes the error branch.
                cause = e.getCause().toString();
            } catch (Exception ex) {
                // ignore
            }

            // Only a "Pipe closed" IOException cause queues the recovery task; any other failure
            // is reported and the completion task closes the dialog and reloads the listing.
            if (!TextUtils.isEmpty(cause) && cause != null && cause.equals("java.io.IOException: Pipe closed")) {
                ConnectionManager.getInstance().execute(new UiTask(14, this));
            } else {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = e.getMessage();
                EventBus.getDefault().post(errorEvent);
                UiThread.post(new DeferredRefresh(19, this));
            }
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }
}
