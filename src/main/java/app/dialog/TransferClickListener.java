/*
 * Handles the buttons FileListener puts on its upload dialog. Type 0, from the Cancel button,
 * forwards the cancel to the dialog's cancel listener. Any other type, such as the 1 given to the
 * proceed-in-background button, posts a low-importance upload notification instead: it carries a
 * progress bar at zero and a cancel action that broadcasts to TransferCancelReceiver. The
 * notification manager and builder are stored in AppState2 so that later progress updates can
 * reuse them.
 */
package app.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;


import app.util.AppState2;
import app.util.StorageHelper;

import de.melrario.powerftp.R;
import de.melrario.powerftp.receiver.TransferCancelReceiver;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Handles negative/neutral button clicks for FileListener dialogs.
 */
public final class TransferClickListener implements DialogInterface.OnClickListener
{
    /**
     * 0 means cancel; every other value takes the notification path.
     */
    public final int type;
    public final FileListener dialog;

    public TransferClickListener(FileListener dialog, int type)
    {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        switch (this.type) {
            case 0:
                try {
                    // Passing null as the DialogInterface assumes the listener does not use that
                    // argument; any exception from the listener is discarded so the click still
                    // completes.
                    this.dialog.cancelListener.onCancel(null);
                } catch (Exception ex) {
                }
                break;
            default:
                String lastPath = StorageHelper.lastPath;
                final Context context = this.dialog.context;
                final String title = context.getResources().getString(R.string.alert_dialog_upload);
                String NOTIFICATION_CHANNEL_ID = "TRANSFER_NOTIFICATION";
                Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131886086");
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                // Creating a channel that already exists leaves its settings unchanged, so running
                // this on every click is harmless; because its importance is low, the notification
                // does not pop up on screen.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Sync Service Notification", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(notificationSound, audioAttributes);
                context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
                Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131886086");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                String cancelText = context.getResources().getString(android.R.string.cancel);
                // The cancel action sends an explicit broadcast with action ACTION_CANCEL to
                // TransferCancelReceiver, which lets the user stop the transfer from the
                // notification.
                Intent cancelIntent = new Intent(context, TransferCancelReceiver.class);
                cancelIntent.setAction("ACTION_CANCEL");
                PendingIntent cancelPendingIntent;
                // The PendingIntent flags depend on the SDK level: a nonzero flag value from API
                // 31 on, and 0 below it.
                if (Build.VERSION.SDK_INT >= 31) {
                    cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 67108864);
                } else {
                    cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
                builder.setContentTitle(title);
                builder.setSound(alarmSound);
                // The maximum is 100 and the current value is 0 with a determinate bar, so later
                // updates are expected to set a value between 0 and 100.
                builder.setProgress(100, 0, false);
                // Only the first post plays the sound; later updates to the same notification come
                // in silently.
                builder.setOnlyAlertOnce(true);
                builder.addAction(R.drawable.ic_close_circle_grey600_36dp, cancelText, cancelPendingIntent);
                builder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                // The manager and builder are shared through AppState2, so other code can update
                // this notification's progress without creating a new one.
                AppState2.getInstance().transferNotificationManager = notificationManager;
                AppState2.getInstance().transferNotificationBuilder = builder;
                // Later notify calls with id 5647 replace this notification rather than adding a
                // second one.
                notificationManager.notify(5647, builder.build());
                break;
        }
    }
}
