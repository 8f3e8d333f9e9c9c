/*
 * Persists one settings switch per instance, with kind naming the preference key the switch
 * writes. Each change writes a boolean through the settings screen's shared editor, then calls
 * apply(). apply() updates the in-memory preferences at once and writes to disk in the background.
 * Most kinds store isChecked directly. Kind 6 writes only when the feature is unlocked, and kinds
 * 9 and 10 also copy the state into AppConfig.lastSwitchState.
 */
package app.explorer;

import android.widget.CompoundButton;

import util.AppConfig;
import de.melrario.powerftp.activities.ActivitySettings;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivitySettings settings;
    /**
     * Values 0 to 11 select named keys; 12 or any other value falls to the show_thumbs branch.
     */
    public final int kind;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (this.kind) {
            case 0: {
                // The two tests are exclusive, so each change makes exactly one write and one
                // apply(); the same pattern repeats in the branches below.
                if (isChecked) {
                    settings.prefsEditor.putBoolean("overwrite_existing_files", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("overwrite_existing_files", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 1: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("resume_transfer", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("resume_transfer", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 2: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("save_last_local_dir", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("save_last_local_dir", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 3: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("show_log_window_by_default", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("show_log_window_by_default", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 4: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("show_hidden_files_local", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("show_hidden_files_local", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 5: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("show_hidden_files_remote", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("show_hidden_files_remote", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 6: {
                // While the feature is locked, the toggle is not persisted, so the stored value
                // keeps its old state while the switch shows the new one.
                if (AppConfig.getInstance().featureUnlocked) {
                    // isChecked is stored directly here instead of through the two-branch pattern,
                    // with the same result.
                    settings.prefsEditor.putBoolean("windows_each_other_in_landscape", isChecked);
                    settings.prefsEditor.apply();
                }

                else {
                    // Only fetches the singleton; nothing is stored on this path.
                    AppConfig.getInstance();
                }
                break;
            }

            case 7: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("short_filenames", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("short_filenames", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 8: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("menu_on_items", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("menu_on_items", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 9: {
                if (isChecked) {
                    // lastSwitchState is shared with kind 10, so it holds the state of whichever
                    // of the two switches changed last; turning 9 on and then 10 off leaves it
                    // false.
                    AppConfig.getInstance().lastSwitchState = true;

                    // The preference mirrors the switch and, unlike the field above, it is kept
                    // across restarts.
                    settings.prefsEditor.putBoolean("first_time_fingerprint_check", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    AppConfig.getInstance().lastSwitchState = false;

                    settings.prefsEditor.putBoolean("first_time_fingerprint_check", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 10: {
                if (isChecked) {
                    AppConfig.getInstance().lastSwitchState = true;

                    settings.prefsEditor.putBoolean("advanced_server_toolbar", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    AppConfig.getInstance().lastSwitchState = false;
                    settings.prefsEditor.putBoolean("advanced_server_toolbar", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            case 11: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("show_fab", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("show_fab", false);
                    settings.prefsEditor.apply();
                }
                break;
            }

            // Any kind outside 0 to 11 edits show_thumbs.
            default: {
                if (isChecked) {
                    settings.prefsEditor.putBoolean("show_thumbs", true);
                    settings.prefsEditor.apply();
                }
                if (!isChecked) {
                    settings.prefsEditor.putBoolean("show_thumbs", false);
                    settings.prefsEditor.apply();
                }
            }
        }

    }

    /**
     * Both fields are final and set once; settings.prefsEditor must be non-null before the first
     * change arrives.
     */
    public SettingsCheckListener(ActivitySettings settings, int kind) {
        this.kind = kind;

        this.settings = settings;
    }

}
