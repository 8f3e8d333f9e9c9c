/*
 * Lets an import-file screen refresh and request storage. A result callback asks for storage
 * access through StorageHelper. A pull-to-refresh reloads the activity's currentPath, then posts a
 * CodedTask of kind 17 that runs 333 ms later on the creating thread's looper.
 */
package app.explorer;

import app.tasks3.CodedTask;
import android.os.Handler;

import de.melrario.powerftp.activities.ActivityImportFile;

import app.util.StorageHelper;

import listeners.ClickListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ImportFileCallback implements SwipeRefreshLayout.OnRefreshListener, ClickListener {

    public final ActivityImportFile activity;

    public ImportFileCallback(ActivityImportFile activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String str) {
        StorageHelper.requestStorageAccess(this.activity);
    }

    @Override
    public final void onRefresh() {
        this.activity.loadDirectory(this.activity.currentPath);
        new Handler().postDelayed(new CodedTask(17, this), 333);
    }

}
