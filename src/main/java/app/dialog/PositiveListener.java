/*
 * Forwards a positive-button click to a ClickListener as onResult with an empty string; every mode
 * makes the same call.
 */
package app.dialog;

import android.content.DialogInterface;

import listeners.ClickListener;

public final class PositiveListener implements DialogInterface.OnClickListener
{
    public final ClickListener handler;
    public final int mode;

    public PositiveListener(ClickListener listener, int _mode)
    {
        this.mode = _mode;
        this.handler = listener;
    }

    /**
     * For a CreateItemDialog's button: the click goes to the dialog's listener.
     */
    public PositiveListener(CreateItemDialog dialog, int _mode)
    {
        // dialog.listener must be a ClickListener, or the cast throws ClassCastException; a null
        // dialog throws NullPointerException.
        this((ClickListener) dialog.listener, _mode);
    }

    @Override
    public final void onClick(DialogInterface dialog, int unused)
    {
        switch(this.mode)
        {
            case 0:
                // A null handler throws NullPointerException here.
                this.handler.onResult("");
                return;

            case 1:
                this.handler.onResult("");
                return;

            default:
                this.handler.onResult("");
        }
    }
}
