/*
 * Serves as both a dialog result listener and a pull-to-refresh listener, reading owner and target
 * through casts that fit the mode in use.
 */
package app.tasks2;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.explorer.DelayedTask;
import app.explorer.ExportImportClickListener;
import app.explorer.RemoteExplorerHolder;
import app.explorer.SftpTask;
import app.storage.UiThread;
import de.melrario.powerftp.activities.ActivityImportFile;
import listeners.ClickListener;

/**
 * Answers a dialog or a pull-to-refresh, chosen by mode: 21 opens the file chooser for a settings
 * import once its note is confirmed, 22 reloads the local list of the shared window and stops the
 * spinner, 25 creates the typed file name in the remote folder target over SFTP.
 */
public final class DirectoryLoadTask implements ClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final Object target;
    public final int mode;

    public DirectoryLoadTask(Object owner, Object target, int mode) {
        this.owner = owner;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onResult(String text) {
        switch (this.mode) {
            case 21: {
                ExportImportClickListener listener = (ExportImportClickListener) this.owner;
                // The typed text is not used; owner must be the ExportImportClickListener whose
                // activity starts the import screen.
                listener.getActivity().startActivity(new Intent(listener.getActivity(), ActivityImportFile.class));
                return;
            }
            case 25:
                // The SftpTask gets this task, kind 7 and the typed name, and runs through
                // UiThread's background path.
                UiThread.runInBackground(new SftpTask(this, 7, text));
                return;
            // Every other mode, 22 included, ignores a dialog result.
            default:
        }
    }

    @Override
    public final void onRefresh() {
        ((RemoteExplorerHolder) this.owner).refresh();
        // Posted after refresh() has run on the caller's thread, for any mode; owner must be a
        // RemoteExplorerHolder.
        UiThread.runOnMainThread(new DelayedTask(6, this));
    }
}
