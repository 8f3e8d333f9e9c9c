/*
 * Saves and applies the night mode picked in the settings radio group, then recreates the settings
 * screen so it redraws in that mode. Each of the three radio ids maps to one AppCompatDelegate
 * value, stored under night_mode: radio 0 to 1 (MODE_NIGHT_NO), radio 1 to 2 (MODE_NIGHT_YES) and
 * radio 2 to -1 (MODE_NIGHT_FOLLOW_SYSTEM).
 */
package app.explorer;

import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import app.util.AppState;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySettings;

/**
 * Handles night mode radio button selection.
 */
public final class NightModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ActivitySettings activity;
    public final RadioGroup group;

    public NightModeCheckListener(ActivitySettings activity, RadioGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Set on every change, including ids that match no branch.
        AppState.skipNextAd = true;

        RadioGroup group = this.group;
        ActivitySettings activity = this.activity;

        if (id == R.id.radio_nightmode0) {
            // RadioGroup.check returns early for the id that is already checked, so this does not
            // fire the listener again.
            group.check(R.id.radio_nightmode0);
            activity.prefsEditor.putInt("night_mode", 1).apply();
            AppCompatDelegate.setDefaultNightMode(1);
            activity.recreate();
        } else if (id == R.id.radio_nightmode1) {
            group.check(R.id.radio_nightmode1);
            activity.prefsEditor.putInt("night_mode", 2).apply();
            AppCompatDelegate.setDefaultNightMode(2);
            activity.recreate();
        } else if (id == R.id.radio_nightmode2) {
            group.check(R.id.radio_nightmode2);
            activity.prefsEditor.putInt("night_mode", -1).apply();
            AppCompatDelegate.setDefaultNightMode(-1);
            activity.recreate();
        }
    }
}
