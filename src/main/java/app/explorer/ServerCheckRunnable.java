/*
 * When run, makes the owner's SSH remote explorer load a directory. The mode decides whether it
 * reloads the current location or loads the empty path.
 */
package app.explorer;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

/**
 * Mode 0 reloads the current remote path, storing "/" first when none is set. Every other mode
 * loads the empty path.
 */
public final class ServerCheckRunnable implements Runnable {
    public final int mode;
    public final RemoteExplorerCallbacks owner;

    public ServerCheckRunnable(RemoteExplorerCallbacks owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        RemoteExplorerCallbacks callbacks = this.owner;
        RemoteExplorerActivitySSH activity;

        switch (this.mode) {
            case 0:
                activity = callbacks.activity;
                // A null path is replaced by "/" and written back, so later reads of
                // currentRemotePath also see the root.
                if (activity.currentRemotePath == null) {
                    activity.currentRemotePath = "/";
                }

                String path = activity.currentRemotePath;
                activity.loadRemoteDir(path);
                return;
            default:
                activity = callbacks.activity;
                // Any mode other than 0, such as 1, passes "" and leaves currentRemotePath
                // unchanged.
                activity.loadRemoteDir("");
                return;
        }
    }
}
