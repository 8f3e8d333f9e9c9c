/*
 * Runnable that reloads the SSH remote explorer's listing through its owner's activity: mode 0
 * reloads the current remote path, and any other mode calls loadRemoteDir with an empty string.
 */
package app.explorer;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class PathLoadRunnable implements Runnable {
    public final RemoteMenuHandler2 owner;
    public final int mode;

    public PathLoadRunnable(RemoteMenuHandler2 pathLoader, int mode) {
        this.mode = mode;
        this.owner = pathLoader;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        RemoteMenuHandler2 pathLoader = this.owner;
        switch (currentMode) {
            case 0:
                // A null current path is replaced with "/" and stored, so this load and later ones
                // start from the root.
                if (pathLoader.activity.currentRemotePath == null) {
                    pathLoader.activity.currentRemotePath = "/";
                }
                RemoteExplorerActivitySSH remoteExplorerActivitySSH = pathLoader.activity;
                remoteExplorerActivitySSH.loadRemoteDir(remoteExplorerActivitySSH.currentRemotePath);
                return;
            default:
                pathLoader.activity.loadRemoteDir("");
                return;
        }
    }
}
