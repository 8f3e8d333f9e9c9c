/*
 * Turns a tap on the sync notification's cancel action into a "stop_sync" broadcast inside the
 * app.
 */
package de.melrario.powerftp.syncUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cancel action of the sync notification: it sends "stop_sync", which the running sync
 * service's receiver (ExplorerReceiver) handles by stopping the sync's transfers and the service.
 */
public class SyncStopFromNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent("stop_sync").setPackage(context.getPackageName()));
    }
}
