/*
 * Asks for SD-card write access. The host sets iDialogClicked before showing the dialog, and the
 * retained instance keeps it when the dialog is recreated, so Grant's DialogClickListener type 1
 * still finds the uri.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dialog.NegativeListener;
import app.file.EditorWithUri;
import de.melrario.powerftp.R;

/**
 * The editor may not write to the SD card: Grant (DialogClickListener type 1) opens the system folder
 * picker at iDialogClicked's uri, whose answer reaches the editor with request code 3. Cancel is
 * NegativeListener 9, which reads currentMode.
 */
public final class ModeConstantsB extends DialogFragment {
    /**
     * Static and shared by all instances, and NegativeListener 9 reads it instead of receiving it
     * as an argument.
     */
    public static int currentMode;

    public EditorWithUri iDialogClicked;

    public ModeConstantsB() {
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.need_sd_card_permisssion)
                .setPositiveButton(R.string.activity_main_dialog_permission_denied_grant, new DialogClickListener(this, 1))
                .setNegativeButton(android.R.string.cancel, new NegativeListener(9))
                .create();
    }
}
