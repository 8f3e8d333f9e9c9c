/*
 * Stores a target and a kind. For kind 0 it clears the target UploadThread's running flag when the
 * broadcast arrives.
 */
package app.util2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.transfer.UploadThread;

/**
 * Receives the "cancel_transfer" broadcast of a running FTP upload (kind 0) and stops it after the
 * current block.
 */
public final class CancelReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public CancelReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other kinds do nothing, and the cast to UploadThread is only made for kind 0.
        if (kind == 0) {
            ((UploadThread) target).running = false;
        }
    }
}
