/*
 * Saves a sort choice as the int preference "local_sort_mode" in the "settings" file through
 * MenuUtils.putIntPreference, using the owner's activity's callerActivity as context. Modes 0, 1
 * and 2 store their own value. Any other mode, including negative numbers, stores 3, so the stored
 * value always stays in 0 to 3.
 */
package app.explorer;

import menus.MenuUtils;

public final class SortModeRunnable2 implements Runnable {
    public final int mode;
    public final RemoteMenuHandler2 owner;

    public SortModeRunnable2(RemoteMenuHandler2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        RemoteMenuHandler2 handler = this.owner;
        switch (mode) {
            case 0:
                MenuUtils.putIntPreference(handler.activity.callerActivity, "settings", 0, "local_sort_mode", 0);
                return;
            case 1:
                MenuUtils.putIntPreference(handler.activity.callerActivity, "settings", 0, "local_sort_mode", 1);
                return;
            case 2:
                MenuUtils.putIntPreference(handler.activity.callerActivity, "settings", 0, "local_sort_mode", 2);
                return;
            default:
                MenuUtils.putIntPreference(handler.activity.callerActivity, "settings", 0, "local_sort_mode", 3);
                return;
        }
    }
}
