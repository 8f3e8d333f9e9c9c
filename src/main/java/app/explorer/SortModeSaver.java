/*
 * Runnable that stores the chosen local sort order as the integer preference local_sort_mode in
 * the "settings" preferences, through MenuUtils.saveIntPreference.
 */
package app.explorer;

import menus.MenuUtils;

public final class SortModeSaver implements Runnable {

    public final int mode;
    public final FtpBrowserListener owner;

    public SortModeSaver(FtpBrowserListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MenuUtils.saveIntPreference(owner.activity.appContext, "settings", 0, "local_sort_mode", 0);
                break;
            }
            case 1: {
                MenuUtils.saveIntPreference(owner.activity.appContext, "settings", 0, "local_sort_mode", 1);
                break;
            }
            case 2: {
                MenuUtils.saveIntPreference(owner.activity.appContext, "settings", 0, "local_sort_mode", 2);
                break;
            }
            // Modes 0 to 2 are saved as they are. Any other value, such as 5 or -1, is saved as 3,
            // so the stored value stays within 0 to 3.
            default: {
                MenuUtils.saveIntPreference(owner.activity.appContext, "settings", 0, "local_sort_mode", 3);
                break;
            }
        }
    }
}
