/*
 * Covers the long-press menu on the saved-host list. Setup stores two hosts through the data
 * layer, builds MainActivity and lays the list out so its rows exist as child views. pick opens a
 * row's context dialog and clicks the entry whose label matches a string resource. The tests then
 * check the database and, for delete, the adapter too. Row indices follow the order
 * getAllHosts_neu returns, which the assertions take to be insertion order.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 and 4: a saved host's long-press menu on the main screen edits or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHostMenuTest {

    /**
     * Both fields are built anew in setup, so every test gets its own activity and list.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void twoSavedHostsListed() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // The first host has a description and the remote folder "/pub", so the edit test can
        // check that both survive a save; the second host has a null description.
        AuthSettingsStore.addHost("ftp.example.org", "alice", "secret", 21, "FTP", "/sdcard/a", "Work",
                false, 60, "/pub", false, "UTF-8", "");
        AuthSettingsStore.addHost("sftp.example.org", "bob", "secret", 22, "SFTP", "/sdcard/b", null,
                false, 60, "/", false, "UTF-8", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the list load posted by the activity finish before any rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.rv_items);
        // Without a layout pass the RecyclerView has no child views, and getChildAt would return
        // null.
        TestViews.layOut(list);
    }

    /** Long-presses a row and picks the context menu entry with the given title. */
    private void pick(int row, int title) {
        list.getChildAt(row).performLongClick();
        // The context menu is a platform AlertDialog, while the delete confirmation is the
        // AppCompat one, hence the different casts.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The entry is matched by its label rather than its position, so the helper does not
        // depend on menu order. If no label matches, nothing is clicked and the caller's later
        // assertions fail.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(main.getString(title))) {
                items.performItemClick(null, i, i);
            }
        }
        // Idling makes the chosen action's posted work, such as an activity start or a dialog,
        // exist when the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editOpensTheHostAndSavingChangesIt() {
        pick(0, R.string.activity_main_edit);
        // Edit only starts ActivityEditHost. Robolectric does not launch that activity, so the
        // test builds it from this intent.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEditHost.class.getName(), edit.getComponent().getClassName());

        // not made visible: Material 1.4's Snackbar (the "saved" note) cannot be measured here
        ActivityEditHost activity = Robolectric.buildActivity(ActivityEditHost.class, edit).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is filled from the stored host, so these fields show the first host's values.
        assertEquals("ftp.example.org", ((EditText) activity.findViewById(R.id.tv_server)).getText().toString());
        assertEquals("/pub", ((EditText) activity.findViewById(R.id.et_remoteDir)).getText().toString());

        ((EditText) activity.findViewById(R.id.tv_user)).setText("carol");
        ((EditText) activity.findViewById(R.id.tv_port)).setText("2121");
        // Only the user and port were changed. The assertions below check that every other stored
        // field, including the password, keeps its value after the save.
        shadowOf(activity).clickMenuItem(R.id.menu_save_host);

        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        // There are still two rows, and the edited host is still first, so the save updated it in
        // place rather than adding a new host.
        assertEquals(2, hosts.size());
        ServerModel host = hosts.get(0);
        assertEquals("carol", host.username);
        assertEquals(2121, host.port);
        assertEquals("ftp.example.org", host.server);
        assertEquals("FTP", host.type);
        assertEquals("/sdcard/a", host.localFolder);
        assertEquals("Work", host.description);
        assertEquals("/pub", host.remoteDir);
        assertEquals("UTF-8", host.encoding);
        assertEquals("secret", host.password);
        assertEquals("bob", hosts.get(1).username);
    }

    @Test
    public void deleteAsksFirstAndThenRemovesTheRow() {
        // In the first round the negative button is pressed, proving that cancelling deletes
        // nothing; in the second the delete is confirmed.
        pick(1, R.string.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, AppDatabase.getDatabase().serverDao().getAllHosts_neu().size());

        pick(1, R.string.delete);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete and the list reload posted after the confirmation finish.
        shadowOf(Looper.getMainLooper()).idle();
        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        assertEquals(1, hosts.size());
        assertEquals("ftp.example.org", hosts.get(0).server);
        // The adapter shrinks along with the table, so the screen shows the delete without a
        // restart.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void hostAddedAfterADeleteKeepsTheOthers() {
        // The first host is deleted before the add, to check that a later add leaves the remaining
        // host untouched.
        pick(0, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // not made visible: Material 1.4's Snackbar (the "saved" note) cannot be measured here
        ActivityAddHost add = Robolectric.buildActivity(ActivityAddHost.class).create().start().postCreate(null).resume().get();
        ((EditText) add.findViewById(R.id.tv_server)).setText("ftp.third.org");
        shadowOf(add).clickMenuItem(R.id.menu_save_host);
        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        // Expected order: the remaining SFTP host first, then the new one.
        assertEquals(2, hosts.size());
        assertEquals("sftp.example.org", hosts.get(0).server);
        assertEquals("ftp.third.org", hosts.get(1).server);
    }
}
