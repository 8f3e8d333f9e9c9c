/*
 * Ignores the click; the AlertDialog still closes itself after a button press.
 */
package app.dialog;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
    }
}
