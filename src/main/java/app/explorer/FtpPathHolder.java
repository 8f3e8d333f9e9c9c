/*
 * Does one piece of FTP explorer work per instance, picked by action, and reports back by posting
 * another runnable to the UI thread: ProgressRunnable 7 after a reconnect, DelayedTask 19 after
 * cached entries are restored, DelayedTask 23 after a folder change. Actions 0 and 4 only reload
 * the remote listing, and action 3 sends a folder change through the explorer's FTPClient. Any
 * other action shows message as a toast when it is not empty; it builds views and a Toast, so it
 * must run on a thread with a Looper, normally the main thread.
 */
package app.explorer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.util.AppState2;
import app.util.StorageHelper;

import app.ftp.ProgressRunnable;
import app.debug.DebugLog;
import app.storage.UiThread;

/**
 * Work item that the FTP explorer runs; action picks the job, and message is a path or text
 * depending on the action.
 */
public final class FtpPathHolder implements Runnable {
    public final RemoteExplorerActivityFTP ftp;
    // the same explorer, under the name the DelayedTask steps of this task read
    public final RemoteExplorerActivityFTP activity;
    public final String message;
    public final int action;

    public FtpPathHolder(RemoteExplorerActivityFTP context, String str, int i) {
        this.action = i;
        this.ftp = context;
        this.activity = context;
        this.message = str;
    }

    @Override
    public final void run() {
        String str = this.message;
        RemoteExplorerActivityFTP remoteExplorerActivityFTP = this.ftp;
        switch (this.action) {
            case 0: {
                DebugLog.log();
                ArrayList selectedPositions = RemoteExplorerActivityFTP.selectedPositions;
                this.ftp.loadRemoteList();
                return;
            }
            case 1: {
                try {
                    // Waits about 333 ms before reconnecting, and an interruption only cuts the
                    // wait short.
                    Thread.sleep(333);
                } catch (InterruptedException e) {
                }
                DebugLog.log();
                // The sleep and the reconnect both block the calling thread, so action 1 belongs
                // on a worker thread.
                boolean result = StorageHelper.reconnect(this.ftp.appContext, this.ftp.ftpType, str);
                // The reconnect result is passed to the UI thread as code 7.
                UiThread.runOnUiThread(new ProgressRunnable(7, this, result));
                return;
            }
            case 2: {
                // The restored cache entries go into a fresh list each time, so the last run's
                // entries are dropped.
                remoteExplorerActivityFTP.pendingUris = new ArrayList();
                // Every cache entry, keyed by remote path, is checked against pathOverride; at
                // most one is restored, because the loop breaks on the first match.
                Iterator it = this.ftp.sessionCache.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // pathOverride is cleared only when the loop finds no cache key equal to
                        // it.
                        remoteExplorerActivityFTP.pathOverride = "";
                        break;
                    }
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    ArrayList value = (ArrayList) entry.getValue();
                    DebugLog.log();
                    DebugLog.log();
                    // An empty override never matches, so no entries are restored.
                    if (TextUtils.isEmpty(remoteExplorerActivityFTP.pathOverride) || !key.equals(remoteExplorerActivityFTP.pathOverride)) {
                        DebugLog.log();
                        continue;
                    }
                    remoteExplorerActivityFTP.pathOverride = key;
                    if (key.length() > 1 && remoteExplorerActivityFTP.pathOverride.endsWith("/")) {
                        // Trims one trailing slash unless the path is just "/", for example
                        // "/pub/" becomes "/pub".
                        remoteExplorerActivityFTP.currentPath = q41.m(remoteExplorerActivityFTP.pathOverride, 1, 0);
                    } else {
                        remoteExplorerActivityFTP.currentPath = remoteExplorerActivityFTP.pathOverride;
                    }
                    DebugLog.log();
                    this.ftp.sessionCache.size();
                    DebugLog.log();
                    // The cached items are added to the new pendingUris list, so the list object
                    // stored in the cache stays as it was.
                    remoteExplorerActivityFTP.pendingUris.addAll(value);
                    DebugLog.log();
                    break;
                }
                // Posted whether or not a match was found, so step 19 also runs with an empty
                // pendingUris and a cleared override.
                UiThread.runOnUiThread(new DelayedTask(19, this));
                return;
            }
            case 3:
                try {
                    // The current path is set only after changeDirectory succeeds; a failure
                    // leaves the state unchanged and is silent.
                    if (!remoteExplorerActivityFTP.ftpClient.changeWorkingDirectory(str)) {
                        return;
                    }
                    // currentPath takes exactly the string that was passed, so a relative message
                    // is stored as a relative path.
                    remoteExplorerActivityFTP.currentPath = str;
                    DebugLog.log();
                    UiThread.runOnUiThread(new DelayedTask(23, this));
                    // pendingMessage is cleared only on success; after a failure or exception it
                    // keeps its value.
                    AppState2.getInstance().pendingMessage = null;
                } catch (Exception e) {
                }
                return;
            case 4: {
                // No result of this check is used, so action 4 behaves like action 0 whatever
                // message holds.
                if (str != null) {
                    TextUtils.isEmpty(str);
                }
                DebugLog.log();
                ArrayList selectedPositions = RemoteExplorerActivityFTP.selectedPositions;
                this.ftp.loadRemoteList();
                return;
            }
            default:
                // A null or empty message shows nothing.
                if (!TextUtils.isEmpty(str)) {
                    View inflate = this.ftp.getLayoutInflater().inflate(R.layout.toast_custom, (ViewGroup) this.ftp.findViewById(R.id.custom_toast_container));
                    ((TextView) inflate.findViewById(com.airbnb.lottie.R.id.text)).setText(str);
                    // Falls back to the application context when the activity's context is null.
                    if (this.ftp.appContext == null) {
                        AppState2.getInstance().getApp();
                        this.ftp.appContext = App.instance.getApplicationContext();
                    }
                    Toast toast = new Toast(this.ftp.appContext);
                    // Gravity 17 is center; the toast sits 100 px above the middle.
                    toast.setGravity(17, 0, -100);
                    // Duration 1 is Toast.LENGTH_LONG.
                    toast.setDuration(1);
                    toast.setView(inflate);
                    toast.show();
                    return;
                }
                return;
        }
    }
}
