/*
 * Checks that the overwrite switch on the settings screen is stored. overwriteSwitch builds a new
 * activity on every call, so the second read shows what the screen loads from the "settings"
 * preferences, not the state of the same view. Between the two builds, the click must write the
 * preference at once.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 33: a switch toggled on the settings screen is saved and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private static Switch overwriteSwitch() {
        // The screen is opened directly: it runs behind MainActivity's licence check.
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.sw_overwrite_existing_files);
    }

    @Test
    public void toggledSwitchIsSavedAndReadBackOnReopen() {
        Switch overwrite = overwriteSwitch();
        // The switch starts unchecked, so the click must turn it on.
        assertFalse(overwrite.isChecked());
        overwrite.performClick();
        // The value is already in the preferences right after the click, even though the activity
        // is never paused.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("overwrite_existing_files", false));

        // A second screen instance reads the stored value and shows the switch checked.
        assertTrue(overwriteSwitch().isChecked());
    }
}
