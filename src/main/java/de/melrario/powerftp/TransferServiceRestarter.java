/*
 * Receives the broadcast that TransferService sends from onDestroy and starts TransferService
 * again as a foreground service; a failed start is only printed.
 */
package de.melrario.powerftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TransferServiceRestarter extends BroadcastReceiver {

    public final String logTag = "TransferServiceRestarter";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Broadcast: Service was to stopped");

        try {
            Intent serviceIntent = new Intent(context, TransferService.class);
            // TransferService.onCreate calls startForeground, which this kind of start requires.
            context.startForegroundService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
