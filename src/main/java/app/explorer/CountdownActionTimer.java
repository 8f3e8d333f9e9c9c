/*
 * A countdown that ticks once a second and whose tick and finish behaviour depends on an integer
 * kind, with the target cast to match that kind. Kind 0 swaps a breadcrumb bar's two layouts when
 * time runs out. Kind 1 shows the whole seconds left in a dialog's countdown view on each tick,
 * then fires the dialog's notifier at the end. Any other kind reads a protocol name through a
 * chain of casts from a callback and closes that connection on finish. A target that does not
 * match its kind fails with a ClassCastException.
 */
package app.explorer;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.actions.Callback;
import app.dialogs.DialogBuilder;
import app.files.FileHelper;
import app.receiver.Notifier;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.sync.DisconnectTask;
import app.util.AppState2;
import de.melrario.powerftp.services.SyncService;

import java.io.IOException;

public final class CountdownActionTimer extends CountDownTimer {
    public final int kind;
    public final Object target;

    public CountdownActionTimer(Object target, long millisInFuture, int kind) {
        // The tick interval is 1000 ms, so onTick runs about once per second until millisInFuture
        // has passed.
        super(millisInFuture, 1000L);
        this.kind = kind;
        this.target = target;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                BreadcrumbBar breadcrumbBar = (BreadcrumbBar) target;
                // Kind 0 does nothing on ticks and only swaps the two layouts once the countdown
                // ends.
                FileHelper.swapViews(breadcrumbBar.buttonsLayout, breadcrumbBar.pathBarLayout);
                return;
            case 1:
                try {
                    ((Notifier) ((DialogBuilder) target).notifier).trigger();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // The protocol string picks the disconnect path, and a string that matches no case
                // does nothing. A null value would make the string switch throw a
                // NullPointerException.
                String protocol = ((SyncService) ((MultiActionRunnable) ((Callback) target).target).target).hostKey;
                switch (protocol) {
                    case "FTP":
                        // FTP and FTPS are closed on a background thread by DisconnectTask, with
                        // argument 0 for FTP and 1 for FTPS.
                        UiThread.runInBackground(new DisconnectTask(0));
                        break;
                    case "FTPS":
                        UiThread.runInBackground(new DisconnectTask(1));
                        break;
                    case "SFTP": {
                        ConnectionManager connectionManager = ConnectionManager.getInstance();
                        try {
                            // SFTP disconnects the shared ConnectionManager directly on the thread
                            // running onFinish.
                            connectionManager.disconnect();
                            AppState2.getInstance().serverSetup = null;
                        } catch (IOException e) {
                        } finally {
                            // serverSetup is cleared again in finally, so it ends up null even
                            // when disconnect throws the IOException that is swallowed above.
                            AppState2.getInstance().serverSetup = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.kind) {
            case 1:
                ((TextView) ((DialogBuilder) this.target).countdownView).setText(String.valueOf(millisUntilFinished / 1000));
                return;
            default:
                return;
        }
    }
}
