/*
 * Closes the Activity held as the StatusBarTinter's view. Mode 0 first sets App's
 * transferInProgress to true, and other modes only close.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.crashreport.StatusBarTinter;

import de.melrario.powerftp.App;

public final class FinishClickListener implements DialogInterface.OnClickListener
{
    /**
     * binder.view must be an Activity, or the cast throws ClassCastException.
     */
    public final StatusBarTinter binder;
    public final int mode;

    public FinishClickListener(StatusBarTinter _binder, int _mode)
    {
        this.mode = _mode;
        this.binder = _binder;
    }

    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
        switch(this.mode)
        {
            default:
                ((Activity) this.binder.view).finish();
            return;

            case 0:
                // Throws NullPointerException on a null binder before the flag is set.
                this.binder.getClass();
                App.getInstance().transferInProgress = true;
                ((Activity) this.binder.view).finish();
                return;
        }
    }
}
