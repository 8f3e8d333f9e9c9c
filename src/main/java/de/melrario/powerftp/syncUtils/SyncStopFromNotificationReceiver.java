package de.melrario.powerftp.syncUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppState2;
import de.melrario.powerftp.services.SyncService;

/**
 * The cancel action of the sync notification: like "stop_sync" (ExplorerReceiver), it stops the
 * running sync's transfers, each in its own try block, then the sync service.
 */
public class SyncStopFromNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppState2.getInstance().syncTask.running = false;
            AppState2.getInstance().syncTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            AppState2.getInstance().compareTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            AppState2.getInstance().copyTask.running = Boolean.FALSE;
            AppState2.getInstance().copyTask.cancel(true);
        } catch (Exception e) {
        }
        try {
            AppState2.getInstance().cleanupTask.running = false;
            AppState2.getInstance().cleanupTask.cancel(true);
        } catch (Exception e) {
        }
        context.stopService(new Intent(context, SyncService.class));
    }
}
