/*
 * Copies SFTP settings into the AppState2 and ConnectionManager singletons. Then it starts a
 * connect thread on the manager unless its session is already connected. authMethod and
 * keyFilePath are read back from AppState2, so key settings left by an earlier run still choose
 * key auth when this run's flag is not 1. The manager's timeout is fixed at 8000.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.jcraft.jsch.Session;

import checks.Checks;
import app.ssh.model.ConnectionInfo;
import app.debug.DebugLog;
import app.selection.SelectRangeRunnable;
import ssh.SshConnectTask;
import app.ssh.connect.ConnectionManager;

public final class SftpConnectTask implements Runnable {
    /**
     * Port number; also written to AppState2.timeout and passed first to ConnectionInfo.
     */
    public final int code;
    public final String id;
    /**
     * Stored as AppState2.keyPath and passed fourth to ConnectionInfo.
     */
    public final String password;
    public final String path;
    /**
     * Host name, stored as AppState2.host.
     */
    public final String passphrase;
    /**
     * Auth flag; 1 with a non-empty id turns on key authentication.
     */
    public final int port;
    public final String selection;
    public final int timeout;
    public final Context context;

    /**
     * Argument order as used: key file path, auth flag, user name, value stored as keyPath, host,
     * port, selection, context.
     */
    public SftpConnectTask(String str, int i2, String str2, String str3, String str4, int i, String str5, Context context) {
        this.id = str;
        this.port = i2;
        this.path = str2;
        this.password = str3;
        this.passphrase = str4;
        this.code = i;
        this.selection = str5;
        this.context = context;
        this.timeout = 8000;
    }

    @Override
    public final void run() {
        // With flag 1 and an empty id nothing is changed here, so AppState2 keeps whatever auth
        // settings it held.
        if (this.port == 1 && !TextUtils.isEmpty(this.id)) {
            AppState2.getInstance().authMethod = 1;
            AppState2.getInstance().keyFilePath = this.id;
            AppState2.getInstance().keyAuthEnabled = true;
        }
        AppState2.getInstance().host = this.passphrase;
        AppState2.getInstance().username = this.path;
        AppState2.getInstance().port = this.code;
        AppState2.getInstance().keyPath = this.password;
        AppState2.getInstance().timeout = this.code;
        AppState2.getInstance().selection = this.selection;
        // Checks.connectionInfo and ConnectionManager share this one ConnectionInfo.
        Checks.connectionInfo = new ConnectionInfo(this.code, this.path, this.passphrase, this.password, this.selection);
        ConnectionManager.getInstance().context = this.context;
        // The manager gets its context and connection info before any thread starts, so the thread
        // reads this run's values.
        ConnectionManager.getInstance().info = Checks.connectionInfo;
        ConnectionManager.getInstance().getClass();
        ConnectionManager manager = ConnectionManager.getInstance();
        int connectTimeout = this.timeout;
        manager.timeout = connectTimeout;
        int authMethod = AppState2.getInstance().authMethod;
        String str = AppState2.getInstance().keyFilePath;
        DebugLog.log();
        DebugLog.log();
        // Key auth runs SshConnectTask with the key file. Other auth clears lastError and runs
        // SelectRangeRunnable with 0.
        if (AppState2.getInstance().authMethod == 1 && !TextUtils.isEmpty(str)) {
            Session session = manager.session;
            // A thread starts only when there is no session or when it is not connected.
            // connectThread keeps only the newest thread.
            if (session == null) {
                Thread thread = new Thread(new SshConnectTask(manager, str));
                manager.connectThread = thread;
                thread.start();
                return;
            } else if (!session.isConnected()) {
                Thread thread2 = new Thread(new SshConnectTask(manager, str));
                manager.connectThread = thread2;
                thread2.start();
                return;
            } else {
                return;
            }
        }
        // Cleared before the thread starts, so any value seen afterwards comes from this attempt.
        ConnectionManager.lastError = "";
        Session session2 = manager.session;
        if (session2 == null) {
            Thread thread3 = new Thread(new SelectRangeRunnable(manager, 0));
            manager.connectThread = thread3;
            thread3.start();
        } else if (!session2.isConnected()) {
            Thread thread4 = new Thread(new SelectRangeRunnable(manager, 0));
            manager.connectThread = thread4;
            thread4.start();
        }
    }
}
