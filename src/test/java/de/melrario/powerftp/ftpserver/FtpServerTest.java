/*
 * Drives the built-in FTP server end to end under Robolectric. It fakes a connected Wi-Fi network
 * so the screen's start button is enabled, fills in and saves the settings form, then presses
 * start and checks that the broadcast leads to a recorded start of FtpService. Robolectric only
 * records service starts, so the test builds and runs the service itself from that intent. It then
 * logs in over loopback with Apache Commons FTPClient and lists the shared folder. The same button
 * then stops the server: once the service is destroyed, its static instance and server thread must
 * be null and the port must refuse connections.
 */
package de.melrario.powerftp.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityFtpServer;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 28: the built-in FTP server, set up and started from its screen (broadcast, receiver,
 * service), serves the shared folder to an FTP client on this machine and stops again.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    /**
     * Binding port 0 lets the operating system choose a free port; the socket is closed at once,
     * so the port is only very likely still free when the server binds it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Connects and logs in, waiting up to ten seconds for the server to listen. */
    private static FTPClient login(int port) throws Exception {
        FTPClient client = new FTPClient();
        client.setConnectTimeout(2000);
        // Retries until the server thread accepts: up to 101 attempts (i runs from 0 to 100), 100
        // ms apart, so about ten seconds plus any connect timeouts; the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                client.connect("127.0.0.1", port);
                break;
            } catch (IOException notYet) {
                if (i == 100) throw notYet;
                Thread.sleep(100);
            }
        }
        // These credentials match the ones typed into the login form below, with anonymous access
        // switched off, so a failed login means the saved settings did not reach the server.
        assertTrue(client.login("tester", "secret1"));
        return client;
    }

    @Test
    public void startListStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = Files.createTempDirectory("shared").toFile();
        Files.write(new File(shared, "hello.txt").toPath(), "hello".getBytes());
        // The port is chosen before the activity is built, so the form can be given a port nothing
        // else holds.
        int port = freePort();

        // The screen's start button is enabled only on a local network.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state CONNECTED, type Wi-Fi, subtype 0, available true, state
        // CONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ActivityFtpServer activity = Robolectric.buildActivity(ActivityFtpServer.class).setup().get();

        // The settings go in through the screen's form and its save button.
        ((CheckBox) activity.findViewById(R.id.checkbox_ftp_anonymous)).setChecked(false);
        ((EditText) activity.findViewById(R.id.ftp_server_port)).setText(String.valueOf(port));
        ((EditText) activity.findViewById(R.id.ftp_server_shared_path)).setText(shared.getAbsolutePath());
        ((EditText) activity.findViewById(R.id.ftp_server_timeout)).setText("60");
        ((EditText) activity.findViewById(R.id.ftp_server_login_name)).setText("tester");
        ((EditText) activity.findViewById(R.id.ftp_server_password)).setText("secret1");
        activity.findViewById(R.id.ftp_server_save_btn).performClick();
        // The value is read back from the activity's preferences; 2121 is only the fallback for a
        // missing key, so equality proves the save button wrote the form's port.
        assertEquals(port, activity.preferences.getInt("ftpPort", 2121));

        // Start: the button broadcasts, FtpReceiver asks for FtpService.
        Button startStop = activity.findViewById(R.id.startStopButton);
        assertTrue(startStop.isEnabled());
        startStop.performClick();
        // Idling the main looper delivers the broadcast to FtpReceiver, and that is what records
        // the service start checked next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver starts the service", started);
        assertEquals(FtpService.class.getName(), started.getComponent().getClassName());
        // The test creates the service from the captured intent and calls onStartCommand with
        // flags 0 and start id 1; only then does the server start listening.
        ServiceController<FtpService> service = Robolectric.buildService(FtpService.class, started).create().startCommand(0, 1);

        FTPClient client = login(port);
        try {
            // Passive mode has the client open the data connection to the server, which listNames
            // needs.
            client.enterLocalPassiveMode();
            assertTrue(Arrays.asList(client.listNames()).contains("hello.txt"));
            client.logout();
        } finally {
            client.disconnect();
        }

        // Stop: the same button now broadcasts the stop action.
        shadowOf(Looper.getMainLooper()).idle();
        startStop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("the receiver stops the service", stopped);
        assertEquals(FtpService.class.getName(), stopped.getComponent().getClassName());
        // A recorded stop does not destroy the service, so onDestroy is run here; the static
        // fields checked next are expected to be cleared by it.
        service.destroy();
        assertNull(FtpService.instance);
        assertNull(FtpService.serverThread);

        FTPClient after = new FTPClient();
        after.setConnectTimeout(1000);
        boolean refused = false;
        try {
            // A refused connection throws, which is the expected outcome; a successful connect
            // leaves refused false and fails the test.
            after.connect("127.0.0.1", port);
        } catch (IOException expected) {
            refused = true;
        }
        assertTrue("nothing listens after the stop", refused);
        assertFalse(after.isConnected());
    }
}
