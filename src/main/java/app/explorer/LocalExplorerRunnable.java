/*
 * Runs one local explorer action chosen by the mode given at construction. Modes 0 to 3 save the
 * activity's current sortMode as local_sort_mode in the "settings" preferences. Mode 4 shows the
 * upload tutorial note on the upload menu item. Any other mode posts a LocalExplorerRefresher to
 * the UI thread and reconnects if that fails.
 */
package app.explorer;

import android.text.TextUtils;
import android.view.View;

import app.storage.UiThread;
import app.util.TutorialNote;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;

public final class LocalExplorerRunnable implements Runnable {
    public final int mode;
    public final LocalExplorerActivity activity;

    public LocalExplorerRunnable(LocalExplorerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                try {
                    // If posting the refresher throws, a reconnect is tried. When
                    // StorageHelper.connect returns a non-empty string, the connection is
                    // reinitialised and a refresher with mode 1 is posted; an empty result leaves
                    // things as they are.
                    UiThread.runOnUi(new LocalExplorerRefresher(this, 0));
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(StorageHelper.connect(activity.appContext, activity.connectionType))) {
                        activity.initConnection();
                        UiThread.runOnUi(new LocalExplorerRefresher(this, 1));
                    }
                }
                break;

            case 4:
                View snackbarUpload = activity.findViewById(R.id.menu_upload);
                new TutorialNote(snackbarUpload, activity, "how_to_upload");
                break;

            case 3:
                // Cases 0 to 3 write the same value; the mode only picks which case runs, not what
                // is stored.
                activity.appContext.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", activity.sortMode).apply();
                break;

            case 2:
                activity.appContext.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", activity.sortMode).apply();
                break;

            case 1:
                activity.appContext.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", activity.sortMode).apply();
                break;

            case 0:
                activity.appContext.getSharedPreferences("settings", 0).edit().putInt("local_sort_mode", activity.sortMode).apply();
        }
    }
}
