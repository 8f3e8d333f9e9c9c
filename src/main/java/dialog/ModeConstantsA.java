/*
 * The host fills directory, text and encoding before showing the dialog. onCreateDialog builds the
 * name and folder fields, prefills the folder, and keeps both EditTexts in public fields so
 * DialogClickListener type 0 can read them on OK. The retained instance holds text and encoding
 * when the dialog is recreated.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dialog.NegativeListener;
import de.melrario.powerftp.R;

/**
 * Save as: asks for a file name and a folder; OK (DialogClickListener type 0) creates the file, and the
 * editor writes text in encoding to it and opens it. Cancel is NegativeListener 8, which reads currentMode.
 */
public final class ModeConstantsA extends DialogFragment {
    /**
     * Static, so it is shared by every instance, and NegativeListener 8 reads it instead of
     * receiving it as an argument.
     */
    public static int currentMode;

    public EditText fileNameEdit;
    public EditText directoryEdit;
    public String directory;
    public String text;
    public String encoding;

    public ModeConstantsA() {
        // the text is too big for the arguments: the instance is kept when the screen turns
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels, for example 32 px at density 2.0. It pads the sides and top but
        // not the bottom.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        fields.setPadding(padding, padding, padding, 0);
        fileNameEdit = new EditText(context);
        fileNameEdit.setSingleLine();
        fileNameEdit.setHint(R.string.menu_activity_choose_local_folder_new_dir_enter_name);
        directoryEdit = new EditText(context);
        directoryEdit.setSingleLine();
        directoryEdit.setHint(R.string.menu_activity_choose_local_folder_new_dir_subtitle);
        // A null directory leaves the folder field empty.
        directoryEdit.setText(directory);
        fields.addView(fileNameEdit);
        fields.addView(directoryEdit);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.salva)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel, new NegativeListener(8))
                .create();
    }
}
