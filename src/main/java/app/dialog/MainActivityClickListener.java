package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.melrario.powerftp.activities.MainActivity;

/**
 * Click listener holding a MainActivity, a dialog and an index; clicks do nothing.
 */
public final class MainActivityClickListener implements DialogInterface.OnClickListener
{
    // Reference to the parent MainActivity
    public MainActivity activity;

    // Dialog instance being managed
    public AlertDialog dialog;

    // Index value
    public int index;

    /**
     * onClick ignores the held activity, dialog and index as well as its own arguments, so clicks
     * have no effect.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    { }
}
