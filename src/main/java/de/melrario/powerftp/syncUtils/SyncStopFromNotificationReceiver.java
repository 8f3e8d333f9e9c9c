package de.melrario.powerftp.syncUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melrario.powerftp.services.SyncService;

/**
 * The cancel action of the sync notification: it stops the sync service.
 */
public class SyncStopFromNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, SyncService.class));
    }
}
