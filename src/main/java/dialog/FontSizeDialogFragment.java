/*
 * newInstance packs the option and the min, current and max values into the arguments, and
 * onCreateDialog rebuilds a NumberPicker from them, so a recreated dialog keeps them. OK saves the
 * picked value when the option is FontSize and notifies the editor activity. Cancel does nothing.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import settings.EditorOption;
import shared.turboeditor.home.MainActivityEditor;
import util.Checks;

/**
 * Picks a number between min and max; for FontSizeOption.FontSize it becomes the editor's text size.
 */
public final class FontSizeDialogFragment extends DialogFragment {

    public static FontSizeDialogFragment newInstance(FontSizeOption option, int min, int current, int max) {
        Bundle args = new Bundle();
        // The option is stored by name and read back with valueOf, so renaming the enum constant
        // breaks restored dialogs.
        args.putString("option", option.name());
        args.putInt("min", min);
        args.putInt("current", current);
        args.putInt("max", max);
        FontSizeDialogFragment fragment = new FontSizeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(args.getInt("min"));
        picker.setMaxValue(args.getInt("max"));
        // The range is set before the value because NumberPicker clamps the value to its range.
        // For example, min 8, max 30 and current 14 show 14.
        picker.setValue(args.getInt("current"));
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (FontSizeOption.valueOf(args.getString("option")) == FontSizeOption.FontSize) {
                        Checks.getEditor(requireActivity()).putInt("font_size", picker.getValue()).commit();
                        ((MainActivityEditor) requireActivity()).onEditorOptionChanged(EditorOption.FONT_SIZE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
