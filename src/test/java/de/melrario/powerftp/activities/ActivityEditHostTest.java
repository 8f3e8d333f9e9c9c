/*
 * Checks how ActivityEditHost saves a host that already exists. Each test stores a row, opens the
 * editor with the extras the host list passes, clicks the save menu item, and reads the row back
 * from the static database. One test covers the stored password: the field shows it empty, and the
 * stored value is kept until text is typed. The other checks that a BIG5 encoding survives a save
 * unchanged.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3's password rule: a host saved without its password keeps asking for it until one is typed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditHostTest {

    @Test
    public void unsavedPasswordMarkerIsHiddenAndKeptUntilAPasswordIsTyped() {
        // Clearing the tables keeps rows and ids from earlier tests out of the lookup by id.
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        int id = AuthSettingsStore.addHost("ftp.example.org", "alice", "k7943Ax2*", 21, "FTP", "/sdcard", null,
                false, 0, "/", false, "default", "");
        // The extras MainActivity's "Edit" puts on the intent, behind its licence check.
        Intent edit = new Intent().putExtra("_id", id).putExtra("host", "ftp.example.org").putExtra("username", "alice")
                .putExtra("password", "k7943Ax2*").putExtra("port", "21").putExtra("type", "FTP");
        // not made visible: Material 1.4's Snackbar cannot be measured here
        ActivityEditHost activity = Robolectric.buildActivity(ActivityEditHost.class, edit).create().start().postCreate(null).resume().get();
        EditText password = activity.findViewById(R.id.tv_password);
        // The field shows empty even though the intent carries the stored password.
        assertEquals("", password.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        // Saving with the field still empty keeps the stored password rather than writing the
        // empty text.
        assertEquals("k7943Ax2*", AppDatabase.getDatabase().serverDao().getHostById(id).password);

        password.setText("typed");
        // Once text is typed, the next save replaces the stored password with it.
        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        assertEquals("typed", AppDatabase.getDatabase().serverDao().getHostById(id).password);
    }

    @Test
    public void aBig5HostKeepsItsEncodingWhenSavedAgain() {
        AppDatabase.getDatabase().clearAllTables();
        int id = AuthSettingsStore.addHost("ftp.example.org", "alice", "pw", 21, "FTP", "/sdcard", null,
                false, 0, "/", false, "BIG5", "");
        Intent edit = new Intent().putExtra("_id", id).putExtra("host", "ftp.example.org").putExtra("username", "alice")
                .putExtra("password", "pw").putExtra("port", "21").putExtra("type", "FTP").putExtra("encoding", "BIG5");
        ActivityEditHost activity = Robolectric.buildActivity(ActivityEditHost.class, edit).create().start().postCreate(null).resume().get();
        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        assertEquals("BIG5", AppDatabase.getDatabase().serverDao().getHostById(id).encoding);
    }
}
