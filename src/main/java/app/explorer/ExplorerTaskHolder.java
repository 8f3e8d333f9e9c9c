/*
 * Carries only the explorer reference; it cannot change and has no behaviour of its own.
 */
package app.explorer;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

/**
 * The FTP explorer whose listing a DelayedTask step (15, 16, 22) shows again.
 */
public final class ExplorerTaskHolder {
    public final RemoteExplorerActivityFTP target;

    public ExplorerTaskHolder(RemoteExplorerActivityFTP target) {
        this.target = target;
    }
}
