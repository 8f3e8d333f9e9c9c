/*
 * Does nothing on click; AlertDialog dismisses itself after any button listener returns.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
    }
}
