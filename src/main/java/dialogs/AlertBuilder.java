/*
 * Wraps one callback around a fixed info dialog. build creates, shows and returns the dialog in
 * one call, so the returned dialog is already on screen.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.explorer.Callback;
import de.melrario.powerftp.R;

/**
 * A message dialog with one OK button, shown on the given activity; OK hands over to the callback
 * (the first-start notice clears its flag, the SD-card notice opens the folder picker).
 */
public final class AlertBuilder {
    public final Activity activity;
    public final Callback callback;

    public AlertBuilder(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Builds and shows the dialog, and returns it.
     */
    public final AlertDialog build(String message) {
        // Not cancelable, so back or an outside tap cannot close it, and the callback runs only
        // through OK.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_dialog_info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onComplete())
                .create();
        dialog.show();
        return dialog;
    }
}
