/*
 * Runnable that, if the SSH server is reachable, stores a new DownloadResultState for the given
 * files and path in the activity's helperState, executes it, and opens path plus the file's name
 * for editing when the result is true.
 */
package app.explorer;

import app.util.DownloadResultState;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.Vector;

public final class SshFileUploader implements Runnable {
	public final RemoteExplorerActivitySSH ssh;
	public final Vector files;
	public final String path;
	public final File file;

	public SshFileUploader(RemoteExplorerActivitySSH ssh, Vector files, String path, File file) {
		this.ssh = ssh;
		this.files = files;
		this.path = path;
		this.file = file;
	}

	@Override
	public void run() {
		if (ssh.isServerReachable()) {
			ssh.helperState = new DownloadResultState(ssh.activity, ssh.session, null, null, files, path, ssh.currentRemotePath, ssh.downloadProgressDialog, true, false, false);
		} else {
			return;
		}
		try {
			boolean value = (Boolean) ssh.helperState.execute().get();
			if (value) {
				// path is joined to the name with no separator, so it must end in one: "/cache/"
				// and "a.txt" give "/cache/a.txt".
				ssh.openRemoteFileForEdit(new File(path + file.getName()));
			}
		} catch (Exception e) {
		}
	}

}
