/*
 * Flips one of two sort flags on the SSH explorer, persists the new value and posts a deferred
 * refresh to the main thread. Mode 0 toggles sortByType and stores it in the "settings"
 * preferences under remote_sort_ascending, then posts DeferredRefresh 22. Every other mode toggles
 * sortFoldersFirst under remote_sort_folder_first and posts DeferredRefresh 23.
 */
package app.explorer;

import android.view.MenuItem;

import strings.PathJoiner;
import app.storage.UiThread;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class SortToggleRunnable3 implements Runnable {
    public final int mode;
    public final RemoteExplorerActivitySSH ssh;
	public final MenuItem menuItem;

	public SortToggleRunnable3(RemoteExplorerActivitySSH ssh, MenuItem menuItem, int mode) {
        this.mode = mode;
		this.ssh = ssh;
		this.menuItem = menuItem;
	}

	@Override
	public final void run() {
        switch (this.mode) {
            case 0:
                if (!this.ssh.sortByType) {
					// The stored preference is always the new flag value, written before the field
					// changes.
					PathJoiner.putBoolean(this.ssh.appContext, "settings", 0, "remote_sort_ascending", true);
					this.ssh.sortByType = true;
                } else {
					PathJoiner.putBoolean(this.ssh.appContext, "settings", 0, "remote_sort_ascending", false);
					this.ssh.sortByType = false;
                }
				UiThread.runOnMainThread(new DeferredRefresh(22, this));
                return;
            default:
                if (!this.ssh.sortFoldersFirst) {
					PathJoiner.putBoolean(this.ssh.appContext, "settings", 0, "remote_sort_folder_first", true);
					this.ssh.sortFoldersFirst = true;
                } else {
					PathJoiner.putBoolean(this.ssh.appContext, "settings", 0, "remote_sort_folder_first", false);
					this.ssh.sortFoldersFirst = false;
                }
				UiThread.runOnMainThread(new DeferredRefresh(23, this));
        }
    }
}
