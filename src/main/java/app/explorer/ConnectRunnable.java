/*
 * Prepares an SSH session and runs a DownloadResultState task with it. The activity's own session
 * is used, or the shared one from AppState2, and it is connected if needed. A local destination
 * directory is then chosen, and a task is built from the activity's progress dialog, transfer
 * option and resume flag. The task is stored in the activity's helperState and executed. An
 * exception from the connection check hands control to the activity's error handler and ends the
 * run.
 */
package app.explorer;

import android.text.TextUtils;

import app.util.AppState2;
import app.util.DownloadResultState;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.Vector;

public final class ConnectRunnable implements Runnable {
    public final RemoteExplorerActivitySSH sessionContainer;
    public final Vector sessionMode;

    public ConnectRunnable(RemoteExplorerActivitySSH sessionContainer, Vector sessionMode) {
        this.sessionContainer = sessionContainer;
        this.sessionMode = sessionMode;
    }

    @Override
    public void run() {

        Session abc = sessionContainer.connectionManager.session;
        if (abc == null) {
            // Falls back to the shared session when the activity has none. A null here goes to
            // handleSessionError, and no download is started.
            abc = AppState2.getInstance().session;
        }
        try {
            // Exceptions from connect are caught in the inner block, so only the isConnected check
            // can end the run early.
            if (!abc.isConnected()) {
                try {
                    abc.connect();
                }
                catch (Exception e) {

                }
            }
        }
        catch (Exception e) {
            sessionContainer.handleSessionError();
            return;
        }

        sessionContainer.helperState = null;

        // With the shared window active, the destination is the directory held in
        // RemoteExplorerHolder.currentDir; otherwise it comes from the preferences below.
        if (sessionContainer.sharedWindowActive) {
            sessionContainer.helperState = new DownloadResultState(sessionContainer.activity, abc, null, null, sessionMode, RemoteExplorerHolder.currentDir, sessionContainer.currentRemotePath, sessionContainer.downloadProgressDialog, sessionContainer.transferOption, false, sessionContainer.resumeTransfer);
        } else {
            boolean localPath = sessionContainer.prefs.getBoolean("save_last_local_dir", true);
            String destDir = sessionContainer.prefs.getString("last_local_dir", "");
            // The saved last_local_dir is used only if save_last_local_dir is on (default true)
            // and the saved value is non-empty. For example, with the option off, localDir is used
            // even when a saved directory exists.
            if (!localPath || TextUtils.isEmpty(destDir)) {
                destDir = sessionContainer.localDir;
            }
            sessionContainer.helperState = new DownloadResultState(sessionContainer.activity, abc, null, null, sessionMode, destDir, sessionContainer.currentRemotePath, sessionContainer.downloadProgressDialog, sessionContainer.transferOption, false, sessionContainer.resumeTransfer);
        }

        // All settings travel through the constructor, so execute gets an empty Void array.
        sessionContainer.helperState.execute(new Void[0]);
    }
}
