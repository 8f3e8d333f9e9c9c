/*
 * Handles a dialog result for the FTP explorer. Mode 2 posts the entered value to a background
 * thread as UiTask code 28, and every other mode reopens the new-file dialog, ignoring the value.
 */
package app.explorer;

import listeners.ClickListener;
import app.storage.UiThread;
import tasks.UiTask;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

public final class NewFileDialogHandler implements ClickListener {
    public final int mode;
	public final RemoteExplorerActivityFTP activity;

	public NewFileDialogHandler(RemoteExplorerActivityFTP activity, int mode) {
        this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onResult(String value) {
        switch (this.mode) {
            case 2:
				UiThread.runInBackground(new UiTask(this, 28, value));
                return;
            default:
				this.activity.showNewFileDialog();
        }
	}
}
