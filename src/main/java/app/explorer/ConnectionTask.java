/*
 * Opens an FTPS, FTP or SFTP connection on a background thread while a progress dialog is shown,
 * choosing the path by the exact protocol string. showProgressDialog builds the dialog and gives
 * this task to its cancel and dismiss listeners. doInBackground then connects through the matching
 * shared manager singleton. For FTP and FTPS it posts a DismissDialogRunnable to the main thread
 * when connect returns a non-empty string. For SFTP it starts a session thread and copies the
 * connection values into AppState2 and Checks.
 */
package app.explorer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.ftp2.FtpConnectionManager;
import app.ftp2.FtpsConnectionManager;
import app.tasks3.CodedTask;
import androidx.appcompat.app.AlertDialog;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.util.AppState2;
import app.ssh.model.ConnectionInfo;
import app.dialogs.DialogBuilder;
import app.connection.ConnectionHelper;
import app.explorer.DismissListener;
import checks.Checks;

public final class ConnectionTask extends AsyncTask {
    /**
     * Holds the thread returned by ConnectionManager.startSession; it stays null for FTP and FTPS.
     */
    public Thread sshThread;
    public boolean running = false;
    /** Set when the progress dialog's cancel stops this task; ActivityShare clears it once handled. */
    public boolean cancelled = false;
    public AlertDialog progressDialog;
    public DismissListener dismissListener;
    public ConnectionManager sshConnector;
    public final Activity activity;
    public final String protocol;
    public final String host;
    public final String username;
    public final String password;
    public final int port;
    public final Boolean passiveMode;
    public final String encoding;
    public final Context context;
    public final ConnectionTask self;
    public final int timeout;

    public ConnectionTask(Context context, String protocol, Activity activity, String host, String username, String password, int port, Boolean passiveMode, String encoding) {
        this.activity = activity;
        this.protocol = protocol;
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = port;
        this.passiveMode = passiveMode;
        this.encoding = encoding;
        this.context = context;
        this.self = this;
        AppState2.getInstance().timeout = port;
        // The timeout is read once from the "settings" preference "connection_timeout" in
        // milliseconds, and every connect call gets it; when unset it defaults to 20 * 1000 =
        // 20000.
        this.timeout = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("connection_timeout", 20 * 1000);
    }

    /**
     * Must run on the main thread because it creates and shows a dialog; if it never ran,
     * progressDialog stays null and the later dismiss throws inside DismissDialogRunnable, which
     * swallows it.
     */
    public void showProgressDialog() {
        AlertDialog progressDialog = (new DialogBuilder(this.activity, 10)).create();
        this.progressDialog = progressDialog;
        DismissListener dismissListener = new DismissListener(5, this);
        this.dismissListener = dismissListener;
        // The cancel and dismiss listeners both receive this task so they can act on it when the
        // user closes the dialog.
        progressDialog.setOnCancelListener(new ConnectionHelper(6, this));
        this.progressDialog.setOnDismissListener(dismissListener);
        this.progressDialog.show();
    }


    @Override
    public Object doInBackground(Object[] params) {
        // The match uses equals, so it is exact and case-sensitive: "ftp" or any other value skips
        // every branch and returns TRUE without connecting, and a null protocol throws
        // NullPointerException here.
        if (protocol.equals("FTPS")) {
            // The listener is cleared before connecting, so this connect runs with no previously
            // registered listener attached.
            FtpsConnectionManager.getInstance2().connectionListener = null;
            String str = FtpsConnectionManager.getInstance2().connect(this.activity, host, username, password, port, passiveMode, encoding, timeout);
            // The dialog is dismissed only on a non-empty result; on null or "" it stays open. The
            // dismiss is posted because this method runs off the main thread.
            if (!TextUtils.isEmpty(str)) {
                UiThread.runOnMainThread(new DismissDialogRunnable(this, 0));
            }
        } else if (this.protocol.equals("FTP")) {
            // The FTP branch clears the listeners of both the FTPS and the FTP manager.
            FtpsConnectionManager.getInstance2().connectionListener = null;
            FtpConnectionManager.getInstance().connectionListener = null;
            String str5 = FtpConnectionManager.getInstance().connect(this.host, this.username, this.password, this.port, this.encoding, this.timeout);
            if (!TextUtils.isEmpty(str5)) {
                UiThread.runOnMainThread(new DismissDialogRunnable(this, 1));
            }
        } else if (this.protocol.equals("SFTP")) {
            // The same ConnectionInfo object is stored in the static Checks.connectionInfo and in
            // the ConnectionManager singleton, so both see one instance.
            ConnectionInfo connectionInfo = Checks.connectionInfo = new ConnectionInfo(this.port, this.username, this.host, this.password, this.encoding);
            sshConnector = ConnectionManager.getInstance();
            // context and info must be set before startSession, because the key-file login in
            // MultiActionRunnable case 8 reads info.user, info.host and info.port and only falls
            // back to the application context when context is null.
            ConnectionManager.getInstance().context = this.context;
            ConnectionManager.getInstance().info = connectionInfo;
            // startSession hands back a thread and this method does not wait for it, so the SFTP
            // login may still be running when the task finishes.
            this.sshThread = ConnectionManager.getInstance().startSession(this.timeout);
            AppState2.getInstance().host = this.host;
            AppState2.getInstance().userName = this.username;
            AppState2.getInstance().keyPath = this.password;
            AppState2.getInstance().timeout = this.port;
            AppState2.getInstance().selection = this.encoding;
        }
        // TRUE is returned whatever happened, so success or failure must be read from the
        // managers, AppState2 or events, never from this result.
        return Boolean.TRUE;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // busy and running are reset before each run; MultiActionRunnable case 8 reads busy to
        // decide between posting an ErrorEvent and calling handleConnectionError.
        AppState2.getInstance().busy = false;
        this.running = false;
        // onPreExecute already runs on the main thread, so posting here queues the CodedTask until
        // after this method returns.
        UiThread.runOnMainThread(new CodedTask(26, this));
    }
}
