/*
 * Runs on every dismissal, whether by button, back key or code, and clears the owner's flag; mode
 * picks the owner, and any mode other than 5 is taken as MainActivity.
 */
package app.explorer;

import android.content.DialogInterface;

import de.melrario.powerftp.activities.MainActivity;

/**
 * Closing the progress dialog of a connect ends the attempt's "connecting" state: of the share
 * screen's ConnectionTask (mode 5) or of MainActivity (mode 6).
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object target;

    public DismissListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mode == 5) {
            ((ConnectionTask) target).running = false;
        } else {
            ((MainActivity) target).connecting = false;
        }
    }
}
