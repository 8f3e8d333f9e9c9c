/*
 * Handles the disconnect broadcast that BackgroundService registers it for: it sets the app-wide
 * backgroundBlocked flag, then stops BackgroundService, which leads to that service's onDestroy.
 */
package de.melrario.powerftp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melrario.powerftp.App;
import de.melrario.powerftp.services.BackgroundService;

public class DisconnectReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        App.getInstance().backgroundBlocked = true;

        Intent serviceIntent = new Intent(context, BackgroundService.class);
        context.stopService(serviceIntent);
    }
}
