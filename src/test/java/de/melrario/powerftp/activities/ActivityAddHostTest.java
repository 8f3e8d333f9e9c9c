package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a host typed into the add-host screen and saved from its menu is stored in the database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddHostTest {

    @Before
    public void noSavedHosts() {
        // The database instance is static and may still hold hosts from an earlier test.
        AppDatabase.getDatabase().serverDao().deleteAll();
    }

    @Test
    public void savingTheFormStoresTheHost() {
        // The screen is opened directly: it runs behind MainActivity's licence check.
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // not made visible: Material 1.4's Snackbar (the "saved" note) cannot be measured without a text layout here
        ActivityAddHost activity = Robolectric.buildActivity(ActivityAddHost.class).create().start().postCreate(null).resume().get();

        ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(2);
        ((EditText) activity.findViewById(R.id.tv_server)).setText("sftp.example.org");
        ((EditText) activity.findViewById(R.id.tv_port)).setText("2222");
        ((EditText) activity.findViewById(R.id.tv_user)).setText("alice");
        ((EditText) activity.findViewById(R.id.tv_password)).setText("s3cret");
        ((EditText) activity.findViewById(R.id.et_localDir)).setText("sdcard//backup/");
        ((EditText) activity.findViewById(R.id.et_description)).setText("Backup box");
        ((EditText) activity.findViewById(R.id.et_remoteDir)).setText("/srv/backup");
        ((Spinner) activity.findViewById(R.id.encSpinner)).setSelection(3);
        ((CheckBox) activity.findViewById(R.id.checkbox_keepalive)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_keepalive_interval)).setText("30");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        shadowOf(Looper.getMainLooper()).idle();

        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        assertEquals(1, hosts.size());
        ServerModel host = hosts.get(0);
        assertEquals("sftp.example.org", host.server);
        assertEquals(2222, host.port);
        assertEquals("SFTP", host.type);
        assertEquals("alice", host.username);
        assertEquals("s3cret", host.password);
        assertEquals("/sdcard/backup", host.localFolder);
        assertEquals("Backup box", host.description);
        assertEquals("/srv/backup", host.remoteDir);
        assertEquals("UTF-8", host.encoding);
        assertTrue(host.sendKeepAlive);
        assertEquals(30, host.keepAliveInterval);
        assertFalse(host.isImplicit);

        // A second save updates the same row instead of adding another.
        ((EditText) activity.findViewById(R.id.tv_user)).setText("bob");
        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        assertEquals(1, hosts.size());
        assertEquals("bob", hosts.get(0).username);
    }
}
