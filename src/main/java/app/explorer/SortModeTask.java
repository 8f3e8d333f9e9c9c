/*
 * Saves the chosen local sort mode as local_sort_mode in the "settings" preferences, opened with
 * mode 0; RemoteExplorerHolder reads that key when it is built.
 */
package app.explorer;

import menus.MenuUtils;

public final class SortModeTask implements Runnable {
    public final int mode;
    public final FtpBrowserListener owner;

    public SortModeTask(FtpBrowserListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        FtpBrowserListener menuOwner;
        // Modes 0, 1 and 2 store their own number; any other mode stores 3, so mode 7 saves 3.
        switch (this.mode) {
            case 0:
                menuOwner = this.owner;
                MenuUtils.saveInt(menuOwner.activity.context, "settings", 0, "local_sort_mode", 0);
                return;
            case 1:
                menuOwner = this.owner;
                MenuUtils.saveInt(menuOwner.activity.context, "settings", 0, "local_sort_mode", 1);
                return;
            case 2:
                menuOwner = this.owner;
                MenuUtils.saveInt(menuOwner.activity.context, "settings", 0, "local_sort_mode", 2);
                return;
            default:
                menuOwner = this.owner;
                MenuUtils.saveInt(menuOwner.activity.context, "settings", 0, "local_sort_mode", 3);
                return;
        }
    }
}
