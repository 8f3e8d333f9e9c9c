/*
 * Toggles one remote sort option of the FTP activity when run: kind 0 flips sortAscending, and any
 * other kind flips sortFoldersFirst. PathJoiner.saveBoolean saves the new value under the
 * "settings" preferences with mode 0. The activity field is then set to match, and a
 * DeferredRefresh is posted through UiThread.
 */
package app.explorer;

import android.view.MenuItem;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import strings.PathJoiner;
import app.storage.UiThread;

public final class SortSettingRunnable implements Runnable {

    public final RemoteExplorerActivityFTP activity;
    public final MenuItem item;

    public final int kind;

    public SortSettingRunnable(RemoteExplorerActivityFTP activity,MenuItem item, int kind) {
        this.kind = kind;

        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0:  {
                // For example, when sortAscending is false, a run writes true under
                // remote_sort_ascending and sets the field true; a second run flips both back to
                // false.
                if (!this.activity.sortAscending) {
                    PathJoiner.saveBoolean(this.activity.appContext,"settings",0,"remote_sort_ascending", true);
                    this.activity.sortAscending = true;
                }
                else {
                    PathJoiner.saveBoolean(this.activity.appContext,"settings",0,"remote_sort_ascending", false);
                    this.activity.sortAscending = false;
                }
                // Posted after the field changes, so the refresh runs once the field holds its new
                // value.
                UiThread.post(new DeferredRefresh(9, this));
                break;
            }

            default: {
                if (!this.activity.sortFoldersFirst) {
                    PathJoiner.saveBoolean(this.activity.appContext,"settings",0,"remote_sort_folder_first", true);
                    this.activity.sortFoldersFirst = true;
                }
                else {
                    PathJoiner.saveBoolean(this.activity.appContext,"settings",0,"remote_sort_folder_first", false);
                    this.activity.sortFoldersFirst = false;
                }
                UiThread.post(new DeferredRefresh(10, this));
                break;
            }
        }

    }
}
