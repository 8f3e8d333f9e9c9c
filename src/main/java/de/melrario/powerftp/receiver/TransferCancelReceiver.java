/*
 * Reacts only to the ACTION_CANCEL broadcast. It fires the registered cancel listener, then
 * removes the notification no matter what that listener did.
 */
package de.melrario.powerftp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppState2;
import app.util.StorageHelper;

/**
 * Handles the cancel action of the transfer notification (TransferClickListener): cancels the
 * running transfer through the cancel listener its progress dialog registered in AppState2, and
 * removes the notification.
 */
public class TransferCancelReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!"ACTION_CANCEL".equals(intent.getAction())) {
            return;
        }
        // Any exception is swallowed, including the one a null cancelListener raises, so the
        // notification removal below always runs.
        try {
            AppState2.getInstance().cancelListener.onCancel(null);
        } catch (Exception ignored) {
        }
        StorageHelper.cancelNotification();
    }
}
