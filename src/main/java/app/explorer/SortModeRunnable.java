/*
 * Saves a local sort mode in the "settings" preferences through MenuUtils.putInt, choosing the
 * value from the mode given at construction.
 */
package app.explorer;

import menus.MenuUtils;

public final class SortModeRunnable implements Runnable {
    public final int mode;
    public final RemoteExplorerCallbacks owner;

    public SortModeRunnable(RemoteExplorerCallbacks owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RemoteExplorerCallbacks ctxE = owner;
                MenuUtils.putInt(ctxE.activity.appContext, "settings", 0, "local_sort_mode", 0);
                break;
            case 1:
                RemoteExplorerCallbacks ctxD = owner;
                MenuUtils.putInt(ctxD.activity.appContext, "settings", 0, "local_sort_mode", 1);
                break;
            case 2:
                RemoteExplorerCallbacks ctxC = owner;
                MenuUtils.putInt(ctxC.activity.appContext, "settings", 0, "local_sort_mode", 2);
                break;
            // Modes 0, 1 and 2 store their own number; every other mode stores 3, so mode 5 and
            // mode 3 both save 3.
            default:
                RemoteExplorerCallbacks ctx = owner;
                MenuUtils.putInt(ctx.activity.appContext, "settings", 0, "local_sort_mode", 3);
                break;
        }
    }
}
