/*
 * Shows that a first-run note appears over the host list only once. Its OK stores
 * note_server_item=false in the "settings" preferences, so a second MainActivity shows no note.
 * shownNote moves the main looper past the note's delay and looks for the note's OK button in the
 * window's view tree.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 42: the first-run note on the host list shows once; its OK turns it off for later starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTutorialTest {

    private static View shownNote(MainActivity activity) {
        // idleFor moves Robolectric's clock rather than waiting in real time; 1500 ms leaves a
        // margin over the 1333 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the note comes 1333 ms after the list
        // The result is null when no note is present in the decor view.
        return activity.getWindow().getDecorView().findViewById(R.id.btn_ok);
    }

    @Test
    public void noteShowsOnceAndOkTurnsItOff() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        // A host is needed because the note is shown over the first host row.
        AuthSettingsStore.addHost("ftp.example.org", "alice", "secret", 21, "FTP", "/sdcard", "Work",
                false, 60, "/", false, "UTF-8", "");

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ok = shownNote(first);
        assertNotNull("the note is shown over the first host", ok);
        ok.performClick();
        assertNull("OK closes the note", first.getWindow().getDecorView().findViewById(R.id.btn_ok));
        // The preference defaults to true when absent, so false proves the OK wrote it.
        assertFalse(first.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("note_server_item", true));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("a later start shows no note", shownNote(second));
        // The second start still lists the host, so the missing note is not just the result of an
        // empty list.
        assertTrue(second.recyclerView.getAdapter().getItemCount() > 0);
    }
}
