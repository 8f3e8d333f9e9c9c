package settings;

import android.view.View;

import shared.turboeditor.preferences.SettingsFragment;

import dialog.ChoiceDialogFragment;
import dialog.DialogFragmentStub;
import dialog.FontSizeDialogFragment;
import dialog.FontSizeOption;

import util.Checks;

/**
 * Opens one of three dialogs. Each is targeted at the settings fragment so it can deliver its
 * result there.
 */
public final class SettingsClickListener implements View.OnClickListener {

    /** The ID of the action to be performed. */
    public final int actionId;

    /** The settings fragment associated with this click listener. */
    public final SettingsFragment fragment;

    /**
     * Constructs a new SettingsClickListener with the specified parameters.
     *
     * @param settingsFragment the settings fragment
     * @param actionId         the ID of the action to be performed
     */
    public SettingsClickListener(SettingsFragment settingsFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // actionId 0 opens the font-size dialog, 1 the choice dialog, and any other value
        // DialogFragmentStub.
        switch (this.actionId) {
            case 0:
                // Retrieve the current font size and display the font size selection dialog.
                int fontSize = Checks.getFontSize(this.fragment.getActivity());
                // Passes 1, the stored size and 36. The stored size is not clamped here.
                FontSizeDialogFragment fontSizeDialogFragment = FontSizeDialogFragment.newInstance(
                        FontSizeOption.FontSize, 1, fontSize,36);
                fontSizeDialogFragment.setTargetFragment(this.fragment, 0);
                // All three dialogs use the same tag, "dialog".
                fontSizeDialogFragment.show(this.fragment.getFragmentManager().beginTransaction(), "dialog");
                break;
            case 1:
                // Display the choice dialog.
                ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment();
                choiceDialogFragment.setTargetFragment(this.fragment, 0);
                choiceDialogFragment.show(this.fragment.getFragmentManager().beginTransaction(), "dialog");
                break;
            default:
                // Display the dialog (DialogFragmentStub) for other actions.
                DialogFragmentStub dialogFragmentStub = new DialogFragmentStub(0);
                dialogFragmentStub.setTargetFragment(this.fragment, 0);
                dialogFragmentStub.show(this.fragment.getFragmentManager().beginTransaction(), "dialog");
        }
    }
}
