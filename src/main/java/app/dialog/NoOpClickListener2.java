package app.dialog;

import android.content.DialogInterface;

/**
 * A click listener that does nothing.
 */
public final class NoOpClickListener2 implements DialogInterface.OnClickListener
{
    /**
     * The body is empty, so a button wired to it runs no code of its own.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
    }
}
