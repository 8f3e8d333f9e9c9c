/*
 * Runnable that changes the FTP working directory for a list position and keeps the activity's
 * currentPath in step. A position equal to changeDirCode goes to homeDir, a ".." entry goes up
 * with CDUP, and any other entry is entered by name; a directory change that fails or throws is
 * passed to handleDeletedPath.
 */
package app.explorer;

import app.util.StorageHelper;
import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.debug.DebugLog;

import java.io.File;

public final class RemoteFolderOpener implements Runnable {
	public final RemoteExplorerActivityFTP activity;
	public final int position;

	public RemoteFolderOpener(RemoteExplorerActivityFTP activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		if (position == activity.changeDirCode) {
			try {
				activity.ftpClient.changeWorkingDirectory(activity.homeDir);

				activity.ftpClient.getReplyString();
				DebugLog.log();
				DebugLog.log();
				// Reply 550 is the FTP code for an unavailable file or directory; the toast adds
				// homeDir and a "No such file" line only when the reply lacks them, and
				// currentPath is still set to homeDir.
				if (activity.ftpClient.getReplyCode() == 550) {
					String errorMsg = activity.ftpClient.getReplyString();
					if (!errorMsg.contains(activity.homeDir)) {
						errorMsg += "\n" + activity.homeDir;
					}
					if (!errorMsg.contains("No such file")) {
						errorMsg += "\n" + "No such file or directory";
					}
					activity.showToast(App.getInstance().currentActivity, errorMsg);
				}
				activity.currentPath = activity.homeDir;
				DebugLog.log();
			} catch (Exception e) {
				DebugLog.log();
				activity.currentPath = "/";
			}
		} else {
			try {
				if (activity.fileAdapter.getItems().get(position).getName().trim().equals("..")) {
					DebugLog.log();
					try {
						activity.ftpClient.sendCommand("CDUP", null);
						// getParent turns "/a/b" into "/a" and returns null for "/".
						String parentPath = new File(activity.currentPath).getParent();
						activity.currentPath = parentPath;
						DebugLog.log();
					} catch (Exception e) {
						DebugLog.log();
						DebugLog.log();
						// Fallback when CDUP throws: a null path counts as "/", and the parent of
						// the current path, or "/" itself at the root, goes to handleDeletedPath.
						if (activity.currentPath == null) {
							activity.currentPath = "/";
						}
						String newPath = "/";
						if (!activity.currentPath.equals("/")) {
							newPath = new File(activity.currentPath).getParent();
						}
						DebugLog.log();
						RemoteExplorerActivityFTP.handleDeletedPath(activity, newPath);
					}
				} else {
					StorageHelper.ensureTrailingSlash(activity.currentPath);
					DebugLog.log();
					if (activity.currentPath == null) {
						activity.currentPath = "/";
					}
					String dirName = activity.fileAdapter.getItems().get(position).getName();
					String newPath = StorageHelper.ensureTrailingSlash(activity.currentPath) + dirName + "/"
							.replaceAll("//", "/");
					DebugLog.log();
					try {
						// currentPath changes only after the server accepts the new directory; a
						// false result or an exception leaves it untouched and returns.
						if (!activity.ftpClient.changeWorkingDirectory(newPath)) {
							RemoteExplorerActivityFTP.handleDeletedPath(activity, newPath);
							return;
						}
					} catch (Exception e) {
						DebugLog.log();
						DebugLog.log();
						RemoteExplorerActivityFTP.handleDeletedPath(activity, newPath);
						return;
					}
					activity.currentPath = newPath;
					activity.ftpClient.printWorkingDirectory();
					DebugLog.log();
				}
				activity.ftpClient.printWorkingDirectory();
				DebugLog.log();
			} catch (Exception e) {
			}
		}
	}}
