/*
 * Robolectric tests for ActivityAddHost that fill the form's widgets, trigger menu items through
 * the activity shadow and drain the main looper so posted work runs. The save test then reads the
 * stored host back from the database. The connection tests start real local servers: FTPS with a
 * keystore made by keytool, and SFTP with Apache SSHD. Each server is stopped in a finally block.
 * The helper reads the outcome from the Snackbar text, found by walking the view tree.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import de.melrario.powerftp.FtpTestServer;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a host typed into the add-host screen and saved from its menu is stored in the database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddHostTest {

    /**
     * Runs before each test, so every test starts from an empty host table and row counts are
     * exact.
     */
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
        // Runs whatever the setters posted to the main looper, so the form state is settled before
        // the save reads it.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        // Lets the posted save work finish before the database is queried.
        shadowOf(Looper.getMainLooper()).idle();

        List<ServerModel> hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        assertEquals(1, hosts.size());
        ServerModel host = hosts.get(0);
        assertEquals("sftp.example.org", host.server);
        assertEquals(2222, host.port);
        // Type spinner position 2 must be stored as the string "SFTP".
        assertEquals("SFTP", host.type);
        assertEquals("alice", host.username);
        assertEquals("s3cret", host.password);
        // The typed "sdcard//backup/" must come back with a leading slash, the doubled slash
        // collapsed and the trailing slash dropped.
        assertEquals("/sdcard/backup", host.localFolder);
        assertEquals("Backup box", host.description);
        assertEquals("/srv/backup", host.remoteDir);
        // Encoding spinner position 3 is expected to map to "UTF-8".
        assertEquals("UTF-8", host.encoding);
        assertTrue(host.sendKeepAlive);
        assertEquals(30, host.keepAliveInterval);
        // Nothing in the form sets this flag, so it keeps the false default.
        assertFalse(host.isImplicit);

        // A second save updates the same row instead of adding another.
        ((EditText) activity.findViewById(R.id.tv_user)).setText("bob");
        // No looper idle follows this click, so the update must already be visible when the next
        // line queries.
        shadowOf(activity).clickMenuItem(R.id.menu_save_host);
        hosts = AppDatabase.getDatabase().serverDao().getAllHosts_neu();
        // Still one row, which shows the second save replaced the first rather than inserting.
        assertEquals(1, hosts.size());
        assertEquals("bob", hosts.get(0).username);
    }

    @Test
    public void ftpsTestConnectionUsesTheChosenTlsVersionAndPassword() throws Exception {
        // an FTPS server that speaks TLS 1.3 only, with a certificate made for this test
        File keystore = new File(Files.createTempDirectory("tls").toFile(), "server.jks");
        // Uses keytool from the running JDK. Exit code 0 is required, otherwise there is no
        // keystore to load. The store and key passwords match the one given to the factory below.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftp",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "JKS", "-keystore", keystore.getPath(),
                "-storepass", "secret1", "-keypass", "secret1").inheritIO().start().waitFor());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword("secret1");
        // Restricts the server to TLS 1.3, so any other version offered by the client fails the
        // handshake.
        ssl.setSslProtocol("TLSv1.3");
        FtpServer server = FtpTestServer.start(Files.createTempDirectory("ftphome").toFile(), "tester", "secret1",
                ssl.createSslConfiguration());
        try {
            // the TLS list offers TLSv1.2 first, which this server refuses; TLSv1.3 connects
            assertTrue(testConnection(1, FtpTestServer.port(server), 0, "secret1").startsWith("Error: "));
            assertEquals("Connected", testConnection(1, FtpTestServer.port(server), 1, "secret1"));
            // then, in the same process, a password the server refuses
            String refused = testConnection(1, FtpTestServer.port(server), 1, "wrong");
            // The actual text is passed as the failure message. 530 is the FTP reply code for a
            // login that was not accepted.
            assertTrue(refused, refused.startsWith("Error: 530"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server bound to its
            // port.
            server.stop();
        }
    }

    @Test
    public void sftpTestLoginConnectsOnlyToAServerWhoseHostKeyIsKnown() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair hostKey = generator.generateKeyPair();
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port. getPort() after start() returns the real one.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // Only this exact user and password pair is accepted.
        server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret1".equals(password));
        server.start();
        // The known_hosts file in the app's data directory is where the test expects the app to
        // look up accepted host keys.
        File knownHosts = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "known_hosts");
        try {
            knownHosts.delete(); // a server never connected to: its key was not accepted yet
            String refused = testConnection(2, server.getPort(), 0, "secret1");
            assertTrue(refused, refused.startsWith("Error: reject HostKey"));
            // The host is written in bracketed "[host]:port" form because the port is not the
            // default one, followed by the public key in OpenSSH entry format.
            Files.write(knownHosts.toPath(), ("[127.0.0.1]:" + server.getPort() + " "
                    + PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes());
            assertEquals("Connected", testConnection(2, server.getPort(), 0, "secret1"));
        } finally {
            // Passing true asks for an immediate stop rather than waiting for sessions to close.
            server.stop(true);
        }
    }

    /** Fills the form for the server (type 1 FTPS, 2 SFTP), picks a TLS version and password, runs "test connection" and returns the result shown. */
    private static String testConnection(int type, int port, int tls, String password) throws Exception {
        // not made visible: Material 1.4's Snackbar (the result) cannot be measured here
        ActivityAddHost activity = Robolectric.buildActivity(ActivityAddHost.class).create().start().postCreate(null).resume().get();
        ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(type);
        ((EditText) activity.findViewById(R.id.tv_server)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.tv_port)).setText("" + port);
        ((EditText) activity.findViewById(R.id.tv_user)).setText("tester");
        ((EditText) activity.findViewById(R.id.tv_password)).setText(password);
        ((Spinner) activity.findViewById(R.id.tls_Spinner)).setSelection(tls);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.menu_test_host);
        // Polls up to 300 times at 50 ms, about 15 seconds. Each round idles the looper so a
        // result posted from the connection's thread reaches the view tree.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = snackbarText(activity.getWindow().getDecorView());
            if (shown != null) {
                // The activity is finished before returning, so each call leaves no live screen
                // behind.
                activity.finish();
                return shown.getText().toString();
            }
        }
        // Reached only when no Snackbar appeared within the polling window.
        throw new AssertionError("no result shown");
    }

    /**
     * Depth-first search over the view tree that returns the text view of the first Snackbar
     * layout found, or null.
     */
    private static TextView snackbarText(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            // The text view is looked up inside the Snackbar layout only, not in the whole window.
            return view.findViewById(com.airbnb.lottie.R.id.text);
        }
        // The instanceof check in the loop condition makes a leaf view skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = snackbarText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
