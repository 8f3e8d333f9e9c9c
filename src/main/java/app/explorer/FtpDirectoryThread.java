/*
 * Runs on its own thread and asks the FTP explorer activity to run a DialogOkListener (code 17,
 * holding this thread) through runTaskWithProgress with argument 12. currentPath is volatile so
 * writes made here are visible to other threads. Any exception resets it to "/".
 */
package app.explorer;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.support.DialogOkListener;
import app.debug.DebugLog;

import java.util.ArrayList;

public final class FtpDirectoryThread extends Thread  {
    public volatile String currentPath = "/";
    public final RemoteExplorerActivityFTP ftpActivity;

    public FtpDirectoryThread(RemoteExplorerActivityFTP ftp) {

        ftpActivity = ftp;
    }

    @Override
    public final void run() {
        try {
            DebugLog.trace();
            DialogOkListener runnableWithResult = new DialogOkListener(17, this);
            RemoteExplorerActivityFTP activity = ftpActivity;
            ArrayList selectedPositions = RemoteExplorerActivityFTP.selectedPositions;
            activity.runTaskWithProgress(runnableWithResult, 12);
        } catch (Exception e) {

            // On failure the path goes back to the root "/".
            this.currentPath = "/";
        }
    }
}
