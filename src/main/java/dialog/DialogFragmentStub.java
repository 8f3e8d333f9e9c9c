/*
 * Shows a two-row light/dark list preselected from the stored theme. A tap saves the tapped row
 * index and notifies the editor activity.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import settings.EditorOption;
import shared.turboeditor.home.MainActivityEditor;
import util.Checks;

/**
 * Chooses the editor's theme ("editor_theme": 0 light, 1 dark); kind says which setting the dialog is
 * for, and 0, the theme, is the only one.
 */
public final class DialogFragmentStub extends DialogFragment {
    public int kind;

    /**
     * The empty constructor lets the fragment manager recreate the dialog, and kind then falls
     * back to 0.
     */
    public DialogFragmentStub() {
    }

    public DialogFragmentStub(int kind) {
        this.kind = kind;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = PreferenceManager.getDefaultSharedPreferences(requireContext()).getInt("editor_theme", 0);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(new String[]{"light", "dark"}, theme, (dialog, which) -> {
                    // The row index itself is the stored value, so the array order must match the
                    // theme numbers.
                    Checks.getEditor(requireActivity()).putInt("editor_theme", which).commit();
                    ((MainActivityEditor) requireActivity()).onEditorOptionChanged(EditorOption.THEME_CHANGE);
                    dialog.dismiss();
                })
                .create();
    }
}
