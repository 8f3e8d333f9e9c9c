/*
 * Wraps an SSH remote explorer activity as an ExplorerHandle, holding only that reference.
 */
package app.explorer;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import app.listeners.ExplorerHandle;

public final class SshExplorerRef implements ExplorerHandle {
    public final RemoteExplorerActivitySSH activity;

    public SshExplorerRef(RemoteExplorerActivitySSH activity) {
        this.activity = activity;
    }
}
