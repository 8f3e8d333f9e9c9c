/*
 * Takes MainActivity through its full lifecycle under Robolectric, then reads the recorded
 * broadcasts and service starts. The last broadcast must be the explicit restartservice intent for
 * TransferServiceRestarter. The next recorded service start must be TransferService, which must
 * post a foreground notification on the APP_NOTIFICATION channel when created.
 */
package de.melrario.powerftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import de.melrario.powerftp.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The transfer keeper: when the main screen goes away, the restarter brings TransferService up. */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    @Test
    public void mainScreenClosingStartsTheTransferServiceThroughTheRestarter() {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedService removes each intent it returns, so this empty loop clears the
        // starts made during setup. Without it, the check below could read one of those starts
        // instead of the restarter's.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the start itself asked for
        }

        main.pause().stop().destroy();
        // Runs the work that the pause, stop and destroy calls posted to the main looper before
        // the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();

        // addressed to the restarter: since Android 8 a manifest receiver gets no implicit broadcast
        Intent restart = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("restartservice", restart.getAction());
        assertEquals(TransferServiceRestarter.class.getName(), restart.getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the restarter starts the service", started);
        assertEquals(TransferService.class.getName(), started.getComponent().getClassName());

        // started with startForegroundService, the service goes to the foreground on the app's channel
        TransferService service = Robolectric.buildService(TransferService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("startForeground", notification);
        assertEquals("APP_NOTIFICATION", notification.getChannelId());
    }
}
