/*
 * Keeps the CPU awake after a broadcast by taking a partial wake lock tagged with this class's
 * name.
 */
package de.melrario.powerftp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class ReceiverAlarm extends BroadcastReceiver {

    public PowerManager.WakeLock wakeLock;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the first broadcast to this instance creates and acquires the lock; the lock ends
        // by itself after 10*60*1000 = 600000 ms, ten minutes.
        if(wakeLock==null){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
            wakeLock.acquire(10*60*1000L); // Acquire the WakeLock with a timeout (in milliseconds)

        }
    }
}
