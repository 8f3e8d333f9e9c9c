/*
 * Shows a message on a context in a form chosen by the constructor's int, as a Runnable for a
 * thread that may create UI.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import app.dialog.MessageDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.tasks2.MultiTypeHolder;
import androidx.appcompat.app.AlertDialog;

public final class ToastRunnable implements Runnable {
    public final int adUnitId;
    public final Context context;
    public final String transferEvent;

    /**
     * Argument order: context, message, display mode.
     */
    public ToastRunnable(Context context, String str, int i) {
        this.adUnitId = i;
        this.context = context;
        this.transferEvent = str;
    }

    @Override
    public final void run() {
        int i = this.adUnitId;
        String str = this.transferEvent;
        Context context = this.context;
        // 0 shows a long toast, 1 shows a AlertDialog dialog, and any other value shows a
        // MessageDialogBuilder dialog built with 1.
        switch (i) {
            case 0:
                Toast.makeText(context, str, 1).show();
                return;
            case 1:
                try {
                    MultiTypeHolder holder = new MultiTypeHolder(context);
                    // showResponseDialog builds the dialog from the message, and show is called
                    // here.
                    AlertDialog receiver = holder.showResponseDialog(str);
                    // The AlertDialog is stored in AppState2 before show. Failures go to
                    // Crashlytics, and a failure there is dropped.
                    AppState2.getInstance().taskHolder = receiver;
                    receiver.show();
                    return;
                } catch (Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            default:
                try {
                    // Failures in this branch are swallowed and not reported.
                    MessageDialogBuilder builder = new MessageDialogBuilder(context, 1);
                    builder.showResponseDialog(str).show();
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
