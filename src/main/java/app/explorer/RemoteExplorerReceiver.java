/*
 * Broadcast receiver for the FTP remote explorer whose mode picks the intents it acts on: mode 1
 * reloads the local pane on "reloadlocal", mode 0 handles reset and reload requests only while the
 * app's current activity is the FTP explorer, and any other mode reloads the remote list on
 * "reload".
 */
package app.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.debug.DebugLog;

public final class RemoteExplorerReceiver extends BroadcastReceiver {
	public int mode;
	public final RemoteExplorerActivityFTP activity;

	public RemoteExplorerReceiver(RemoteExplorerActivityFTP activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public RemoteExplorerReceiver(RemoteExplorerActivityFTP activity, int mode, int variant) {
		// Maps 1 to 1 and 2 to 2 and any other value to 0; mode 2 has no case of its own, so it
		// runs the default "reload" branch.
		this(activity, mode == 1 ? 1 : (mode == 2 ? 2 : 0));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int mode = this.mode;
		RemoteExplorerActivityFTP activity = this.activity;
		switch (mode) {
			default: {
				DebugLog.log();
				if (intent.getAction().equals("reload")) {
					activity.loadRemoteList();
				}
				return;
			}
			case 1: {
				DebugLog.log();
				if (intent.getAction().equals("reloadlocal")) {
					try {
						activity.localExplorer.reload();
					} catch (Exception e) {
					}
				}
				return;
			}
			case 0: {
				if (activity.app.currentActivity.getClass().getSimpleName().equalsIgnoreCase("RemoteExplorerActivityFTP")) {
					final boolean fromOnline = intent.getBooleanExtra("from_online", false);
					DebugLog.log();
					DebugLog.log();
					if (intent.getAction().equals("reset_and_reload") && fromOnline) {
						DebugLog.log();
						activity.lastEditedPath = "";
						activity.showRemoteListing("33");
					} else if (activity.sharedWindowOpen && !fromOnline) {
						DebugLog.log();
						activity.localExplorer.reload();
					} else if (intent.getAction().equals("reset_file_path")) {
						DebugLog.log();
						activity.lastEditedPath = "";
					} else if (intent.getAction().equals("encoding_change")) {
						DebugLog.log();
					}
					DebugLog.log();
				}
				return;
			}
		}
	}

}
