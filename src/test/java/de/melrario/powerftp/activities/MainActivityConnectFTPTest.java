package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

import app.ftp2.FtpsConnectionManager;
import app.host.AuthSettingsStore;
import app.util.AppState2;
import de.melrario.powerftp.FtpTestServer;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;
import de.melrario.powerftp.room.AppDatabase;

/**
 * The FTP(S) connect from the main screen's host card: a password the server refuses, or a port
 * nobody listens on, ends in the response dialog with the reason; an FTPS server's certificate is
 * trusted once the user confirms its fingerprint, and the FTP explorer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConnectFTPTest {

    @Before
    public void onWifi() throws Exception {
        // the EventBus singleton outlives a test, and its main-thread poster stalls for good when
        // a test ends with a delivery queued: each test starts with a new default bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Robolectric's default network is not Wi-Fi; the host card connects only on Wi-Fi
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        ShadowEnvironment.addExternalDir("sdcard"); // no shared storage by default
    }

    private static FtpServer startServer(SslConfiguration ssl) throws Exception {
        return FtpTestServer.start(Files.createTempDirectory("ftphome").toFile(), "tester", "secret1", ssl);
    }

    private static MainActivity tapHost(String type, int port, String password) {
        return tapHost("127.0.0.1", type, port, password);
    }

    /** Saves the host, opens the main screen and taps the host's card. */
    private static MainActivity tapHost(String server, String type, int port, String password) {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        AuthSettingsStore.addHost(server, "tester", password, port, type, "/sdcard", null,
                false, 60, "/", false, "default", "TLSv1.2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_items);
        TestViews.layOut(list);
        list.getChildAt(0).performClick();
        return activity;
    }

    /** Waits for the main screen's dialog that shows a text and returns that text. */
    private static String readResponse() throws Exception {
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView response = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_response);
            if (response != null && dialog.isShowing()) {
                dialog.dismiss();
                return response.getText().toString();
            }
        }
        throw new AssertionError("no response dialog");
    }

    @Test
    public void wrongPasswordAndClosedPortShowTheReason() throws Exception {
        FtpServer server = startServer(null);
        try {
            tapHost("FTP", FtpTestServer.port(server), "wrong");
            String refused = readResponse();
            assertTrue(refused, refused.startsWith("530"));
        } finally {
            server.stop();
        }

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        tapHost("FTP", closedPort, "secret1");
        String unreachable = readResponse();
        assertTrue(unreachable, unreachable.contains("refused"));
    }

    @Test
    public void ftpsHostIsTrustedOnceConfirmedAndOpensTheExplorer() throws Exception {
        // a server certificate made for this test
        File keystore = new File(Files.createTempDirectory("tls").toFile(), "server.jks");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "ftp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", "secret1", "-keypass", "secret1")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword("secret1");
        FtpServer server = startServer(ssl.createSslConfiguration());
        try {
            MainActivity activity = tapHost("FTPS", FtpTestServer.port(server), "secret1");
            // the first connect shows the certificate's fingerprints and asks to trust it
            String question = readResponse();
            String sha1 = FtpsConnectionManager.getInstance2().sha1Fingerprint;
            assertTrue(question, question.contains(sha1.replaceAll("..(?!$)", "$0:")));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String known = new String(Files.readAllBytes(new File(activity.getApplicationInfo().dataDir, "known_hosts_ftps").toPath()));
            assertEquals("127.0.0.1 " + sha1 + "\n", known);

            // the connect is made again and the FTP explorer opens on the FTPS session
            Intent explorer = null;
            for (int i = 0; i < 400 && explorer == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(RemoteExplorerActivityFTP.class.getName())) {
                        explorer = next;
                    }
                }
            }
            assertNotNull("the explorer is started", explorer);
            assertEquals("FTPS", explorer.getStringExtra("type"));
            assertTrue(AppState2.getInstance().uploadTask.isConnected());

            // a second connect in the same process with a password the server refuses shows the reply
            tapHost("FTPS", FtpTestServer.port(server), "wrong");
            String refused = readResponse();
            assertTrue(refused, refused.startsWith("530"));

            // the same server under another name is another host: its certificate is asked about again
            tapHost("localhost", "FTPS", FtpTestServer.port(server), "secret1");
            String asked = readResponse();
            assertTrue(asked, asked.contains(sha1.replaceAll("..(?!$)", "$0:")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void typedPasswordAndPortReachTheExplorersReconnect() throws Exception {
        FtpServer server = startServer(null);
        try {
            File home = new File(((DefaultFtpServer) server).getUserManager().getUserByName("tester").getHomeDirectory());
            assertTrue(new File(home, "sub").mkdir());
            Files.write(new File(home, "sub/in.txt").toPath(), "in".getBytes());
            // no saved password: the card asks for it
            MainActivity activity = tapHost("FTP", FtpTestServer.port(server), "");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            ((android.widget.EditText) prompt.findViewById(R.id.et_password)).setText("secret1");
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent started = null;
            for (int i = 0; i < 400 && started == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(RemoteExplorerActivityFTP.class.getName())) {
                    started = next;
                }
            }
            assertNotNull("the explorer is started", started);
            RemoteExplorerActivityFTP explorer = Robolectric.buildActivity(RemoteExplorerActivityFTP.class, started).setup().get();
            for (int i = 0; i < 400 && explorer.fileAdapter == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the session drops; opening a folder logs in again with what the explorer was handed
            AppState2.getInstance().connectorTask.disconnect();
            RecyclerView list = explorer.findViewById(R.id.remotelistview);
            TestViews.layOut(list);
            list.getChildAt(explorer.fileAdapter.indexOfFile("sub")).performClick();
            for (int i = 0; i < 400 && explorer.fileAdapter.indexOfFile("in.txt") < 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the folder is listed after the reconnect", explorer.fileAdapter.indexOfFile("in.txt") >= 0);
        } finally {
            server.stop();
        }
    }
}
