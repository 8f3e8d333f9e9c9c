/*
 * Ties the dialog's positive button to progress: it is enabled once progress reaches 1 and
 * disabled at 0 or below, so 0 disables it and 1 enables it.
 */
package app.explorer;

import androidx.appcompat.app.AlertDialog;
import listeners.ProgressListener;

public final class ProgressEnabledListener implements ProgressListener {

    public final AlertDialog owner;

    public ProgressEnabledListener(AlertDialog ownerRef) {
        this.owner = ownerRef;
    }

    @Override
    public final void onProgress(int progress) {
        AlertDialog notifier = this.owner;

        if (progress < 1) {
            // The dialog must already be shown, since getButton returns null before then.
            notifier.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        else {
            notifier.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
