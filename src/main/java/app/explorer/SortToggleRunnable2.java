/*
 * Toggles one local sort setting of ActivityOfflineExplorer. Action 0 flips `sortAscending`; any
 * other action flips `sortFoldersFirst`. The new value is saved through `PathJoiner.saveBoolean`
 * into "settings" and also set on the field, and then a CodedTask (22 or 23) is posted to the main
 * thread with this runnable.
 */
package app.explorer;

import android.view.MenuItem;

import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import app.tasks3.CodedTask;
import strings.PathJoiner;
import app.storage.UiThread;

public final class SortToggleRunnable2 implements Runnable
{
    public final int action;
    public final ActivityOfflineExplorer explorer;
    public final MenuItem item;

    public SortToggleRunnable2(ActivityOfflineExplorer myTurnActivity, MenuItem menuItem, int num) {
        this.action = num;
        this.explorer = myTurnActivity;
        this.item = menuItem;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // The saved value is always the opposite of the current field and matches what the
                // field is set to, e.g. false saves true and sets true, so the preference and the
                // field stay equal.
                if (!this.explorer.sortAscending) {
                    PathJoiner.saveBoolean(this.explorer.context, "settings", 0, "local_sort_ascending", true);
                    this.explorer.sortAscending = true;
                } else {
                    PathJoiner.saveBoolean(this.explorer.context, "settings", 0, "local_sort_ascending", false);
                    this.explorer.sortAscending = false;
                }
                // Queued only after the preference and the field both hold the new value.
                UiThread.runOnMain(new CodedTask(22, this));
                return;
            }
            default:
                if (!this.explorer.sortFoldersFirst) {
                    PathJoiner.saveBoolean(this.explorer.context, "settings", 0, "local_sort_mode_folder_first", true);
                    this.explorer.sortFoldersFirst = true;
                }
                else {
                    PathJoiner.saveBoolean(this.explorer.context, "settings", 0, "local_sort_mode_folder_first", false);
                    this.explorer.sortFoldersFirst = false;
                }
                // Code 23 is the folder-first counterpart of code 22 above.
                UiThread.runOnMain(new CodedTask(23, this));
        }
    }
}
