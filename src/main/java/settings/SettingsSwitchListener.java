/*
 * Stores a settings switch change under a preference key chosen by switchId, committing isChecked
 * through the editor from Checks.getEditor. For most ids the hosting activity is then told,
 * through onEditorOptionChanged, which EditorOption changed. Ids 3, 4 and 5 only store the value,
 * and id 2 may store nothing and request a permission instead. Each instance serves one switch,
 * since its id is fixed at construction.
 */
package settings;

import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import shared.turboeditor.home.MainActivityEditor;
import shared.turboeditor.preferences.SettingsFragment;

import util.Checks;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Picks the preference key. Ids 0 to 9 map to named keys, and any other value, negative ones
     * included, writes read_only.
     */
    public final int switchId;

    public final SettingsFragment fragment;

    public SettingsSwitchListener(SettingsFragment settingsFragment, int switchId) {
        this.switchId = switchId;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each notifying case commits before calling onEditorOptionChanged. The cast to
        // MainActivityEditor throws ClassCastException if the fragment is hosted by another
        // activity.
        switch (this.switchId) {
            case 0:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("suggestion_active", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.TEXT_SUGGESTIONS);
                return;
            case 1:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("accessory_view", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.ACCESSORY_VIEW);
                return;
            case 2:
                // Turning this on needs no check. Turning it off stores false only when ContextCompat.checkSelfPermission
                // returns 0 for WRITE_EXTERNAL_STORAGE. Otherwise ActivityCompat.requestPermissions is called with request
                // code 130 and nothing is stored here.
                if (isChecked) {
                    Checks.getEditor(this.fragment.getActivity()).putBoolean("storage_access_framework", true).commit();
                } else if (ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    Checks.getEditor(this.fragment.getActivity()).putBoolean("storage_access_framework", false).commit();
                } else {
                    ActivityCompat.requestPermissions(this.fragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 130);
                }
                return;
            // Cases 3, 4 and 5 only write the preference. No EditorOption is sent, so the activity
            // is not notified here.
            case 3:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("auto_save", isChecked).commit();
                return;
            case 4:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("ignore_back_button", isChecked).commit();
                return;
            case 5:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("page_system_active", isChecked).commit();
                return;
            case 6:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("editor_line_numbers", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.LINE_NUMERS);
                return;
            case 7:
                // The fragment's syntaxHighlight field is set before the write, so the fragment's
                // copy matches the stored value.
                this.fragment.syntaxHighlight = isChecked;
                Checks.getEditor(this.fragment.getActivity()).putBoolean("editor_syntax_highlight", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.SYNTAX);
                return;
            case 8:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("editor_wrap_content", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.WRAP_CONTENT);
                return;
            case 9:
                // useMonospace on the fragment is likewise updated before the preference is
                // committed.
                this.fragment.useMonospace = isChecked;
                Checks.getEditor(this.fragment.getActivity()).putBoolean("use_monospace", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.MONOSPACE);
                return;
            // Any id outside 0 to 9 ends here and toggles read_only.
            default:
                Checks.getEditor(this.fragment.getActivity()).putBoolean("read_only", isChecked).commit();
                ((MainActivityEditor) this.fragment.getActivity()).onEditorOptionChanged(EditorOption.READ_ONLY);
                return;
        }
    }
}
