/*
 * Opens the FTP remote explorer with a host and type, pauses it and checks that App reacts by
 * starting BackgroundService. The service is then built from the recorded intent, because
 * Robolectric only records the start. Its foreground notification must use channel
 * APP_NOTIFICATION and id 1, and its first action must carry the menu_disconnect title. Sending
 * that action's pending intent and idling the main looper must record a stop of the same service
 * and leave App's backgroundBlocked flag set.
 */
package de.melrario.powerftp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 37: while an explorer goes to the background the app keeps itself alive with
 * BackgroundService and its notification; the notification's Disconnect action stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Test
    public void explorerInBackgroundStartsTheServiceAndDisconnectStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent explorerIntent = new Intent(app, RemoteExplorerActivityFTP.class);
        // The explorer gets its host and type as extras; create, start and resume bring it to the
        // foreground, so the pause below is a real transition.
        explorerIntent.putExtra("host", "127.0.0.1");
        explorerIntent.putExtra("type", "FTP");
        ActivityController<RemoteExplorerActivityFTP> explorer =
                Robolectric.buildActivity(RemoteExplorerActivityFTP.class, explorerIntent).create().start().resume();

        // App sees the explorer pause and starts the keep-alive service
        explorer.pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the app starts the keep-alive service", started);
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // onStartCommand (flags 0, start id 1) is what puts the service in the foreground with the
        // notification read next.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("APP_NOTIFICATION", notification.getChannelId());
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        // The Disconnect action is expected to be the notification's first action.
        Notification.Action disconnect = notification.actions[0];
        assertEquals(app.getString(R.string.menu_disconnect), disconnect.title.toString());

        // the Disconnect action reaches DisconnectReceiver, which stops the service
        disconnect.actionIntent.send();
        // Sending the pending intent posts a broadcast; idling delivers it to DisconnectReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("Disconnect stops the service", stopped);
        assertEquals(BackgroundService.class.getName(), stopped.getComponent().getClassName());
        // Besides stopping the service, the disconnect sets this flag on the App singleton.
        assertTrue(App.getInstance().backgroundBlocked);
        // The recorded stop does not destroy the service; destroy runs its onDestroy.
        service.destroy();
    }
}
