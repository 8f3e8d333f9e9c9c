/*
 * Holds the SSH remote explorer activity behind an SshCallback, and adds no methods of its own.
 */
package app.explorer;

import app.callbacks.SshCallback;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class RemoteLongClickCallback implements SshCallback {
	public final RemoteExplorerActivitySSH activity;

	public RemoteLongClickCallback(RemoteExplorerActivitySSH activity) {
		this.activity = activity;
	}
}
