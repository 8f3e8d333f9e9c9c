/*
 * Runs one step for ActivityOfflineExplorer, chosen by `action`. Actions 0 to 3 all save the
 * static `sortMode` to the "settings" preferences under "local_sort_mode". Any other action clears
 * `AppState.skipNextAd`.
 */
package app.explorer;

import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import app.util.AppState;

public final class OfflineExplorerRunnable implements Runnable
{
    public final int action;
    public final ActivityOfflineExplorer explorer;

    public OfflineExplorerRunnable(ActivityOfflineExplorer myTurnActivity, int num) {
        this.action = num;
        this.explorer = myTurnActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Mode 0 is Context.MODE_PRIVATE and `apply` writes in the background. The value
                // is read from the static field when this runs, so it must be set before the
                // runnable executes.
                this.explorer.context.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", ActivityOfflineExplorer.sortMode).apply();
                return;
            }
            case 1: {
                this.explorer.context.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", ActivityOfflineExplorer.sortMode).apply();
                return;
            }
            case 2: {
                this.explorer.context.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", ActivityOfflineExplorer.sortMode).apply();
                return;
            }
            case 3: {
                this.explorer.context.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", ActivityOfflineExplorer.sortMode).apply();
                return;
            }

        }
        // Reached only for actions outside 0 to 3, since every case returns.
        AppState.skipNextAd = false;
    }
}
