package app.dialog;

import android.content.DialogInterface;

import app.dialogs.DialogBuilder;

import androidx.appcompat.app.AlertDialog;

/**
 * Cancels the holder's dialog on click, whatever the mode. holder.dialog must be an AlertDialog, or the
 * cast throws ClassCastException.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener
{
    public final DialogBuilder holder;
    public final int mode;
    public CancelClickListener(DialogBuilder _holder, int _mode)
    {
        this.mode = _mode;
        this.holder = _holder;
    }

    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
        switch(this.mode)
        {
            case 0:
                ((AlertDialog) this.holder.dialog).cancel();
                return;

            case 1:
                ((AlertDialog) this.holder.dialog).cancel();
                return;

            default:
                ((AlertDialog) this.holder.dialog).cancel();
        }
    }
}
