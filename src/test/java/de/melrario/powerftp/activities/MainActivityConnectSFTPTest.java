/*
 * Starts an Apache SSHD server on the loopback interface for each test, with a new RSA host key, a
 * password check, a public key check and an SFTP subsystem rooted in a temporary folder that holds
 * "hello.txt" and "docs/inner.txt". The server's host key line is written into the app's
 * known_hosts file before any connect, so the app finds the key already known. Each test saves one
 * host through tapHost, taps its card and polls the main looper for the started SSH explorer
 * intent or for the response dialog. stopServer waits for the app's connect thread before stopping
 * the server, then resets the private-key flag in the shared app state.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import app.host.AuthSettingsStore;
import app.util.AppState2;
import app.ssh.connect.ConnectionManager;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;
import de.melrario.powerftp.room.AppDatabase;

/**
 * The SFTP connect from the main screen's host card, against an SSH server on this machine whose host
 * key is already known: the right password opens the SFTP explorer, a wrong one shows the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConnectSFTPTest {
    private SshServer server;
    private MainActivity activity;
    /**
     * The key test sets this before it taps the card; the public key check compares the offered
     * key's string form with it.
     */
    private String clientKey = ""; // the public key the server takes for "tester"

    @Before
    public void startServer() throws Exception {
        // a new default bus each test: its main-thread poster stalls when a test ends with a delivery queued
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Robolectric's default network is not Wi-Fi; the host card connects only on Wi-Fi
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        ShadowEnvironment.addExternalDir("sdcard"); // no shared storage by default

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        java.security.KeyPair hostKey = generator.generateKeyPair();
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port, which is read back with getPort after start.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // Only this user and password pair is accepted.
        server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret1".equals(password));
        server.setPublickeyAuthenticator((user, key, session) -> PublicKeyEntry.toString(key).equals(clientKey));
        File root = Files.createTempDirectory("sftproot").toFile();
        Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
        assertTrue(new File(root, "docs").mkdir());
        Files.write(new File(root, "docs/inner.txt").toPath(), "inner".getBytes());
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.start();
        // The bracketed "[host]:port" form is how known_hosts lists a host on a port other than
        // 22. It can only be written after start, once the port is known.
        String knownHost = "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n";
        Files.write(new File(context.getApplicationInfo().dataDir, "known_hosts").toPath(), knownHost.getBytes());
    }

    @After
    public void stopServer() throws Exception {
        // Null when no connect was started.
        Thread connecting = ConnectionManager.getInstance().connectThread;
        if (connecting != null) {
            connecting.join(20000); // the app's connect ends before its server goes
        }
        // true stops the server at once, without waiting for open sessions to close.
        server.stop(true);
        AppState2.getInstance().privateKeyAuth = false; // app state outlives a test
    }

    /** Saves the SFTP host (with a private key file, if given), opens the main screen and taps the host's card. */
    private void tapHost(String password, String keyFile) {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // The id returned is the key under which the key file is stored below.
        int id = AuthSettingsStore.addHost("127.0.0.1", "tester", password, server.getPort(), "SFTP", "/sdcard", null,
                false, 60, "", false, "default", "TLSv1.2"); // no remote folder set
        if (keyFile != null) {
            AppDatabase.getDatabase().serverDao().set_private_auth_file(id, keyFile, 1); // as ActivityAddHost saves it
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_items);
        TestViews.layOut(list);
        list.getChildAt(0).performClick();
    }

    @Test
    public void hostCardConnectsAndOpensTheSftpExplorer() throws Exception {
        tapHost("secret1", null);
        // Returns null if no explorer started within fifteen seconds.
        Intent explorer = startedExplorer();
        assertTrue("the SFTP explorer is started", explorer != null);
        assertEquals("127.0.0.1", explorer.getStringExtra("host"));
        // The explorer receives the port the server chose.
        assertEquals(server.getPort(), explorer.getIntExtra("port", 0));
    }

    @Test
    public void hostWithKeyAuthenticationLogsInWithItsKeyFile() throws Exception {
        KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        File keyFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id_rsa");
        pair.writePrivateKey(keyFile.getAbsolutePath(), "keypass".getBytes()); // the host's password is the passphrase
        // Written in the same key-type-plus-Base64 form that the public key check compares.
        clientKey = "ssh-rsa " + Base64.getEncoder().encodeToString(pair.getPublicKeyBlob());
        tapHost("keypass", keyFile.getAbsolutePath());
        Intent explorer = startedExplorer();
        assertTrue("the SFTP explorer is started", explorer != null);
        // The login went through the key file; the password given was only the key's passphrase.
        assertEquals("tester", explorer.getStringExtra("username"));
    }

    @Test
    public void newConnectStartsInTheRootNotInTheLastSessionsFolder() throws Exception {
        // The shared status is set to a subfolder, so the test can show that the new session lists
        // the root, where "hello.txt" is, rather than continuing from this path.
        ConnectionManager.getInstance().getStatus().path = "/docs/"; // where the last session stopped, before Disconnect
        tapHost("secret1", null);
        ActivityController<RemoteExplorerActivitySSH> screen =
                Robolectric.buildActivity(RemoteExplorerActivitySSH.class, startedExplorer()).setup();
        List<String> names = new ArrayList<>();
        // Polls for up to fifteen seconds until at least two names are listed; the list is rebuilt
        // on each pass from the current entries.
        for (int i = 0; i < 300 && names.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            if (screen.get().fileAdapter != null) {
                for (Object entry : screen.get().fileAdapter.entries) {
                    names.add(entry == null ? null : ((ChannelSftp.LsEntry) entry).getFilename());
                }
            }
        }
        screen.pause().stop().destroy(); // no receiver of this test hears the next one
        assertTrue(names.toString(), names.contains("hello.txt"));
    }

    /**
     * Polls the main screen's started intents for up to 300 times 50 ms, which is fifteen seconds,
     * ignoring activities other than the SSH explorer.
     */
    private Intent startedExplorer() throws Exception {
        Intent explorer = null;
        for (int i = 0; i < 300 && explorer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(RemoteExplorerActivitySSH.class.getName())) {
                explorer = next;
            }
        }
        return explorer;
    }

    @Test
    public void wrongPasswordShowsTheReason() throws Exception {
        tapHost("wrong", null);
        String shown = null;
        // Stops as soon as a showing response dialog has been found, after at most fifteen
        // seconds.
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView response = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_response);
            if (response != null && dialog.isShowing()) {
                shown = response.getText().toString();
            }
        }
        // "Auth fail" is the message JSch gives for a rejected login. String.valueOf keeps the
        // failure message readable when nothing was shown.
        assertTrue(String.valueOf(shown), shown != null && shown.contains("Auth fail"));
    }
}
