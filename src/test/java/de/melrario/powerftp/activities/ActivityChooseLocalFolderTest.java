/*
 * Drives the host editor's local-folder button through the folder picker and back to a fresh
 * editor. The test stores a host in the static database, opens ActivityEditHost with the extras
 * the host list passes, and clicks the folder button. It then builds the picker from the intent
 * the editor started. Inside the picker it opens Music, goes back up, reopens it, makes a
 * subfolder through the menu dialog and chooses it. The intent the picker starts must carry the
 * new path and every host field, and an editor built from that intent must show them.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 6: the host editor's local folder button picks a folder and comes back with it and every field. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChooseLocalFolderTest {

    @Test
    public void chosenFolderReturnsToTheEditorWithAllFields() throws InterruptedException {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Music must exist on disk before the picker lists its start folder, because open finds
        // its row by File equality in the adapter's list.
        music.mkdirs();

        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // addHost returns the new row's id; it goes out as "_id" and must come back unchanged from
        // the picker.
        int id = AuthSettingsStore.addHost("ftp.example.org", "alice", "secret", 2121, "FTPS", "/sdcard", "Work",
                false, 0, "/pub", false, "UTF-8", "");
        // The editor as MainActivity's "Edit" opens it, behind MainActivity's licence check.
        Intent edit = new Intent().putExtra("_id", id).putExtra("host", "ftp.example.org").putExtra("username", "alice")
                .putExtra("password", "secret").putExtra("port", "2121").putExtra("type", "FTPS")
                .putExtra("localDir", "/sdcard").putExtra("description", "Work").putExtra("remoteDir", "/pub")
                .putExtra("encoding", "UTF-8");
        // not made visible: Material 1.4's Snackbar cannot be measured here
        ActivityEditHost editor = Robolectric.buildActivity(ActivityEditHost.class, edit).create().start().postCreate(null).resume().get();
        editor.findViewById(R.id.btn_setLocalDir).performClick();
        // The editor's intent is reused as-is, so the picker receives whatever extras the editor
        // put on it.
        Intent choose = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityChooseLocalFolder.class.getName(), choose.getComponent().getClassName());

        ActivityChooseLocalFolder chooser = Robolectric.buildActivity(ActivityChooseLocalFolder.class, choose).setup().get();
        ListView list = chooser.findViewById(R.id.remotelistview_local);
        open(chooser, list, music);
        // back in a folder lists its parent and keeps the picker open
        chooser.onBackPressed();
        // Idling runs the parent listing the back press left on the main looper, so currentPath is
        // read after it has changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(music.getParent(), chooser.currentPath);
        assertFalse(chooser.isFinishing());
        // Music is opened again so the new folder is made inside it.
        open(chooser, list, music);
        // a folder made there is highlighted below the ".." row, and choosing picks it
        shadowOf(chooser).clickMenuItem(R.id.menu_new_dir);
        // The latest dialog is the one the new-folder menu item just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_folder_name)).setText("Q3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the folder be made and the list refreshed before choosing, so the selection
        // is the new folder.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(chooser).clickMenuItem(R.id.menu_dir_select);

        Intent back = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityEditHost.class.getName(), back.getComponent().getClassName());
        assertEquals(music.getPath() + "/Q3", back.getStringExtra("localDir"));
        assertEquals(id, back.getIntExtra("_id", -1));
        assertEquals("ftp.example.org", back.getStringExtra("host"));
        assertEquals("alice", back.getStringExtra("username"));
        assertEquals("secret", back.getStringExtra("password"));
        assertEquals("2121", back.getStringExtra("port"));
        // The type comes back as a spinner position rather than the "FTPS" string the editor
        // received; the test expects 1 for FTPS.
        assertEquals(1, back.getIntExtra("typeSpinnerPosition", -1));
        assertEquals("Work", back.getStringExtra("description"));
        assertEquals("/pub", back.getStringExtra("remoteDir"));
        // The encoding returns as the label "UTF-8(Unicode)", not the "UTF-8" that went in.
        assertEquals("UTF-8(Unicode)", back.getStringExtra("encoding"));
        assertTrue(chooser.isFinishing());

        // A second editor built from the returned intent shows that the fields reach its views,
        // not only the extras.
        ActivityEditHost reopened = Robolectric.buildActivity(ActivityEditHost.class, back).create().start().postCreate(null).resume().get();
        assertEquals(music.getPath() + "/Q3", ((EditText) reopened.findViewById(R.id.et_localDir)).getText().toString());
        assertEquals("ftp.example.org", ((EditText) reopened.findViewById(R.id.tv_server)).getText().toString());
    }

    /** Taps the folder's row: it is opened on a background thread, then listed on the main thread. */
    private static void open(ActivityChooseLocalFolder chooser, ListView list, File folder) throws InterruptedException {
        // indexOf works because File.equals compares paths. The same number serves as both the
        // position and the id of the click.
        int row = chooser.fileAdapter.files.indexOf(folder);
        list.performItemClick(null, row, row);
        // Polls up to 300 times at 50 ms, about 15 s. Each sleep gives the background thread time
        // to read the folder, and each idle runs the listing it posted.
        for (int i = 0; i < 300 && !folder.getPath().equals(chooser.currentPath); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out without reaching the folder, this assertion reports it.
        assertEquals(folder.getPath(), chooser.currentPath);
    }
}
