/*
 * A single broadcast receiver whose behaviour is chosen by the integer kind fixed at construction,
 * paired with the object its branch casts target to and changes. onReceive switches on kind to
 * append console output, enable or block the FTP server button by network type, reload the offline
 * explorer, drive the SFTP connect and host-key steps for the share and main screens, show an
 * out-of-memory alert, stop a sync, or start a background file check. The connection branches
 * share state through the AppState2 singleton: they read host-key-checked credentials from it,
 * close its session, and fill fields for the explorer activity. Each branch casts target without
 * checking, so kind and target type must match.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;


import app.explorer.ConnectionTask;
import app.explorer.ConnectionHolder;
import app.explorer.ScrollRunnable;
import app.explorer.SessionCloser;
import app.explorer.SessionDisconnectRunnable;

import app.crashreport.StatusBarTinter;
import app.storage.UiThread;
import app.support.DialogOkListener;
import app.util.AppState2;

import app.explorer.BreadcrumbScroller;
import app.debug.DebugLog;

import com.google.android.material.snackbar.Snackbar;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;
import de.melrario.powerftp.activities.ActivityFtpServer;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.ActivityShare;
import de.melrario.powerftp.activities.FileEditorActivity;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import de.melrario.powerftp.ftpserver.FtpService;
import de.melrario.powerftp.services.SyncService;
import de.melrario.powerftp.services.SyncWorker;

import java.util.Objects;

public final class ExplorerReceiver extends BroadcastReceiver {

    /**
     * Kind given by the no-argument constructor; its branch only logs the action and never touches
     * target.
     */
    private final static int KIND_LOG_ACTION = 15;
    /**
     * Shares the default branch, so any kind without its own case is handled as the sync worker's
     * receiver.
     */
    private final static int KIND_NETWORK = 17;

    /**
     * Public and not final, and onReceive reads it on every broadcast, so changing it redirects
     * later broadcasts to another branch.
     */
    public int kind;
    /**
     * Typed Object; each branch casts it to the class implied by kind, so a mismatched pair throws
     * ClassCastException when a broadcast arrives.
     */
    public final Object target;

    /**
     * Stores both values as given; the constructor below takes the same arguments in the opposite
     * order with the same result.
     */
    public ExplorerReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ExplorerReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Target becomes the class's simple name string, which is harmless because the logging branch
     * never reads target.
     */
    public ExplorerReceiver() {
        this(KIND_LOG_ACTION, ExplorerReceiver.class.getSimpleName());
    }

    /**
     * The typed constructors below each fix the kind for their target, so callers cannot pair a
     * screen with the wrong branch.
     */
    public ExplorerReceiver(MainActivity activity) {
        this(14, activity);
    }

    public ExplorerReceiver(ActivityShare activity) {
        this(12, activity);
    }

    public ExplorerReceiver(ActivityOfflineExplorer activity) {
        this(11, activity);
    }

    public ExplorerReceiver(SyncService service) {
        this(16, service);
    }

    /**
     * Only this constructor gives a SyncWorker target, which the default branch needs for its
     * cast.
     */
    public ExplorerReceiver(SyncWorker worker) {
        this(KIND_NETWORK, worker);
    }

    public ExplorerReceiver(ActivityConsoleFullscreen activity) {
        this(9, activity);
    }

    public ExplorerReceiver(FileEditorActivity activity) {
        this(13, activity);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {
            case KIND_NETWORK:
            default: {
                // Acts only on the "connectedsync" action; any other action reaching this kind is
                // ignored.
                if (intent.getAction() != null && intent.getAction().equals("connectedsync")) {
                    SyncWorker sw = (SyncWorker) target;
                    // syncStarted is set before the task is queued, so repeated "connectedsync"
                    // broadcasts start only one FileCheckTask per worker.
                    if (!sw.syncStarted) {
                        sw.syncStarted = true;
                        UiThread.runInBackground(new FileCheckTask(this, 24, context));
                    }
                }
                break;
            }
            case 9: {
                // Appends the "content" extra of a "shell_callback" broadcast to the console view,
                // separated by CRLF.
                if (intent.getAction() != null && intent.getAction().equals("shell_callback")) {
                    String dataToShowInTv1 = intent.getStringExtra("content");
                    // The view is trimmed only once its text exceeds 4500 characters, keeping the
                    // console from growing without limit.
                    if (((ActivityConsoleFullscreen) target).outputTextView.getText() != null &&
                            ((ActivityConsoleFullscreen) target).outputTextView.getText().toString().length() > 4500) {
                        // trim old text

                        String oldText = ((ActivityConsoleFullscreen) target).outputTextView.getText().toString();
                        int length = oldText.length();

                        // Keeps the newest 4500 characters: for 6000 characters of text this is
                        // substring(1500, 6000), and the new output is then appended after it, so
                        // the text can pass 4500 again and is trimmed on the next callback.
                        oldText = oldText.substring(length - 4500, length);

                        ((ActivityConsoleFullscreen) target).outputTextView.setText(oldText + "\r\n" + dataToShowInTv1);
                        // The scroll is posted 300 ms later rather than run now, giving the
                        // TextView time to lay out the new text first.
                        new Handler().postDelayed(new ScrollRunnable(this, 0), 300);

                    } else {
                        ((ActivityConsoleFullscreen) target).outputTextView.setText(
                                ((ActivityConsoleFullscreen) target).outputTextView.getText().toString() + "\r\n" + dataToShowInTv1);
                        new Handler().postDelayed(new ScrollRunnable(this, 1), 300);
                    }
                }
                break;
            }
            case (KIND_LOG_ACTION): {
                if (intent.getAction() != null) {
                    // Logs the action with an empty tag; actions that are null are skipped.
                    Log.i("", intent.getAction());
                }
                break;
            }

            case 10: {
                // Gates the FTP server on the current network each time a broadcast arrives.
                ActivityFtpServer activityMain = (ActivityFtpServer) target;
                final ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Counts as usable only when the active network is Wi-Fi or Ethernet, or the
                // device runs a Wi-Fi hotspot; mobile data falls to the else branch and stops the
                // server.
                if ((info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET)) || FtpService.isWifiApEnabled(context)) {

                    activityMain.startStopButton.setEnabled(true);

                    // Drop the pending network prompt
                    if( activityMain.pendingBar != null ) {
                        activityMain.pendingBar.dismiss();
                        // Clearing the reference lets the else branch store a new bar and stops a
                        // later broadcast from dismissing this one again.
                        activityMain.pendingBar = null;
                    }

                } else {
                    final int initialVisibility = ActivityFtpServer.INITIAL_STATE;
                    // setPackage limits the stop broadcast to receivers inside this app's own
                    // package.
                    activityMain.context.sendBroadcast(new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER")
                            .setPackage(activityMain.context.getPackageName()));
                    activityMain.statusText.setText(activityMain.noConnectionStatus);
                    activityMain.startStopButton.setEnabled(true);
                    activityMain.startStopButton.setEnabled(false);
                    // The label is reset to the uppercased start text because the server has just
                    // been told to stop.
                    activityMain.startStopButton.setText(activityMain.getResources().getString(R.string.start_ftp).toUpperCase());

                    // The prompt appears only with no network or a disconnected one; a connected
                    // but unsuitable network such as mobile data gets the status text and no bar.
                    if( info == null || ! info.isConnected() ) {
                        final String message = activityMain.getString(R.string.ftp_server_prompt_connect_to_network);
                        // Listener for the bar's action button, built with this activity.
                        final BreadcrumbScroller openNetworkSettings = new BreadcrumbScroller(23, activityMain);
                        // The bar is indefinite, so it stays until a later broadcast reports a
                        // usable network and dismisses it through pendingBar.
                        final Snackbar bar = Snackbar.make(activityMain.findViewById(R.id.content_frame), message, Snackbar.LENGTH_INDEFINITE);
                        bar.setAction(R.string.ftp_server_open_settings, openNetworkSettings);
                        bar.show();
                        // Stored so the usable-network branch above can dismiss the bar later.
                        activityMain.pendingBar = bar;
                        bar.show();

                    }
                }
                break;
            }

            case 11: {
                // Assumes every broadcast to this kind carries an action; equals is called on it
                // directly.
                final String action = intent.getAction();
                if (action.equals("reset_and_reload")) {
                    ((ActivityOfflineExplorer) target).loadDirectory(((ActivityOfflineExplorer) target)
                            .currentPath);
                } else if (!action.equals("encoding_change")) {
                    Toolbar toolbar = ActivityOfflineExplorer.actionBarToolbar;
                }

                break;
            }
            case 12: {
                // The progress dialog is dismissed first for every broadcast; a missing task or
                // dialog only prints a stack trace.
                try {
                    ((ActivityShare) target).connectTask.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After the host key is accepted, the credentials are read back from AppState2 and
                // a fresh SFTP ConnectionTask is started with them.
                if (intent.getAction() != null && intent.getAction().equals("hostkeychecked")) {
                    ((ActivityShare) target).host = AppState2.getInstance().host;

                    ((ActivityShare) target).username = AppState2.getInstance().username;

                    ((ActivityShare) target).password = AppState2.getInstance().password;

                    ((ActivityShare) target).port = AppState2.getInstance().port;
                    ((ActivityShare) target).encoding = AppState2.getInstance().encoding;


                    ((ActivityShare) target).connectTask = new ConnectionTask(context, "SFTP", (ActivityShare) target,
                            ((ActivityShare) target).host, ((ActivityShare) target)
                            .username, ((ActivityShare) target).password,
                            ((ActivityShare) target).port, false, ((ActivityShare) target).encoding);
                    ((ActivityShare) target).connectTask.execute();

                } else {

                    // Any other action arriving while a connection attempt is running is treated
                    // as a cancel: the shared session is closed in the background.
                    if (((ActivityShare) target).connectTask != null
                            && ((ActivityShare) target).connectTask.running == true) {

                        try {
                            if (AppState2.getInstance().session != null)
                                UiThread.runInBackground(new SessionCloser(AppState2.getInstance().session, 0));
                        } catch (Exception e) {
                        } finally {
                            // Runs in finally so running is cleared even when closing fails, and
                            // the next broadcast takes the else path.
                            if (((ActivityShare) target).connectTask != null)
                                ((ActivityShare) target).connectTask.running = false;
                        }

                    } else {
                        ((ActivityShare) target).host = intent.getStringExtra("host");

                        ((ActivityShare) target).username = intent.getStringExtra("username");

                        ((ActivityShare) target).password = intent.getStringExtra("password");

                        ((ActivityShare) target).port = intent.getIntExtra("port", 0);
                        ((ActivityShare) target).encoding = intent.getStringExtra("encoding");

                        // On "connected" the share screen hands the session details to the SSH
                        // explorer and closes itself.
                        if (intent.getAction() != null && intent.getAction().equals("connected")) {
                            Intent i = new Intent(context, RemoteExplorerActivitySSH.class);
                            i.putExtra("host", ((ActivityShare) target).host);

                            i.putExtra("port", ((ActivityShare) target).port);

                            i.putExtra("username", ((ActivityShare) target).username);

                            i.putExtra("password", ((ActivityShare) target).password);
                            i.putExtra("encoding", ((ActivityShare) target).encoding);
                            i.putExtra("localDir", ((ActivityShare) target).localDir);
                            i.putExtra("remoteDir", ((ActivityShare) target).remoteDir);
                            // The explorer must read these exact keys, spelled as they are here.
                            i.putExtra("keepealive", ((ActivityShare) target).keepAlive);
                            i.putExtra("keepealivevalue", ((ActivityShare) target).keepAliveValue);
                            i.putExtra("_id", ((ActivityShare) target).hostId);

                            AppState2.getInstance().account = "SSH";
                            AppState2.getInstance().fileName = ((ActivityShare) target).localDir;
                            AppState2.getInstance().userName = ((ActivityShare) target).clipboardText;
                            // The shared clip data and URI move to the new intent, and the
                            // read-permission flag lets the explorer open that content.
                            i.setClipData(((ActivityShare) target).shareIntent.getClipData());
                            i.setData(((ActivityShare) target).sharedUri);

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                ((ActivityShare) target).connectTask.progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((ActivityShare) target).launchIntent(i);
                            ((ActivityShare) target).finish();
                        }

                        if (intent.getAction() != null) {
                            // On "hostkeycheck" the pending session is closed; a later
                            // "hostkeychecked" broadcast reconnects with the credentials held in
                            // AppState2.
                            if (intent.getAction().equals("hostkeycheck")) {

                                if (AppState2.getInstance().session != null)
                                    UiThread.runInBackground(new SessionCloser(AppState2.getInstance().session, 1));

                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                // Shows an out-of-memory alert naming the file from the "path" extra, with this
                // receiver passed to the OK listener.
                final StatusBarTinter dialog = new StatusBarTinter(((FileEditorActivity) target).editor, new DialogOkListener(13, this));
                dialog.showAlertDialog("Out of memory!\nCannot open file:\n\n" +
                        intent.getStringExtra("path")).show();
                break;
            }
            case 14: {
                intent.getAction();
                DebugLog.trace();
                // Dismiss failures are ignored without logging, unlike the share branch.
                try {
                    ((MainActivity) target).progressDialog.dismiss();
                } catch (Exception e) {

                }

                // Same host-key step as the share branch, but this screen uses ConnectionHolder
                // and keeps the task in its own connectTask field.
                if (intent.getAction() != null && intent.getAction().equals("hostkeychecked")) {
                    ((MainActivity) target).host = AppState2.getInstance().host;

                    ((MainActivity) target).username = AppState2.getInstance().username;

                    ((MainActivity) target).password = AppState2.getInstance().password;

                    ((MainActivity) target).port = AppState2.getInstance().port;

                    ((MainActivity) target).encoding = AppState2.getInstance().encoding;

                    DebugLog.trace();
                    DebugLog.trace();
                    DebugLog.trace();
                    DebugLog.trace();
                    DebugLog.trace();

                    ((MainActivity) target).connectTask = new ConnectionHolder(((MainActivity) target), "SFTP",
                            ((MainActivity) target), ((MainActivity) target).host, ((MainActivity) target)
                            .username, ((MainActivity) target).password,
                            ((MainActivity) target).port, false, ((MainActivity) target).encoding);
                    ((MainActivity) target).connectTask.execute();

                } else {

                    // While connecting, the broadcast cancels the attempt by closing the shared
                    // session in the background.
                    if (((MainActivity) target).connecting == true) {

                        try {
                            if (AppState2.getInstance().session != null)
                                UiThread.runInBackground(new SessionDisconnectRunnable(AppState2.getInstance().session, 0));
                        } catch (Exception e) {
                        } finally {
                            ((MainActivity) target).connecting = false;
                            // The retry counter goes back to 0 in finally, so the next connection
                            // attempt counts retries from the start.
                            AppState2.getInstance().retryCount = 0;
                        }

                    } else {
                        ((MainActivity) target).host = intent.getStringExtra("host");

                        ((MainActivity) target).username = intent.getStringExtra("username");

                        ((MainActivity) target).password = intent.getStringExtra("password");

                        ((MainActivity) target).port = intent.getIntExtra("port", 0);
                        ((MainActivity) target).encoding = intent.getStringExtra("encoding");

                        final String host = ((MainActivity) target).host;
                        DebugLog.trace();

                        final String username = ((MainActivity) target).username;
                        DebugLog.trace();

                        final int _id = ((MainActivity) target).hostId;
                        DebugLog.trace();

                        if (intent.getAction() != null && intent.getAction().equals("connected")) {

                            final Intent mMissionConnectSSH = new Intent();
                            final String loggedUser = ((MainActivity) target).username;
                            DebugLog.trace();
                            // A saved directory goes to AppState2.userName; otherwise it is set to
                            // an empty string so a value from an earlier connection is not carried
                            // over.
                            if (((MainActivity) target).savedDirectory != null &&
                                    !TextUtils.isEmpty(((MainActivity) target).savedDirectory)) {
                                AppState2.getInstance().userName = ((MainActivity) target).savedDirectory;
                            } else {
                                AppState2.getInstance().userName = "";
                            }

                            // The application context is used to build the explorer intent.
                            mMissionConnectSSH.setClass(((MainActivity) target).getApplicationContext(), RemoteExplorerActivitySSH.class);
                            mMissionConnectSSH.putExtra("host", ((MainActivity) target).host);
                            mMissionConnectSSH.putExtra("port", ((MainActivity) target).port);
                            mMissionConnectSSH.putExtra("username", ((MainActivity) target).username);
                            mMissionConnectSSH.putExtra("password", ((MainActivity) target).password);
                            mMissionConnectSSH.putExtra("encoding", ((MainActivity) target).encoding);

                            // The stored last local directory is used when the
                            // "save_last_local_dir" preference is on (it defaults to true) and the
                            // stored value is non-empty; with the preference off, or nothing
                            // stored, the screen's localDir field is sent.
                            String localDirTemp = ((MainActivity) target).prefs.getString("last_local_dir", null);
                            /* if the last known directory should be saved */
                            if (((MainActivity) target).prefs.getBoolean("save_last_local_dir", true)
                                    && localDirTemp != null
                                    && !TextUtils.isEmpty(localDirTemp)) {
                                mMissionConnectSSH.putExtra("localDir", localDirTemp);
                            } else {
                                mMissionConnectSSH.putExtra("localDir", ((MainActivity) target).localDir);
                            }

                            mMissionConnectSSH.putExtra("remoteDir", ((MainActivity) target).remoteDir);


                            final String startRemoteDir = ((MainActivity) target).remoteDir;
                            DebugLog.trace();
                            mMissionConnectSSH.putExtra("keepealive", ((MainActivity) target).keepAlive);
                            mMissionConnectSSH.putExtra("keepealivevalue", ((MainActivity) target).keepAliveInterval);
                            mMissionConnectSSH.putExtra("_id", ((MainActivity) target).hostId);

                            AppState2.getInstance().account = "SSH";
                            AppState2.getInstance().fileName = ((MainActivity) target).localDir;

                            try {
                                ((MainActivity) target).progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) target).launchIntent(mMissionConnectSSH);
                        }

                        if (intent.getAction() != null) {
                            if (intent.getAction().equals("hostkeycheck")) {

                                if (AppState2.getInstance().session != null)
                                    UiThread.runInBackground(new SessionDisconnectRunnable(AppState2.getInstance().session, 1));

                            }
                        }
                    }
                }
                break;
            }
            case 16: {
                Objects.toString(intent);
                DebugLog.trace();
                // Assumes an action is present; only "stop_sync" stops the service.
                if (intent.getAction().equals("stop_sync")) {
                    // Each task is stopped in its own try so a null or failing task does not keep
                    // the later ones from being cancelled; the running flags are cleared before
                    // cancel(true) so loops that check them stop as well.
                    try {
                        AppState2.getInstance().syncTask.running = false;
                        AppState2.getInstance().syncTask.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        AppState2.getInstance().compareTask.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        AppState2.getInstance().copyTask.running = Boolean.FALSE;
                        AppState2.getInstance().copyTask.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        AppState2.getInstance().cleanupTask.running = false;
                        AppState2.getInstance().cleanupTask.cancel(true);
                    } catch (Exception e) {
                    }
                    ((SyncService) target).onDestroy();
                    ((SyncService) target).stopForeground(true);
                    ((SyncService) target).stopSelf();
                }
                break;
            }
        }
    }
}
