/*
 * A caller runs this on another thread and then reads result; volatile makes the value written by
 * run visible to the reading thread.
 */
package app.explorer;

import com.jcraft.jsch.Session;

import app.util.AppState2;
import de.melrario.powerftp.activities.LocalExplorerActivity;

/**
 * Checks on a worker thread whether the SFTP session of the local explorer is still connected
 * before an upload; result tells.
 */
public final class ConnectionCheckRunnable implements Runnable {
    public final LocalExplorerActivity activity;
    public final int mode = 0;
    public volatile boolean result;

    public ConnectionCheckRunnable(LocalExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Session session = AppState2.getInstance().session;
        // A missing session counts as not connected, so result is false.
        result = session != null && session.isConnected();
    }
}
