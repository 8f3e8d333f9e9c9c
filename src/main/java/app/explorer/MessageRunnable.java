/*
 * Carries a message onto the SSH remote explorer's UI and acts on it by kind. Kind 0 ignores the
 * text and instead hands the activity's current remote path to an SftpTask, then clears the shared
 * tempPath. Kind 1 inflates the custom toast layout around the text. Every other kind wraps the
 * text in a StatusBarTinter alert whose listener is a DialogOkListener built with 19 and this
 * runnable.
 */
package app.explorer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.crashreport.StatusBarTinter;
import app.storage.UiThread;
import app.support.DialogOkListener;
import app.util.AppState2;
import app.util.StorageHelper;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

/**
 * Runs one of three UI actions picked by kind. Kind 0 lists the current remote path, kind 1 shows
 * message as a centered toast, and any other kind shows message in an alert dialog.
 */
public final class MessageRunnable implements Runnable {

    /**
     * Set at construction and read only in run; 0 and 1 have their own branches, and every other
     * value, such as 2 or -1, takes the dialog branch.
     */
    public final int kind;

    public final RemoteExplorerActivitySSH activity;

    public final String message;

    // The message read as a path, by SftpTask kind 0.
    public final String fullPath;

    public MessageRunnable(RemoteExplorerActivitySSH activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
        // fullPath holds the same string as message; kind 0 uses neither and reads
        // activity.currentRemotePath instead.
        this.fullPath = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                // The path gets a trailing slash before it goes to the listing task. tempPath is
                // cleared only after the task is queued, so an exception leaves it set.
                final String fp = StorageHelper.ensureTrailingSlash(activity.currentRemotePath);
                // The SftpTask gets this runnable as owner, kind 0, and the slash-ended path, so
                // "/home" is passed as "/home/".
                UiThread.runOnMainThread(new SftpTask(this, 0, fp));
                AppState2.getInstance().tempPath = null;
		        } catch (Exception eaga) { }
                break;
            case 1:
                LayoutInflater inflater = activity.getLayoutInflater();
                // The layout is inflated against the activity's custom_toast_container, and the
                // text is written into its text child.
                View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
                TextView text = layout.findViewById(R.id.text);
                text.setText(message);
                Toast toast = new Toast(activity.appContext);
                // Centered on screen, then moved 100 pixels up by the negative y offset.
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
                break;
            default:
                // The dialog helper is built from the host's activity field, and its listener is
                // tied back to this runnable.
                StatusBarTinter dialog = new StatusBarTinter(activity.activity, new DialogOkListener(19, this));
						try {
							// Only showing the dialog is guarded; building it outside the try can
							// still throw.
							dialog.showAlertDialog(message).show();
						} catch (Exception e) { }
					break;
        }
    }
}
