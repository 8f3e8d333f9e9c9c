package app.explorer;

import android.content.DialogInterface;

/**
 * A no-op click listener for dialog buttons that only dismiss the dialog.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * Nothing happens here, and the button press still closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action needed - dialog dismisses automatically
    }
}
