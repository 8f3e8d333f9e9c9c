/*
 * Runnable that collects the files selected in the RemoteExplorerHolder adapter and starts an
 * SftpUploadTask for them, kept in the activity's navigationState, or shows a
 * select-at-least-one-item message when nothing is selected. With windowsMode on, a listing
 * accepted by hasWindowsDrive blocks the upload, and an unreachable server skips it.
 */
package app.explorer;

import android.os.Looper;

import app.util.AppState2;
import app.util.StorageHelper;
import app.util.SftpUploadTask;
import de.melrario.powerftp.R;

import java.io.File;
import java.util.ArrayList;

public final class UploadSelectedTask implements Runnable {
	public final RemoteMenuHandler2 holder;

	public UploadSelectedTask(RemoteMenuHandler2 holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Looper.prepare gives this thread a message queue so Handlers can be created on it; it
		// throws if the thread already has a Looper, so each run needs a fresh thread.
		Looper.prepare();
		try {
			if (RemoteExplorerHolder.fileAdapter.selectedPositions.size() > 0) {
				ArrayList<String> fileNames = new ArrayList<String>();
				ArrayList<File> absolutePaths = new ArrayList<File>();
				for (int i = 0; i < RemoteExplorerHolder.fileAdapter.selectedPositions.size(); i++) {
					fileNames.add(((File) RemoteExplorerHolder.fileAdapter.files.get((Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(i))).getName());
					absolutePaths.add((File) RemoteExplorerHolder.fileAdapter.files.get((Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(i)));
				}
				if (AppState2.getInstance().windowsMode) {
					if (StorageHelper.hasWindowsDrive(holder.activity.fileAdapter.entries)) {
						holder.activity.logMessage("Cannot upload to Windows root directory!");
						return;
					}
				}
				if (holder.activity.isServerReachable()) {
					holder.activity.navigationState = new SftpUploadTask(holder.activity.activity, holder.activity.session, absolutePaths, holder.activity.progressDialog, holder.activity.currentRemotePath, RemoteExplorerHolder.currentDir, holder.activity.overwriteExistingFiles, false, holder.activity.resumeTransfer);
					holder.activity.navigationState.execute();
				}
			} else {
				String directoriesOnly = holder.activity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item);
				holder.activity.showMessage(directoriesOnly);
			}
		} catch (Exception e) {
		}
		// Reached after the try unless the windowsMode check returned early; it blocks, serving
		// this thread's queue until the Looper is quit.
		Looper.loop();
	}}
