/*
 * Dialog click listener whose onClick ignores both the dialog and the button, doing nothing.
 */
package app.explorer;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
