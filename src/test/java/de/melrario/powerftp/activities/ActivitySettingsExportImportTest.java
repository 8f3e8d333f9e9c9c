/*
 * Round-trips hosts through the settings screen's export and import. Two hosts with different
 * values in every field are stored. The export button's confirm dialog then writes a JSON file
 * into the external storage root. The hosts are deleted and the file's path is posted on the
 * default EventBus as an ImportFileEvent, as the file picker would hand it over. The restored rows
 * must match field by field, in the order they were added.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import transfer.ImportFileEvent;

/** Job 7: hosts exported to a JSON file from the settings screen come back when that file is imported. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsExportImportTest {

    @Before
    public void noSavedHosts() {
        // The database instance is static and may still hold hosts from an earlier test.
        AppDatabase.getDatabase().serverDao().deleteAll();
    }

    private static File exportFile() {
        // listFiles returns null when the directory cannot be listed, hence the null check.
        // Exactly one match is required, so a second export file would fail the test.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("PowerFTP_Export_") && name.endsWith(".json"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void exportThenImportRestoresTheHosts() {
        AuthSettingsStore.addHost("ftp.example.org", "alice", "pw1", 21, "FTP", "/sdcard/a", null,
                false, 0, "/pub", false, "default", "");
        // The second host turns on keep-alive, implicit mode and a TLS version, so each of these
        // fields is checked against a non-default value.
        AuthSettingsStore.addHost("secure.example.org", "bob", "pw2", 990, "FTPS", "/sdcard/b", null,
                true, 30, "/home/bob", true, "UTF-8", "TLSv1.2");

        // The screen is opened directly: it runs behind MainActivity's licence check.
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        // Export: the button asks first, OK writes the file.
        activity.findViewById(R.id.btn_export_data).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the export work left on the main looper before the file is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        File backup = exportFile();
        assertTrue(backup.length() > 0);

        // Lose the hosts, then import the file the way the file picker hands it over.
        AppDatabase.getDatabase().serverDao().deleteAll();
        // The empty table shows that the rows read back afterwards come from the import alone.
        assertEquals(0, AppDatabase.getDatabase().serverDao().getAllHosts_neu().size());
        ImportFileEvent event = new ImportFileEvent();
        event.path = backup.getAbsolutePath();
        EventBus.getDefault().post(event);
        // Idling runs what the import leaves on the main looper before the table is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        assertEquals(2, hosts.size());
        // Index 0 is expected to be the host added first, so the import keeps the order of the
        // file.
        ServerModel ftp = hosts.get(0);
        assertEquals("ftp.example.org", ftp.server);
        assertEquals("alice", ftp.username);
        assertEquals("pw1", ftp.password);
        assertEquals(21, ftp.port);
        assertEquals("FTP", ftp.type);
        assertEquals("/sdcard/a", ftp.localFolder);
        assertEquals("/pub", ftp.remoteDir);
        assertEquals("default", ftp.encoding);
        ServerModel ftps = hosts.get(1);
        assertEquals("secure.example.org", ftps.server);
        assertEquals("bob", ftps.username);
        assertEquals("pw2", ftps.password);
        assertEquals(990, ftps.port);
        assertEquals("FTPS", ftps.type);
        assertEquals("/sdcard/b", ftps.localFolder);
        assertEquals("/home/bob", ftps.remoteDir);
        assertEquals("UTF-8", ftps.encoding);
        assertTrue(ftps.sendKeepAlive);
        assertEquals(30, ftps.keepAliveInterval);
        assertTrue(ftps.isImplicit);
        assertEquals("TLSv1.2", ftps.tlsVersion);
    }
}
