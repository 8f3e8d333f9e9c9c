/*
 * Opens a server connection off the main thread for MainActivity and chooses FTPS, FTP or SFTP by
 * the exact protocol string; any other value connects nothing but still returns TRUE. The
 * constructor reads connection_timeout from the settings preferences, default 20000, and creates
 * and caches the activity's prefs if they are still null. onPreExecute runs first on the main
 * thread, clears the busy and connecting flags and posts DelayedTask step 14. doInBackground then
 * saves the protocol as ftp_type, clears StorageHelper.lastPath and connects through the matching
 * singleton manager.
 */
package app.explorer;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.ftp2.FtpConnectionManager;
import app.ftp2.FtpsConnectionManager;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import app.ssh.model.ConnectionInfo;
import checks.Checks;
import kotlinx.coroutines.CoroutineScopeKt;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.room.AppDatabase;
import app.debug.DebugLog;
import models.ServerModel;
import kotlinx.coroutines.Dispatchers;

public final class ConnectionHolder extends AsyncTask {
    public final MainActivity activity;
    public final MainActivity mainActivity;
    public final String protocol;
    public final String host;
    public final String username;
    public final String password;
    public final int port;
    public final Boolean passiveMode;
    public final String encoding;
    public final int timeout;

    public ConnectionHolder(MainActivity activity, String protocol, MainActivity mainActivity, String host, String username, String password, int port, Boolean passiveMode, String encoding) {

        super();
        this.activity = activity;
        this.mainActivity = mainActivity;
        this.protocol = protocol;
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = port;
        this.passiveMode = passiveMode;
        this.encoding = encoding;
        AppState2.getInstance().timeout = port;
        SharedPreferences prefs = activity.prefs;
        if (prefs != null) {
            this.timeout = prefs.getInt("connection_timeout", 20000);
        } else {
            this.timeout = (activity.prefs = activity.getApplicationContext().getSharedPreferences("settings", 0)).getInt("connection_timeout", 20000);
        }
    }

    @Override
    public final Object doInBackground(Object[] os) {
        // The prefs are loaded again if they are null; here they come through activity.context
        // rather than the application context used in the constructor.
        if (activity.prefs == null) {
            this.activity.prefs = this.activity.context.getSharedPreferences("settings", 0);
        }
        SharedPreferences.Editor edit = activity.prefs.edit();
        edit.putString("ftp_type", this.protocol);
        edit.apply();
        StorageHelper.lastPath = "";
        if (this.protocol.equals("FTPS")) {
            // The listener is set before connect runs, so any event the manager reports during the
            // attempt reaches MainActivity's shared listener.
            FtpsConnectionManager.getInstance2().connectionListener = MainActivity.connectionListener;
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            int hostId = activity.hostId;
            DebugLog.trace();

            // The TLS version saved for the host with activity.hostId is put into the manager's
            // static field before connect, so the stored version is in place when the connection
            // starts.
            ServerModel local = AppDatabase.getInstance().serverDao().getHostById(hostId);

            FtpsConnectionManager.getInstance2();
            FtpsConnectionManager.tlsProtocol = local.tlsVersion;

            String result = FtpsConnectionManager.getInstance2().connect(this.mainActivity, this.host, this.username, this.password, this.port, this.passiveMode, this.encoding, timeout);
            DebugLog.trace();
            // connect returns a string. A non-empty result makes the main thread run
            // ConnectionRefresher mode 0, while null or empty posts nothing.
            if (!TextUtils.isEmpty(result)) {
                UiThread.runOnMainThread(new ConnectionRefresher(this, 0));
            }
        } else if (this.protocol.equals("FTP")) {
            FtpsConnectionManager.getInstance2().connectionListener = MainActivity.connectionListener;
            FtpConnectionManager.getInstance().connectionListener = MainActivity.connectionListener;
            String result = FtpConnectionManager.getInstance().connect(this.host, this.username, this.password, this.port, this.encoding, timeout);
            DebugLog.trace();
            // Same rule as for FTPS, with ConnectionRefresher mode 1 telling the two cases apart.
            if (!TextUtils.isEmpty(result)) {
                UiThread.runOnMainThread(new ConnectionRefresher(this, 1));
            }
        } else if (this.protocol.equals("SFTP")) {
            // The connection info is also kept in the static Checks.connectionInfo, so other code
            // reads the same object.
            ConnectionInfo connectionInfo = Checks.connectionInfo = new ConnectionInfo(this.port, this.username, this.host, this.password, this.encoding);
            ConnectionManager.create(); // a connection set up anew: nothing of the last session's browser (its folder) stays
            this.activity.fileSelector = ConnectionManager.getInstance();
            ConnectionManager.getInstance().context = this.activity.getApplicationContext();
            ConnectionManager.getInstance().info = connectionInfo;
            // the "connected" broadcast reads these for the explorer's intent
            AppState2.getInstance().port = this.port;
            AppState2.getInstance().username = this.username;
            AppState2.getInstance().password = this.password;
            AppState2.getInstance().encoding = this.encoding;
            // startSession gets the timeout read in the constructor and returns the thread that is
            // kept on the activity as workerThread.
            this.activity.workerThread = ConnectionManager.getInstance().startSession(this.timeout);
            AppState2.getInstance().host = this.host;
            AppState2.getInstance().userName = this.username;
            AppState2.getInstance().keyPath = this.password;
            AppState2.getInstance().timeout = this.port;
            AppState2.getInstance().selection = this.encoding;
        }
        // The result is TRUE on every path, so it says nothing about whether the connection
        // worked.
        return Boolean.TRUE;
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        AppState2.getInstance().busy = false;
        this.activity.connecting = false;
        UiThread.runOnMainThread(new DelayedTask(14, this));
    }
}
