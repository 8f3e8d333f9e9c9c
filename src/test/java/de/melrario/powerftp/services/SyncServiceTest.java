/*
 * Robolectric tests drive SyncService as the app starts it and check what it reports through its
 * notification and the state it leaves. startSync sets up the shared state a run needs: it
 * installs a WorkManager instance, fakes the active network's capabilities, stores one FTP host in
 * the cleared database and starts the service with the sync extras. notified then polls
 * notification 5646, running the main looper between tries, until its title shows the expected
 * outcome. The tests share the AppDatabase and AppState2 singletons, so each one clears or sets
 * what it reads first.
 */
package de.melrario.powerftp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.AppState2;
import app.util.UploadTask;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySyncResults;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import de.melrario.powerftp.FtpTestServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Job 30: the sync service started as the sync screen starts it enqueues its SyncWorker, which
 * uploads the local folder to an FTP server on 127.0.0.1; the notification then reports the end
 * (job 40).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * A fresh folder for each test, deleted afterwards; the upload test uses it as the FTP
     * server's home directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the service with the intent ActivitySyncSettings builds, for a saved FTP host. */
    private static ServiceController<SyncService> startSync(int port, boolean validatedNetwork) {
        // WorkManager and the network must be set up before the service starts, because the
        // service enqueues its worker and that worker checks the network.
        Application app = RuntimeEnvironment.getApplication();
        // work-testing 2.7 is not served: WorkManager is set up as its test helper does (test database)
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the WorkManager singleton, so the service's WorkManager lookups get
        // this instance; it is built again on each call because every test gets a new application.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Robolectric's default network is not validated; a device's usually is
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities start empty, so with validatedNetwork false the service sees a network
        // without internet and reports no network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validatedNetwork) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The capabilities are attached to the active network, which is the network the service's
        // connectivity check looks at.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        ServerModel host = new ServerModel();
        host.server = "127.0.0.1";
        host.port = port;
        host.username = "user";
        host.password = "secret";
        host.type = "FTP";
        AppDatabase.getDatabase().serverDao().addServer(host);

        Intent intent = new Intent(app, SyncService.class);
        intent.putExtra("direction_up", true);
        intent.putExtra("interval", 180);
        // The table was cleared just before, so the first listed host is the one added here, and
        // its id is the one the database assigned.
        intent.putExtra("host_id", AppDatabase.getDatabase().serverDao().getAllHosts0().get(0).id);
        intent.putExtra("remote_path", "backup");
        intent.putExtra("local_path", "/photos");
        intent.putExtra("overwrite", false);
        // create() and startCommand(0, 1) run onCreate and onStartCommand with no flags and start
        // id 1; the controller is returned so the test can destroy the service at its end.
        return Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
    }

    /** Waits (running the main looper) until the sync notification's title starts with the text. */
    private static boolean notified(int text) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // There are 600 tries 50 ms apart, so the wait ends after about 30 seconds and then
        // returns false.
        for (int i = 0; i < 600; i++) {
            Notification notification = shadowOf(notifications).getNotification(5646);
            // String.valueOf turns a missing title into "null" instead of throwing. Once the title
            // matches, the loop stops waiting, so a wrong channel gives false at once.
            if (notification != null && String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith(app.getString(text))) {
                // job 40: the end of the sync is reported on the app's sync channel
                return "CHANNEL_ID".equals(notification.getChannelId());
            }
            Thread.sleep(50);
            // Idling runs the work posted to the main thread, such as notification updates, before
            // the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    public void uploadsTheLocalFolderToTheServer() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        File home = tmp.newFolder("home");
        // "/photos" under the shared storage root is the local_path that startSync passes.
        File local = new File(Environment.getExternalStorageDirectory(), "photos");
        assertTrue(new File(local, "sub").mkdirs());
        Files.write(new File(local, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(local, "sub/b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));

        // The user name and password match the host that startSync stores, and the server listens
        // on the port that is handed on.
        FtpServer server = FtpTestServer.start(home, "user", "secret");
        try {
            ServiceController<SyncService> service = startSync(FtpTestServer.port(server), true);
            assertTrue(notified(R.string.sync_notification_sync_finished));
            // "/photos" is taken under shared storage, "backup" from the server's root
            assertEquals("first", new String(Files.readAllBytes(new File(home, "backup/photos/a.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals("second", new String(Files.readAllBytes(new File(home, "backup/photos/sub/b.txt").toPath()), StandardCharsets.UTF_8));
            // job 31: the results screen (the notification's tap) lists the files sent
            ActivitySyncResults results = Robolectric.buildActivity(ActivitySyncResults.class).setup().get();
            String listed = ((TextView) results.findViewById(R.id.tv_sync_results)).getText().toString();
            // The listed text is the failure message. Checking for a trailing "\n" makes each path
            // end a line, so a longer name with the same start does not count.
            assertTrue(listed, listed.contains("backup/photos/a.txt\n") && listed.contains("backup/photos/sub/b.txt\n"));
            // The service is destroyed inside the try, so the server still stops when an assertion
            // fails.
            service.destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStartForAHostThatIsGoneStopsTheService() {
        // After clearing, no host with id 42 exists, so the service cannot find the host it is
        // asked to sync.
        AppDatabase.getDatabase().clearAllTables();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
        intent.putExtra("host_id", 42);
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        // With the host gone, the service must end itself and not stay running.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anAlarmTickReleasesItsWakeLockOnceTheSyncIsHandedOn() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Port 1 with no validated network ends the sync at the network check, which leaves a
        // running service for the alarm to reach.
        ServiceController<SyncService> service = startSync(1, false);
        assertTrue(notified(R.string.no_network_sync));
        Application app = RuntimeEnvironment.getApplication();
        // The alarm receiver gets the "start_work" action as the alarm would send it.
        app.sendBroadcast(new Intent(app, SyncService.ReceiverAlarm2.class).setAction("start_work"));
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The tag ties the latest wake lock to the receiver, so the assertion that follows is
        // about the receiver's own lock.
        assertEquals(SyncService.ReceiverAlarm2.class.getName(), shadowOf(lock).getTag());
        // The lock must already be released once the main looper is idle, after the sync has been
        // handed to the service.
        assertFalse(lock.isHeld());
        service.destroy();
    }

    @Test
    public void withoutInternetTheSyncReportsNoNetworkAndItsCancelStopsTheSync() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        // nothing listens there, and nothing is contacted: the network check comes first
        ServiceController<SyncService> service = startSync(1, false);
        assertTrue(notified(R.string.no_network_sync));

        // the notification's Cancel stops a running sync's transfer too, as "stop_sync" does
        UploadTask transfer = new UploadTask(new FTPClient(), RuntimeEnvironment.getApplication(), new ArrayList(), "/", "/", false, true, false);
        // The transfer is placed in the shared app state, where the cancel action looks for a
        // running sync.
        AppState2.getInstance().syncTask = transfer;
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // actions[0] is the notification's Cancel; sending its PendingIntent delivers it as a tap
        // would.
        shadowOf(notifications).getNotification(5646).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must both cancel the task and clear its running flag.
        assertTrue(transfer.isCancelled());
        assertFalse(transfer.running);
        service.destroy();
    }
}
