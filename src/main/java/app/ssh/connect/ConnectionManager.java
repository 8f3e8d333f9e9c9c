/*
 * Keeps one shared manager in a static field: getInstance creates it lazily and create replaces
 * it. startSession connects on a new thread and returns at once, while connect and connectWithKey
 * join a ConnectionWorker thread. Those two report success when the worker is still marked running
 * and failed is unset. failed is shared by every failure path, so each attempt clears it first.
 * The static helpers take the manager as an argument and serve the stages of a connect: key
 * logging, host-key prompt, error report, shell detection and timeout.
 */
package app.ssh.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.explorer.MultiActionRunnable;
import app.ssh.model.ConnectionInfo;
import app.storage.UiThread;
import app.util.AppState2;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.Session;

import events.ErrorEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * The app-wide SFTP connection: the JSch session, the data of the host it belongs to, and the
 * browser that lists its directories. The connect work runs in ConnectTask, ConnectionWorker and
 * MultiActionRunnable; this class starts them and keeps their results.
 */
public final class ConnectionManager {
    /**
     * create swaps this field, so code holding an older reference keeps the old manager.
     */
    public static ConnectionManager instance;
    // The last connection error JSchLogger saw; ConnectTask reports it when nothing else is known.
    public static String lastError = "";

    public Context context;
    public ConnectionInfo info;
    public Session session;
    public Thread connectThread;
    /**
     * Milliseconds; stays 20000 until startSession sets another value.
     */
    public int timeout = 20000;
    /**
     * Set by the failure paths and cleared before each attempt; runWorker reads it after the join.
     */
    public boolean failed;
    /**
     * Installed with JSch.setLogger before a test login, as mode 0 of SelectRangeRunnable does.
     */
    public final Logger logger = new JSchLogger();
    // The browser of this connection; SftpTask calls it the account.
    public final SftpBrowser account = new SftpBrowser();

    /**
     * synchronized, so two threads cannot both see null and build two managers.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Replaces the shared manager with a fresh one, for a connection that is set up anew.
     */
    public static synchronized ConnectionManager create() {
        // Also synchronized, so it cannot interleave with the check in getInstance.
        instance = new ConnectionManager();
        return instance;
    }

    /**
     * Writes the host keys JSch read from known_hosts to the log before a connect.
     */
    public static void configureKnownHosts(JSch jsch) {
        HostKeyRepository repository = jsch.getHostKeyRepository();
        // With no arguments, getHostKey returns every key in the repository; null is treated as no
        // keys.
        HostKey[] keys = repository.getHostKey();
        if (keys == null) {
            return;
        }
        for (HostKey key : keys) {
            // getFingerPrint takes the JSch instance to pick its hash.
            Log.d("ConnectionManager", "known host " + key.getHost() + " " + key.getType() + " " + key.getFingerPrint(jsch));
        }
    }

    /**
     * The server's key is not in known_hosts: the explorers close their progress dialog on
     * "hostkeycheck" and the user is asked on the main thread whether to trust the key.
     */
    public static void handleRejectedHostKey(ConnectionManager manager, JSch jsch) {
        // The broadcast is sent first, so the progress dialog closes before the question is posted
        // to the main thread.
        manager.context.sendBroadcast(new Intent("hostkeycheck"));
        UiThread.runOnMainThread(new MultiActionRunnable(manager, manager.session, jsch, 7));
    }

    public static void handleConnectionError(ConnectionManager manager, Exception e) {
        manager.failed = true;
        // While the app is busy, no error event is posted, though failed is still set.
        if (AppState2.getInstance().busy) {
            return;
        }
        ErrorEvent errorEvent = new ErrorEvent();
        try {
            // A cause "java.net.UnknownHostException: myhost" for user pi gives "myhost\nFailed to
            // create connection:\npi@myhost". With no cause, getCause() is null, the call throws,
            // and the plain message is used.
            errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + manager.info.user + "@" + manager.info.host;
        } catch (Exception ignored) {
            errorEvent.message = e.getMessage();
        }
        EventBus.getDefault().post(errorEvent);
    }

    /**
     * Output of "echo %cd%" after connecting: only a Windows shell expands %cd%.
     */
    public static void dispatchOutput(String output) {
        // A Unix shell prints "%cd%" back unchanged, so isWindows becomes false. cmd prints a path
        // such as C:\Users instead, so isWindows becomes true.
        AppState2.getInstance().isWindows = !output.contains("%cd%");
    }

    /**
     * The connect did not finish in time: reports the failure like ConnectTask does for its errors.
     */
    public static void onTimeout(ConnectionManager manager) {
        // failed is set before ConnectTask 0 runs here on the calling thread, so a runWorker
        // joining afterwards reports false.
        manager.failed = true;
        new ConnectTask(manager, 0).run();
    }

    /**
     * Connects with the password from info, or with the private key file of a host saved with key
     * authentication (MultiActionRunnable 8), and known_hosts checking, on a new thread.
     */
    public final Thread startSession(int timeout) {
        // Both fields are written before the thread starts, so the task sees them.
        this.timeout = timeout;
        this.failed = false;
        AppState2 state = AppState2.getInstance();
        // The app state, not this manager, picks key or password login.
        Thread thread = new Thread(state.privateKeyAuth ? new MultiActionRunnable(this, state.privateKeyPath) : new ConnectTask(this));
        // Kept so others can wait on or check the attempt; this method does not wait.
        this.connectThread = thread;
        thread.start();
        return thread;
    }

    /**
     * Connects anew with the password from info and waits for the result; the callback hears of
     * a connection that succeeded.
     */
    public final boolean connect(ConnectionCallback callback) {
        return runWorker(new ConnectionWorker(this, callback, 0));
    }

    /**
     * As connect, with the private key file from the app state.
     */
    public final boolean connectWithKey(ConnectionCallback callback) {
        return runWorker(new ConnectionWorker(this, callback, 1));
    }

    /**
     * Blocks the caller until the worker ends; execute(ConnectionCallback) wraps it in a fresh
     * thread so its caller does not block.
     */
    private boolean runWorker(ConnectionWorker worker) {
        this.failed = false;
        Thread thread = new Thread(worker);
        this.connectThread = thread;
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and counts the attempt as failed; the worker thread
            // keeps running.
            Thread.currentThread().interrupt();
            return false;
        }
        // The worker must still mark itself running at the end, and no path may have set failed.
        return worker.running && !this.failed;
    }

    public final void disconnect() throws IOException {
        // The channel is closed before the session it runs on, and either may be absent.
        ChannelSftp channel = getChannel();
        if (channel != null) {
            channel.disconnect();
        }
        if (this.session != null) {
            this.session.disconnect();
        }
    }

    /**
     * The browser holds the working directory, the retry count and the last error of the listing.
     */
    public final synchronized SftpBrowser getStatus() {
        return this.account;
    }

    /** The same browser, under the name the path dialog of the SFTP explorer uses. */
    public final synchronized SftpBrowser getSettings() {
        return this.account;
    }

    public final ChannelSftp getChannel() {
        // The SFTP channel lives on the browser, not on this manager.
        return getStatus().sftpChannel;
    }

    /**
     * Lists dir (relative to the browser's path) in the background and hands the entries to the
     * listener.
     */
    public final void list(TaskListener listener, String dir) {
        SftpBrowser status = getStatus();
        // navigate gets the live session and the browser's own pathView along with dir.
        status.navigate(this.session, listener, dir, status.pathView);
    }

    public final void post(Runnable runnable) {
        // A new Handler each call; all of them share the main looper, so runnables run there in
        // posting order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public final void execute(Runnable runnable) {
        // Runs nothing on the calling thread; it only posts to the main thread.
        post(runnable);
    }

    /**
     * Reconnects in the background with the password from info; the callback hears whether it
     * worked.
     */
    public final void execute(ConnectionCallback callback) {
        // Returns at once, and the boolean connect returns is dropped.
        new Thread(() -> connect(callback)).start();
    }
}
