/*
 * Handles a result string from a picker. With type 0 it resolves the string as a directory below a
 * storage root and loads it in the import activity, falling back to the previous folder with an
 * error toast when the directory does not exist. Every other type requests storage access instead.
 */
package app.explorer;

import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.activities.ActivityImportFile;
import listeners.ClickListener;
import app.storage.UiThread;
import app.util.StorageHelper;

import java.io.File;

public final class ImportPathCallback implements ClickListener {
    public final int type;
    public final ActivityImportFile act;

    public ImportPathCallback(ActivityImportFile lActivityImportFile, int adapterType) {
        this.type = adapterType;
        this.act = lActivityImportFile;
    }

    @Override
    public final void onResult(String file) {
        switch (this.type) {
            case 0:
                File cachePath;
                String str = this.act.currentPath;

                // The external storage directory is the base unless a root path is set and the SD
                // card is being browsed.
                if (TextUtils.isEmpty(this.act.rootPath) || !this.act.browsingSdCard) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Environment.getExternalStorageDirectory().toString());
                    stringBuilder.append(file);
                    file = stringBuilder.toString();
                } else {
                    file = q41.p(new StringBuilder(), this.act.rootPath, file);
                }
                // A leading slash is forced so the result is always treated as an absolute path.
                if (!file.startsWith("/")) {
                    file = "/".concat(file);
                }
                this.act.currentPath = file;
                this.act.pendingPath = file;
                // Both currentPath and pendingPath are set before the check, so a failure must
                // restore both from str.
                cachePath = new File(this.act.currentPath);
                if (cachePath.exists() && cachePath.isDirectory()) {
                    file = this.act.currentPath;
                } else {
                    String message = q41.l(cachePath, new StringBuilder("No such directory: "));
                    UiThread.post(new ErrorToast(this.act, message, 1));
                    this.act.currentPath = str;
                    this.act.pendingPath = str;
                    file = str;
                }
                // Loads either the new directory or, after a failure, the previous path.
                this.act.loadDirectory(file);
                return;
            default:
                break;
        }

        StorageHelper.requestStorageAccess(this.act);
    }
}
