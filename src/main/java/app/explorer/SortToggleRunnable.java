/*
 * Flips one local sort setting of the activity and then posts a CodedTask to the UI thread. Mode 0
 * toggles sortAscending and posts code 27; any other mode toggles sortFolderFirst and posts code
 * 28. Each toggle writes the new value with PathJoiner.putBoolean and also sets the activity
 * field, so the stored and in-memory values match.
 */
package app.explorer;

import android.view.MenuItem;

import strings.PathJoiner;
import app.tasks3.CodedTask;
import app.storage.UiThread;
import de.melrario.powerftp.activities.LocalExplorerActivity;

public final class SortToggleRunnable implements Runnable {
    public final int mode;
    public final LocalExplorerActivity activity;
    public final MenuItem menuItem;

    public SortToggleRunnable(LocalExplorerActivity activity, MenuItem menuItem, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        switch (mode) {
            default:
                if (!activity.sortFolderFirst) {
                    PathJoiner.putBoolean(activity.appContext, "settings", 0, "local_sort_mode_folder_first", true);
                    activity.sortFolderFirst = true;
                }
                else {
                    PathJoiner.putBoolean(activity.appContext, "settings", 0, "local_sort_mode_folder_first", false);
                    activity.sortFolderFirst = false;
                }
                // Posted after both the preference and the field are changed, so the UI step sees
                // the new value.
                UiThread.runOnUi(new CodedTask(28, this));
                break;
            case 0:
                if (!activity.sortAscending) {
                    PathJoiner.putBoolean(activity.appContext, "settings", 0, "local_sort_ascending", true);
                    activity.sortAscending = true;
                }
                else {
                    PathJoiner.putBoolean(activity.appContext, "settings", 0, "local_sort_ascending", false);
                    activity.sortAscending = false;
                }
                UiThread.runOnUi(new CodedTask(27, this));
        }
    }
}
