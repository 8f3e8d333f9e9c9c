/*
 * Finishes background FTP work on the main thread, chosen by mode: 8 reports an FTPS TLS failure,
 * 7 ends an explorer reconnect, and any other mode, 0 included, does nothing. target is cast to
 * the type its mode expects, so mode and target must be passed as a pair. flag means a connection
 * test for mode 8 and a successful reconnect for mode 7.
 */
package app.ftp;

import app.explorer.FtpPathHolder;
import app.util.AppState2;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import android.content.Intent;
import android.widget.Toast;

import app.ftp2.FtpsConnectionManager;
import de.melrario.powerftp.App;
import events.ErrorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-thread step of an FTPS connect (mode 8): no client could be made for the chosen TLS version,
 * so the manager's tlsError is shown. A connection test (flag true) only shows it; a real connect
 * also ends like any failed connect, with an ErrorEvent.
 */
public final class ProgressRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public ProgressRunnable(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    /**
     * The start task of the transfer service (mode 0), with the intent that started it. The service
     * only keeps running; its start carries no work, so this step does nothing.
     */
    public ProgressRunnable(Intent intent) {
        this(0, intent, false);
    }

    @Override
    public final void run() {
        if (this.mode == 8) {
            String message = ((FtpsConnectionManager) this.target).tlsError;
            // The toast uses the application context, so it does not depend on an activity still
            // being alive.
            Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
            if (!this.flag) {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = message;
                EventBus.getDefault().post(errorEvent);
            }
        } else if (this.mode == 7) {
            // Reconnect of the FTP explorer (FtpPathHolder 1) done: list again with the new
            // session, or tell why it failed.
            RemoteExplorerActivityFTP activity = ((FtpPathHolder) this.target).activity;
            if (this.flag) {
                activity.selectFtpClient();
                activity.loadRemoteList();
            } else {
                // On failure the message comes from AppState2's shared errorLog, not from target.
                activity.showErrorMessage(AppState2.getInstance().errorLog);
            }
        }
    }
}
