/*
 * Does nothing on click; the AlertDialog still closes after the button's listener runs.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
    }
}
