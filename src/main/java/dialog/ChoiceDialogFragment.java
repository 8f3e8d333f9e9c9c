/*
 * Lists a default entry followed by every charset the runtime offers, and preselects the stored
 * choice. A tap saves the choice and tells the editor activity that the encoding option changed.
 */
package dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import de.melrario.powerftp.R;
import settings.EditorOption;
import shared.turboeditor.home.MainActivityEditor;
import util.Checks;

/**
 * Chooses the editor's encoding: the first item lets the editor detect it ("autoencoding"), the others
 * set "editor_encoding" and turn detection off.
 */
public final class ChoiceDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.encoding_type_default));
        items.addAll(Charset.availableCharsets().keySet());
        // Row 0 when detection is on. Otherwise it is the stored name's position, and a name
        // missing from the list (indexOf gives -1) falls back to 0. For example, a stored "UTF-8"
        // preselects the row holding "UTF-8".
        int checked = prefs.getBoolean("autoencoding", true) ? 0 : Math.max(0, items.indexOf(prefs.getString("editor_encoding", "UTF-8")));
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items.toArray(new String[0]), checked, (dialog, which) -> {
                    // Detection stays on only for row 0, and picking row 0 leaves the last
                    // editor_encoding untouched.
                    SharedPreferences.Editor editor = Checks.getEditor(requireActivity()).putBoolean("autoencoding", which == 0);
                    if (which > 0) {
                        editor.putString("editor_encoding", items.get(which));
                    }
                    // commit writes synchronously, so the activity reads the new values in the
                    // call right after.
                    editor.commit();
                    ((MainActivityEditor) requireActivity()).onEditorOptionChanged(EditorOption.ENCODING);
                    dialog.dismiss();
                })
                .create();
    }
}
