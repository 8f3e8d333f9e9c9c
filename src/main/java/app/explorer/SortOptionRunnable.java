/*
 * Runnable that toggles one of the remote explorer's local sort settings for FtpBrowserListener's
 * activity: mode 0 flips sort direction and any other mode flips folders-first. Each toggle saves
 * the new value through PathJoiner.putBoolean under "settings" and updates the matching static
 * RemoteExplorerHolder flag. It then posts a follow-up task built with this runnable to the main
 * thread.
 */
package app.explorer;

import android.view.MenuItem;

import strings.PathJoiner;
import app.storage.UiThread;

public final class SortOptionRunnable implements Runnable {
    public final MenuItem item;
    public final FtpBrowserListener owner;
    public final int mode;

    public SortOptionRunnable(FtpBrowserListener ftpBrowserListener, MenuItem menuItem, int mode) {
        this.mode = mode;
        this.owner = ftpBrowserListener;
        this.item = menuItem;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        FtpBrowserListener ftpBrowserListener = this.owner;
        switch (currentMode) {
            case 0:
                // The saved value is the opposite of the flag's current value, so the stored
                // setting and the flag stay in step.
                if (!RemoteExplorerHolder.sortAscending) {
                    PathJoiner.putBoolean(ftpBrowserListener.activity.appContext, "settings", 0, "local_sort_ascending", true);
                    RemoteExplorerHolder.sortAscending = true;
                } else {
                    PathJoiner.putBoolean(ftpBrowserListener.activity.appContext, "settings", 0, "local_sort_ascending", false);
                    RemoteExplorerHolder.sortAscending = false;
                }
                // Mode 0 follows up with a DelayedTask of kind 29, mode 1 with a DeferredRefresh
                // of kind 0.
                UiThread.runOnMain(new DelayedTask(29, this));
                return;
            default:
                if (!RemoteExplorerHolder.foldersFirst) {
                    PathJoiner.putBoolean(ftpBrowserListener.activity.appContext, "settings", 0, "local_sort_mode_folder_first", true);
                    RemoteExplorerHolder.foldersFirst = true;
                } else {
                    PathJoiner.putBoolean(ftpBrowserListener.activity.appContext, "settings", 0, "local_sort_mode_folder_first", false);
                    RemoteExplorerHolder.foldersFirst = false;
                }
                UiThread.runOnMain(new DeferredRefresh(0, this));
                return;
        }
    }
}
