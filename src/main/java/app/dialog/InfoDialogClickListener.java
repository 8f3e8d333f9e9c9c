/*
 * Handles the OK button of the dialog built by PurchaseDaoImpl.showInfoDialog by calling
 * onComplete on the Callback that the holder keeps in otherBits.
 */
package app.dialog;

import android.content.DialogInterface;

import app.explorer.Callback;

public final class InfoDialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final PurchaseDaoImpl holder;


    public InfoDialogClickListener(PurchaseDaoImpl holder, int mode)
    {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        // Mode 0 comes from the dialog with an icon and mode 1 from the fallback without one; both
        // run the same callback.
        switch (mode)
        {
            case 0:
            {
                ((Callback) holder.otherBits).onComplete();
            }
            break;

            default:
            {
                ((Callback) holder.otherBits).onComplete();
            }
            break;
        }
    }
}
