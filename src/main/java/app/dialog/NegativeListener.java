/*
 * Handles a negative button click. Modes 0 to 7 return at once, mode 8 reads
 * ModeConstantsA.currentMode into a local, and any other mode reads ModeConstantsB.currentMode. No
 * branch touches the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import dialog.ModeConstantsA;
import dialog.ModeConstantsB;

public final class NegativeListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public NegativeListener(int _mode)
    {
        this.mode = _mode;
    }

    @Override
    public final void onClick(DialogInterface unused1, int unused2)
    {
        switch(mode)
        {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 2:
            case 7:
			case 3:
                return;

            case 8:
                int mode_A = ModeConstantsA.currentMode;
                return;

            default:
                int mode_B = ModeConstantsB.currentMode;
        }
    }
}
