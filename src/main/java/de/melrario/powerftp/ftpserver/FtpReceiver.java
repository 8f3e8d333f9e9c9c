/*
 * Relays start and stop broadcasts to FtpService, copying the incoming intent's extras onto the
 * service intent. A start is forwarded only while FtpService.serverThread is null, so repeated
 * starts are dropped. Any exception, including a NullPointerException from an intent without an
 * action, is logged rather than thrown.
 */
package de.melrario.powerftp.ftpserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FtpReceiver extends BroadcastReceiver {

    @Override public final void onReceive(Context context, Intent intent) {
        Log.v("FtpReceiver", "Received 1.0: " + intent.getAction());
        try {
            Intent intentF = new Intent(context, FtpService.class);
            intentF.putExtras(intent);
            // These exact action strings are the ones FtpService registers this receiver for.
            if (intent.getAction().equals("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_START_FTPSERVER")
                    && FtpService.serverThread == null) {
                Log.v("FtpReceiver", "Received 1.1: " + intent.getAction());
                context.startService(intentF);
            } else if (intent.getAction().equals("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER")) {
                Log.v("FtpReceiver", "Received 1.2: " + intent.getAction());
                context.stopService(intentF);
            }
        } catch (Exception e) {
            Log.e("FtpReceiver", "Failed to start/stop on intent " + e.getMessage());
        }
    }
}
