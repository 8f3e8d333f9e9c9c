// Stand-in for the outside editor's settings panel (shared.turboeditor.preferences.SettingsFragment), which no registry
// serves: one switch per editor preference, each stored by settings.SettingsSwitchListener, and a row for each
// dialog of settings.SettingsClickListener (font size, encoding, theme).
package shared.turboeditor.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import settings.SettingsClickListener;
import settings.SettingsSwitchListener;

public class SettingsFragment extends Fragment {
    /** The key each switch stores, in the order of SettingsSwitchListener's ids. */
    private static final String[] KEYS = {"suggestion_active", "accessory_view", "storage_access_framework",
            "auto_save", "ignore_back_button", "page_system_active", "editor_line_numbers", "editor_syntax_highlight",
            "editor_wrap_content", "use_monospace", "read_only"};
    /** The setting each row's dialog chooses, in the order of SettingsClickListener's ids. */
    private static final String[] DIALOGS = {"font_size", "editor_encoding", "editor_theme"};

    public boolean syntaxHighlight;
    public boolean useMonospace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        syntaxHighlight = prefs.getBoolean("editor_syntax_highlight", false);
        useMonospace = prefs.getBoolean("use_monospace", false);
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int id = 0; id < KEYS.length; id++) {
            SwitchCompat toggle = new SwitchCompat(requireContext());
            toggle.setText(KEYS[id]);
            toggle.setPadding(padding, padding, padding, padding);
            // only the page system is on while nothing is stored, as ToolbarHelper reads it
            toggle.setChecked(prefs.getBoolean(KEYS[id], id == 5));
            toggle.setOnCheckedChangeListener(new SettingsSwitchListener(this, id));
            list.addView(toggle);
        }
        for (int id = 0; id < DIALOGS.length; id++) {
            TextView row = new TextView(requireContext());
            row.setText(DIALOGS[id]);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new SettingsClickListener(this, id));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(list);
        return scroll;
    }
}
