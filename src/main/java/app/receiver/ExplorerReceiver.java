package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import measurement.AppLogger;
import measurement.FeatureFlags;
import measurement.MeasurementService;
import measurement.TaskQueue;

import app.explorer.ConnectionTask;
import app.explorer.ConnectionHolder;
import app.explorer.ScrollRunnable;
import app.explorer.SessionCloser;
import app.explorer.SessionDisconnectRunnable;

import app.crashreport.StatusBarTinter;
import app.storage.UiThread;
import app.support.DialogOkListener;
import app.util.AppState2;
import work.WorkLogger;

import trackers.BatteryTags;
import trackers.PowerState;
import trackers.PowerTags;
import trackers.StorageTags;
import app.explorer.BreadcrumbScroller;
import tasks.ScheduledAction;
import app.debug.DebugLog;
import forwarding.IntentForwarder;
import broadcast.ScreenState;
import broadcast.ToStringHelper;

import com.google.android.gms.internal.ads.cb_2;
import com.google.android.gms.internal.ads.sq0;
import com.google.android.gms.internal.ads.u9_2;
import com.google.android.gms.internal.ads.uw0;
import com.google.android.gms.internal.ads.xr0;
import com.google.android.gms.internal.measurement.ca_2;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * One receiver class serves many owners. kind selects the branch in onReceive, and each branch
 * casts target to its own type. A kind paired with the wrong target fails with ClassCastException.
 * Kind 17 and every unknown kind share the default branch, which casts target to SyncWorker.
 */
public final class ExplorerReceiver extends BroadcastReceiver {

    private final static int KIND_GMS_MEASUREMENT = 7;
    private final static int KIND_LOG_ACTION = 15;
    private final static int KIND_NETWORK = 17;

    public int kind;
    public final Object target;

    /**
     * Both general constructors store kind and target as given, with no check that they match.
     * Only the parameter order differs.
     */
    public ExplorerReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ExplorerReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ExplorerReceiver(MeasurementService service) {
        this(KIND_GMS_MEASUREMENT, service);
    }

    /**
     * The target is just the simple class name, because kind 15 never reads target.
     */
    public ExplorerReceiver() {
        this(KIND_LOG_ACTION, ExplorerReceiver.class.getSimpleName());
    }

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

    public ExplorerReceiver(SyncWorker worker) {
        this(KIND_NETWORK, worker);
    }

    public ExplorerReceiver(ActivityConsoleFullscreen activity) {
        this(9, activity);
    }

    public ExplorerReceiver(FileEditorActivity activity) {
        this(13, activity);
    }

    // Maps the subtype of a mobile connection to the network type code.
    private static int getMobileNetworkType(NetworkInfo networkInfo) {
        // Maps mobile subtypes to codes. Subtypes 1 and 2 give 3, subtype 13 gives 5 and subtype
        // 18 gives 2. Subtype 20 gives 9 only when uw0.a is at least 29, otherwise 0. Any unlisted
        // subtype, including 0, gives 6.
        switch (networkInfo.getSubtype()) {
            case 1:
            case 2:
                return 3;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
                return 4;
            case 13:
                return 5;
            case 18:
                return 2;
            case 20:
                return uw0.a >= 29 ? 9 : 0;
            default:
                return 6;
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {
            case KIND_NETWORK:
            default: {
                // syncStarted is set before the background task is queued, so repeated
                // "connectedsync" broadcasts start at most one task per SyncWorker. Nothing here
                // resets the flag.
                if (intent.getAction() != null && intent.getAction().equals("connectedsync")) {
                    SyncWorker sw = (SyncWorker) target;
                    if (!sw.syncStarted) {
                        sw.syncStarted = true;
                        UiThread.runInBackground(new FileCheckTask(this, 24, context));
                    }
                }
                break;
            }
            case 9: {
                if (intent.getAction() != null && intent.getAction().equals("shell_callback")) {
                    String dataToShowInTv1 = intent.getStringExtra("content");
                    // Keeps the console text bounded by dropping the oldest characters. At 5000
                    // characters the first 500 go, and the new chunk is appended after the
                    // remaining 4500. The result can still exceed 4500 by the separator plus the
                    // chunk, so the limit is approximate. A missing "content" extra is appended as
                    // the text null.
                    if (((ActivityConsoleFullscreen) target).outputTextView.getText() != null &&
                            ((ActivityConsoleFullscreen) target).outputTextView.getText().toString().length() > 4500) {
                        // trim old text

                        String oldText = ((ActivityConsoleFullscreen) target).outputTextView.getText().toString();
                        int length = oldText.length();

                        oldText = oldText.substring(length - 4500, length);

                        ((ActivityConsoleFullscreen) target).outputTextView.setText(oldText + "\r\n" + dataToShowInTv1);
                        // new Handler() binds to the calling thread's looper, so this needs
                        // onReceive to run on a looper thread. The scroll runs 300 ms after
                        // setText returns.
                        new Handler().postDelayed(new ScrollRunnable(this, 0), 300);

                    } else {
                        ((ActivityConsoleFullscreen) target).outputTextView.setText(
                                ((ActivityConsoleFullscreen) target).outputTextView.getText().toString() + "\r\n" + dataToShowInTv1);
                        new Handler().postDelayed(new ScrollRunnable(this, 1), 300);
                    }
                }
                break;
            }
            case (KIND_GMS_MEASUREMENT): {
                // A null intent or action is logged as an error and ignored. The logger is checked
                // before each use.
                if (intent == null) {
                    AppLogger logger = ((MeasurementService) target).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.error.log("App receiver called with null intent");
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    AppLogger logger = ((MeasurementService) target).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.error.log("App receiver called with null action");
                    return;
                }
                // Only the triggers action does any work, and only while the triggers flag is
                // enabled. The work is posted to the task queue, not run inside onReceive.
                switch (action) {
                    case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE": {
                        MeasurementService ms = (MeasurementService) target;
                        ca_2.a();
                        if (ms.settings.isEnabled(null, FeatureFlags.TRIGGERS_ENABLED)) {
                            AppLogger logger = ms.logger;
                            MeasurementService.checkInitialized(logger);
                            logger.info.log("App receiver notified triggers are available");
                            TaskQueue taskQueue = ms.taskQueue;
                            MeasurementService.checkInitialized(taskQueue);
                            taskQueue.post(new ScheduledAction(29, ms));
                        }
                        break;
                    }
                    default: {
                        AppLogger logger = ((MeasurementService) target).logger;
                        MeasurementService.checkInitialized(logger);
                        logger.error.log("App receiver called with unknown action");
                        break;
                    }
                }
                break;
            }
            case 8: {
                ((IntentForwarder) target).forward(context, intent);
                break;
            }
            case (KIND_LOG_ACTION): {
                if (intent.getAction() != null) {
                    // The log tag is empty, and a null action logs nothing.
                    Log.i("", intent.getAction());
                }
                break;
            }
            case 0: {
                ((ReceiverTarget) target).refresh();
                break;
            }
            case 1: {
                PowerState state = (PowerState) target;
                // mode picks the action pair. Mode 0 uses power and charging actions, mode 1
                // battery low and okay, and any other mode storage low and ok. The favourable
                // action passes true. Unlisted actions are logged and dropped, and a null action
                // skips logging too.
                switch (state.mode) {
                    case 0: {
                        String action = intent.getAction();
                        if (action == null) break;
                        WorkLogger.getLogger().log(PowerTags.TAG, "Received ".concat(action));
                        switch (action) {
                            case Intent.ACTION_POWER_DISCONNECTED:
                                state.update(false);
                                break;
                            case "android.os.action.DISCHARGING":
                                state.update(false);
                                break;
                            case "android.os.action.CHARGING":
                                state.update(true);
                                break;
                            case Intent.ACTION_POWER_CONNECTED:
                                state.update(true);
                                break;
                        }
                        break;
                    }
                    case 1:
                        if (intent.getAction() == null) break;
                        else {
                            WorkLogger.getLogger().log(BatteryTags.TAG, "Received " + intent.getAction());
                            switch (intent.getAction()) {
                                case Intent.ACTION_BATTERY_LOW:
                                    state.update(false);
                                    break;
                                case Intent.ACTION_BATTERY_OKAY:
                                    state.update(true);
                                    break;
                            }
                        }
                        break;
                    default:
                        if (intent.getAction() == null) break;
                        else {
                            WorkLogger.getLogger().log(StorageTags.TAG, "Received " + intent.getAction());
                            switch (intent.getAction()) {
                                case Intent.ACTION_DEVICE_STORAGE_LOW:
                                    state.update(false);
                                    break;
                                case Intent.ACTION_DEVICE_STORAGE_OK:
                                    state.update(true);
                                    break;
                            }
                        }
                        break;
                }
                break;
            }
            case 2: {
                ToStringHelper forwarder = (ToStringHelper) target;
                // Matching receivers are copied to a list before any is called. A receiver that
                // changes forwarder.receivers from this thread then does not alter the map while
                // its entries are being iterated. The lock is reentrant and stays held during
                // dispatch, so other threads block until every receiver returns.
                synchronized (forwarder) {
                    ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
                    for (Map.Entry<BroadcastReceiver, IntentFilter> i : ((Map<BroadcastReceiver, IntentFilter>) forwarder.receivers).entrySet()) {
                        if (i.getValue().hasAction(intent.getAction())) {
                            receivers.add(i.getKey());
                        }
                    }

                    for (int i = 0, size = receivers.size(); i < size; i++) {
                        receivers.get(i).onReceive(context, intent);
                    }
                }

                break;
            }
            case 3: {
                ScreenState receiver = (ScreenState) target;
                // SCREEN_ON is ignored, so a screen that is on but still locked keeps userPresent
                // false until ACTION_USER_PRESENT arrives.
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    receiver.userPresent = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    receiver.userPresent = false;
                }
                break;
            }
            case 4: {
                u9_2 networkTypeObserver = (u9_2) this.target;
                Handler handler = u9_2.K;
                networkTypeObserver.c();

                break;
            }
            case 5: {
                cb_2 owner = (cb_2) target;
                int i = cb_2.N;
                owner.c(3);

                break;
            }
            case 6: {
                int n;
                // Derives a code n from the active connection. A SecurityException or missing
                // ConnectivityManager gives 0, and no active or no connected network gives 1.
                // Types 0, 4 and 5 go through the subtype table. Type 1 gives 2, type 6 gives 5,
                // type 9 gives 7 and any other type gives 8.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                boolean known = false;
                if (connectivityManager != null) {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        known = true;
                    } catch (SecurityException e) {
                        // Without access to the network state the type stays unknown.
                    }
                }

                if (!known) {
                    n = 0;
                } else if (networkInfo == null || !networkInfo.isConnected()) {
                    n = 1;
                } else {
                    switch (networkInfo.getType()) {
                        case 0:
                        case 4:
                        case 5:
                            n = getMobileNetworkType(networkInfo);
                            break;
                        case 1:
                            n = 2;
                            break;
                        case 6:
                            n = 5;
                            break;
                        case 9:
                            n = 7;
                            break;
                        default:
                            n = 8;
                            break;
                    }
                }

                // When uw0.a is at least 31 and n is 5, n is not passed on directly. A telephony
                // callback is registered and unregistered at once instead. Only a throwing service
                // lookup or registration falls back to reporting 5 here. A null TelephonyManager
                // throws NullPointerException out of onReceive, because the check sits outside
                // both try blocks.
                if (uw0.a >= 31 && n == 5) {
                    xr0 networkObserver = (xr0) this.target;

                    TelephonyManager telephonyManager;
                    try {
                        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    } catch (RuntimeException e) {
                        xr0.e(5, networkObserver);
                        break;
                    }
                    Objects.requireNonNull(telephonyManager);
                    try {
                        sq0 callback = new sq0(networkObserver);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        xr0.e(5, networkObserver);
                    }
                } else {
                    xr0.e(n, (xr0) this.target);
                }
                break;
            }

            case 10: {
                ActivityFtpServer activityMain = (ActivityFtpServer) target;
                final ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A Wi-Fi or Ethernet connection, or an enabled hotspot, counts as usable for the
                // FTP server. Any other network takes the else branch.
                if ((info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET)) || FtpService.isWifiApEnabled(context)) {

                    activityMain.startStopButton.setEnabled(true);

                    // Drop the pending network prompt
                    if( activityMain.pendingBar != null ) {
                        // pendingBar is cleared right after being dismissed, so a later
                        // usable-network broadcast does not dismiss it again.
                        activityMain.pendingBar.apply(3);
                        activityMain.pendingBar = null;
                    }

                } else {
                    final int initialVisibility = ActivityFtpServer.INITIAL_STATE;
                    // setPackage limits the stop broadcast to this app's own package.
                    activityMain.context.sendBroadcast(new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER")
                            .setPackage(activityMain.context.getPackageName()));
                    activityMain.statusText.setText(activityMain.noConnectionStatus);
                    activityMain.startStopButton.setEnabled(true);
                    activityMain.startStopButton.setEnabled(false);
                    activityMain.startStopButton.setText(activityMain.getResources().getString(R.string.start_ftp).toUpperCase());

                    // The prompt appears only when no network is connected at all. A connected
                    // mobile network just leaves the start button disabled.
                    if( info == null || ! info.isConnected() ) {
                        final String message = activityMain.getString(R.string.ftp_server_prompt_connect_to_network);
                        final BreadcrumbScroller openNetworkSettings = new BreadcrumbScroller(23, activityMain);
                        // The bar is indefinite, so it stays until a later broadcast reports a
                        // usable network and dismisses it through pendingBar.
                        final Snackbar bar = Snackbar.make(activityMain.findViewById(R.id.content_frame), message, Snackbar.LENGTH_INDEFINITE);
                        bar.setAction(R.string.ftp_server_open_settings, openNetworkSettings);
                        bar.show();
                        activityMain.pendingBar = bar;
                        bar.show();

                    }
                }
                break;
            }

            case 11: {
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
                // The progress dialog is dismissed first for every action. A null task or dialog
                // is printed and ignored.
                try {
                    ((ActivityShare) target).connectTask.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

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

                    // While the connect task is running, any other action acts as a cancel. The
                    // session is closed in the background, and running is cleared in finally even
                    // if closing throws.
                    if (((ActivityShare) target).connectTask != null
                            && ((ActivityShare) target).connectTask.running == true) {

                        try {
                            if (AppState2.getInstance().session != null)
                                UiThread.runInBackground(new SessionCloser(AppState2.getInstance().session, 0));
                        } catch (Exception e) {
                        } finally {
                            if (((ActivityShare) target).connectTask != null)
                                ((ActivityShare) target).connectTask.running = false;
                        }

                    } else {
                        ((ActivityShare) target).host = intent.getStringExtra("host");

                        ((ActivityShare) target).username = intent.getStringExtra("username");

                        ((ActivityShare) target).password = intent.getStringExtra("password");

                        ((ActivityShare) target).port = intent.getIntExtra("port", 0);
                        ((ActivityShare) target).encoding = intent.getStringExtra("encoding");

                        // AppState2 is filled in before the explorer starts. This activity
                        // finishes right after the launch. Extra keys are used exactly as written
                        // here and in kind 14, keepealive included.
                        if (intent.getAction() != null && intent.getAction().equals("connected")) {
                            Intent i = new Intent(context, RemoteExplorerActivitySSH.class);
                            i.putExtra("host", ((ActivityShare) target).host);

                            i.putExtra("port", ((ActivityShare) target).port);

                            i.putExtra("username", ((ActivityShare) target).username);

                            i.putExtra("password", ((ActivityShare) target).password);
                            i.putExtra("encoding", ((ActivityShare) target).encoding);
                            i.putExtra("localDir", ((ActivityShare) target).localDir);
                            i.putExtra("remoteDir", ((ActivityShare) target).remoteDir);
                            i.putExtra("keepealive", ((ActivityShare) target).keepAlive);
                            i.putExtra("keepealivevalue", ((ActivityShare) target).keepAliveValue);
                            i.putExtra("_id", ((ActivityShare) target).hostId);

                            AppState2.getInstance().account = "SSH";
                            AppState2.getInstance().fileName = ((ActivityShare) target).localDir;
                            AppState2.getInstance().userName = ((ActivityShare) target).clipboardText;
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
                            // "hostkeycheck" differs from "hostkeychecked" above. It only closes
                            // the current session, and the extras have already been copied.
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
                // Kind 13 shows the dialog for every broadcast, whatever its action. A missing
                // "path" extra shows as null.
                final StatusBarTinter dialog = new StatusBarTinter(((FileEditorActivity) target).editor, new DialogOkListener(13, this));
                dialog.showAlertDialog("Out of memory!\nCannot open file:\n\n" +
                        intent.getStringExtra("path")).show();
                break;
            }
            // Same flow as kind 12, with differences. Cancellation tests the connecting flag and
            // also resets retryCount. The activity is not finished after launching.
            case 14: {
                intent.getAction();
                DebugLog.trace();
                try {
                    ((MainActivity) target).progressDialog.dismiss();
                } catch (Exception e) {

                }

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

                    // connecting and retryCount are reset in finally, so they are cleared even
                    // when the disconnect throws.
                    if (((MainActivity) target).connecting == true) {

                        try {
                            if (AppState2.getInstance().session != null)
                                UiThread.runInBackground(new SessionDisconnectRunnable(AppState2.getInstance().session, 0));
                        } catch (Exception e) {
                        } finally {
                            ((MainActivity) target).connecting = false;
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
                            // userName becomes the saved directory, or "" when there is none, so
                            // no value is left over from an earlier session.
                            if (((MainActivity) target).savedDirectory != null &&
                                    !TextUtils.isEmpty(((MainActivity) target).savedDirectory)) {
                                AppState2.getInstance().userName = ((MainActivity) target).savedDirectory;
                            } else {
                                AppState2.getInstance().userName = "";
                            }

                            mMissionConnectSSH.setClass(((MainActivity) target).getApplicationContext(), RemoteExplorerActivitySSH.class);
                            mMissionConnectSSH.putExtra("host", ((MainActivity) target).host);
                            mMissionConnectSSH.putExtra("port", ((MainActivity) target).port);
                            mMissionConnectSSH.putExtra("username", ((MainActivity) target).username);
                            mMissionConnectSSH.putExtra("password", ((MainActivity) target).password);
                            mMissionConnectSSH.putExtra("encoding", ((MainActivity) target).encoding);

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
                // Each task is stopped in its own try block, so a null or failing task does not
                // keep the later ones running. The running flags are cleared before cancel(true).
                if (intent.getAction().equals("stop_sync")) {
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
                        AppState2.getInstance().copyTask.keepRunning = Boolean.FALSE;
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
