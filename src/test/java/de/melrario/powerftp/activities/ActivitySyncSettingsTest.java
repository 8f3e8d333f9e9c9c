/*
 * Checks the sync settings screen in both directions. One test writes a saved host row and values
 * into the "settings" shared preferences, then checks that the screen shows them when it is
 * created. The other changes the controls, turns the sync switch on and checks the values that
 * come back in the same preferences. Each test clears the database first, because the Room
 * instance is a singleton. The free build answers the switch with the Pro dialog, while a Pro flag
 * set by the test lets a service start.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import app.host.AuthSettingsStore;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: the sync screen shows the saved sync choices; switching sync on is a Pro feature. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySyncSettingsTest {

    @Test
    public void savedChoicesAreShownAndTheSwitchAsksForProInTheFreeVersion() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // Two hosts are stored so that the saved id points at the second one. The spinner landing
        // on position 1 then shows that the screen looks up the row by that id and does not simply
        // fall back to the first entry.
        AuthSettingsStore.addHost("ftp.example.org", "alice", "pw", 21, "FTP", "/sdcard", null,
                false, 0, "/", false, "default", "");
        // The id that addHost returns is what the preferences store as the chosen host.
        int saved = AuthSettingsStore.addHost("sftp.example.org", "bob", "pw", 22, "SFTP", "/sdcard", "Backup",
                false, 0, "/", false, "default", "");
        // apply updates the in-memory preferences at once, even though the disk write is
        // asynchronous, so the activity built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("sync_saved_host_id", saved).putString("sync_saved_local_dir", "/sdcard/DCIM")
                .putString("sync_saved_remote_dir", "/photos").putInt("sync_saved_interval", 15).apply();

        // Opened directly, as the drawer does, behind MainActivity's licence check.
        ActivitySyncSettings activity = Robolectric.buildActivity(ActivitySyncSettings.class).setup().get();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.host_pinner)).getSelectedItemPosition());
        assertEquals("/sdcard/DCIM", ((EditText) activity.findViewById(R.id.et_local_path)).getText().toString());
        assertEquals("/photos", ((EditText) activity.findViewById(R.id.et_remote_path)).getText().toString());
        // The interval stored as 15 comes back unchanged as the text "15".
        assertEquals("15", ((EditText) activity.findViewById(R.id.et_sync_interval)).getText().toString());

        // The test build is the free version: the switch opens the Pro dialog and starts nothing.
        activity.findViewById(R.id.radio1).performClick();
        // Clicking radio1 sets the direction field to 1.
        assertEquals(1, activity.syncDirection);
        Switch sync = activity.findViewById(R.id.switch_toggle_sync);
        sync.performClick();
        // Runs the main-thread work that the click posted, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The switch stays off in the free version.
        assertFalse(sync.isChecked());
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        assertNotNull(pro.findViewById(R.id.btn_buy_dialog_about_pro));
        // No service start was recorded, so nothing ran.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void switchingSyncOnSavesTheChoicesTheSyncReads() throws Exception {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        AuthSettingsStore.addHost("ftp.example.org", "alice", "pw", 21, "FTP", "/sdcard", null,
                false, 0, "/", false, "default", "");
        ActivitySyncSettings activity = Robolectric.buildActivity(ActivitySyncSettings.class).setup().get();
        // The flag is set after setup, so the screen was built as free; the switch checks the flag
        // when it is clicked.
        AppState2.getInstance().isPro = true; // the test's own call: syncing is a Pro feature
        try {
            activity.findViewById(R.id.radio1).performClick();
            ((EditText) activity.findViewById(R.id.et_local_path)).setText("/sdcard/DCIM");
            ((EditText) activity.findViewById(R.id.et_remote_path)).setText("/photos");
            ((EditText) activity.findViewById(R.id.et_sync_interval)).setText("2");
            ((Spinner) activity.findViewById(R.id.time_type_spinner)).setSelection(1); // minutes
            // Each box is clicked once from its default, which flips it to checked.
            activity.findViewById(R.id.checkBox_only_if_wifi).performClick();
            activity.findViewById(R.id.checkBox_delete_uploaded_files).performClick();
            activity.findViewById(R.id.switch_toggle_sync).performClick();
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            // saved in the background, as the sync starts
            SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Polls for up to 200 times 25 ms, which is five seconds. The delete-uploaded key is
            // the marker that the background save has reached the values checked below.
            for (int i = 0; i < 200 && !settings.contains("sync_delete_uploaded_files"); i++) {
                Thread.sleep(25);
            }
            assertEquals(120, settings.getInt("sync_saved_interval", -1));
            assertTrue(settings.getBoolean("sync_saved_only_is_wifi", false));
            // The default passed here is true, so the check passes only if the save wrote false
            // explicitly.
            assertFalse(settings.getBoolean("sync_overwrite_files", true));
            assertTrue(settings.getBoolean("sync_delete_uploaded_files", false));
        } finally {
            // Reset here so that the following tests build the free screen.
            AppState2.getInstance().isPro = false; // app state outlives a test
        }
    }
}
