/*
 * When run, writes the chosen sort mode to the "settings" store under the key local_sort_mode
 * through MenuUtils.saveInt.
 */
package app.explorer;

import menus.MenuUtils;

/**
 * Stores the sort order picked in the local pane of the FTP explorer.
 */
public final class LocalSortOrderTask implements Runnable {
    public final FtpBrowserListener owner;
    /**
     * Written as given, with no range check made here.
     */
    public final int sortMode;

    public LocalSortOrderTask(FtpBrowserListener owner, int sortMode) {
        this.owner = owner;
        this.sortMode = sortMode;
    }

    @Override
    public void run() {
        MenuUtils.saveInt(owner.activity.appContext, "settings", 0, "local_sort_mode", sortMode);
    }
}
