package app.explorer;

import android.os.Handler;

import de.melrario.powerftp.activities.ActivityImportFile;

import app.util.StorageHelper;

import listeners.ClickListener;
import refresh.ActionListener;

/**
 * Refresh and text-entry callbacks for the import screen.
 */
public final class ImportFileCallback implements ActionListener, ClickListener {

    public final ActivityImportFile activity;

    public ImportFileCallback(ActivityImportFile activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextEntered(String str) {
        StorageHelper.refreshActivity(this.activity);
    }

    @Override
    public final void onRefreshRequested() {
        // The directory reload comes first; the delayed task runs about 333 ms after it.
        this.activity.loadDirectory(this.activity.currentPath);
        new Handler().postDelayed(new tasks.CodedTask(17, this), 333);
    }

}
