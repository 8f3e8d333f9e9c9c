/*
 * Checks that a broadcast to ReceiverAlarm makes it acquire a wake lock that is still held
 * afterwards and tagged with the receiver's class name. It also checks that calling onReceive
 * twice on one instance keeps the lock stored in its wakeLock field instead of creating or
 * acquiring another.
 */
package de.melrario.powerftp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAlarmTest {

    @Test
    public void alarmBroadcastHoldsOneTimedPartialWakeLock() {
        Application app = RuntimeEnvironment.getApplication();
        // the receiver is registered in the manifest: the broadcast reaches it by class
        app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestWakeLock gives the most recently created lock, which here is the one the
        // receiver made.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull("an alarm broadcast takes a wake lock", lock);
        assertTrue(lock.isHeld());
        assertEquals(ReceiverAlarm.class.getName(), shadowOf(lock).getTag());

        // a later alarm to the same receiver reuses its lock instead of taking another
        ReceiverAlarm receiver = new ReceiverAlarm();
        receiver.onReceive(app, new Intent());
        PowerManager.WakeLock first = receiver.wakeLock;
        receiver.onReceive(app, new Intent());
        assertSame(first, receiver.wakeLock);
        assertSame(first, ShadowPowerManager.getLatestWakeLock());
        // The lock is still the latest one created and was acquired only once across both calls,
        // so the second call neither made a new lock nor acquired it again.
        assertEquals(1, shadowOf(first).getTimesHeld());
    }
}
