/*
 * Builds the ongoing server notification on one low-importance channel but does not post it.
 * Tapping the notification opens ActivityFtpServer, and when the tile started the server a stop
 * button sends a broadcast limited to this package. On API 26 and later the channel is created on
 * every call.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityFtpServer;

/**
 * The ongoing notification of the built-in FTP server (id 5, shown by FtpService and updated by
 * ActivityFtpServer once the server listens).
 */
public final class FtpStatusUtils {
    public static final String CHANNEL_ID = "FTP_SERVER";

    public static NotificationCompat.Builder createNotification(int titleRes, Context context, String text, boolean startedByTile) {
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is named with the starting title. Creating a channel whose id already
            // exists only updates its name and description, so the importance set on first
            // creation stays.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.ftp_notif_starting_title), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is set
        // there. Older versions get no flag.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Request code 0 with the same target Intent on every call means each call gets back the
        // same PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, ActivityFtpServer.class), flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_ftp)
                .setContentTitle(context.getString(titleRes))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(open);
        // A server started from the quick settings tile has no screen open to stop it from, so
        // its notification carries the stop action.
        if (startedByTile) {
            Intent stop = new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER");
            // setPackage makes the broadcast explicit, so only receivers in this app get the stop
            // action.
            stop.setPackage(context.getPackageName());
            builder.addAction(R.drawable.ic_close_24, context.getString(R.string.stop_ftp), PendingIntent.getBroadcast(context, 0, stop, flags));
        }
        return builder;
    }
}
