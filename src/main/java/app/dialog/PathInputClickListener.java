package app.dialog;

import android.content.DialogInterface;

import app.crashreport.StatusBarTinter;

import listeners.ClickListener;

/**
 * Click listener that, for type 0, passes an empty string to the callback
 * held by the given {@link StatusBarTinter}.
 */
public final class PathInputClickListener implements DialogInterface.OnClickListener
{
    public final int type;

    public final StatusBarTinter dialog;

    public PathInputClickListener(StatusBarTinter dialog, int type)
    {
        this.type = type;
        this.dialog = dialog;
    }

    /**
     * Only type 0 acts; other types ignore the click. dialog.data must hold a ClickListener, or
     * the cast throws ClassCastException.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        switch (this.type) {
            case 0:
                ((ClickListener) this.dialog.data).onResult("");
                break;
        }
    }
}
