/*
 * Runnable that acts on an ActivityImportFile, reached through a SelectRangeRunnable whose
 * activity field must be a Callback whose target is that activity; otherwise each action fails
 * with ClassCastException. It either reloads the pending directory or selects the item at the
 * given position.
 */
package app.explorer;

import app.actions.Callback;
import app.selection.SelectRangeRunnable;
import de.melrario.powerftp.activities.ActivityImportFile;

public final class ImportFileTask implements Runnable {
    public final SelectRangeRunnable context;
    public final int action;

    public ImportFileTask(SelectRangeRunnable context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        int action = this.action;
        SelectRangeRunnable context = this.context;
        // Actions 1 and 2 both reload activity.pendingPath. Action 0 and every other value,
        // including negatives, select the item at context.position.
        switch (action) {
            case 0:
                ActivityImportFile.selectItem((ActivityImportFile) ((Callback) context.activity).target, context.position);
                return;
            case 1:
                {
                    ActivityImportFile activity = (ActivityImportFile) ((Callback) context.activity).target;
                    // Reloads whatever pendingPath holds at run time, not at construction.
                    activity.loadDirectory(activity.pendingPath);
                    return;
                }
            case 2:
                {
                    ActivityImportFile activity = (ActivityImportFile) ((Callback) context.activity).target;
                    activity.loadDirectory(activity.pendingPath);
                    return;
                }
            default:
                ActivityImportFile.selectItem((ActivityImportFile) ((Callback) context.activity).target, context.position);
        }
    }
}
