package app.explorer;

import ui.Notifier;
import listeners.ProgressListener;

/**
 * Turns the dialog's positive button on only when progress is at least 1; zero or negative leaves
 * it off.
 */
public final class ProgressEnabledListener implements ProgressListener {

    public final Notifier owner;

    public ProgressEnabledListener(Notifier ownerRef) {
        this.owner = ownerRef;
    }

    @Override
    public final void onProgress(int progress) {
        Notifier notifier = this.owner;

        if (progress < 1) {
            notifier.binding.positiveButton.setEnabled(false);
        }
        else {
            notifier.binding.positiveButton.setEnabled(true);
        }
    }
}
