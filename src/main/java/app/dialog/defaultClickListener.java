package app.dialog;

import android.content.DialogInterface;

/**
 * A click listener that does nothing.
 */
public final class defaultClickListener implements DialogInterface.OnClickListener
{
    /**
     * The body is empty, so clicks on a button using it run no code here.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {

    }
}
