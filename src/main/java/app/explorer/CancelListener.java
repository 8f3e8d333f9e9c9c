/*
 * Dialog button listener whose click handler does nothing at all.
 */
package app.explorer;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
