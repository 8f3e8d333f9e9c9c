/*
 * Dialog click listener that does nothing with the dialog or the button that was pressed.
 */
package app.explorer;

import android.content.DialogInterface;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
