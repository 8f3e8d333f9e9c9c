/*
 * Starts a sync run for a SyncWorker. It checks the network, then connects to the server type
 * named by worker.hostKey and starts the step that lists or transfers files. Mode 0 only re-posts
 * the task in mode 1 on a background thread, so the network checks and blocking connects never run
 * on the caller's thread. Every early exit records a reason code in AppState2.transferMode and
 * counts down worker.completionLatch. Successful paths leave the latch to the listing and transfer
 * steps they start.
 */
package app.sync;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.receiver.ExplorerReceiver;
import app.ssh.connect.ConnectWorker;
import app.ssh.connect.ConnectionManager;
import app.ssh.connect.SyncListener;
import app.storage.UiThread;
import app.util.AppState2;
import app.ftp2.FtpConnectionManager;
import app.ftp2.FtpsConnectionManager;

import checks.Checks;

import de.melrario.powerftp.services.SyncWorker;

import app.net.FileOpener;

import app.ssh.model.ConnectionInfo;

public final class SyncStartTask implements Runnable {
    public final  SyncListener callback;
    public final int mode;
    public final SyncWorker worker;
    public SyncStartTask(SyncWorker worker, SyncListener callback, int mode) {
        this.mode = mode;
        this.worker = worker;
        this.callback = callback;
    }
    @Override
    public final void run() {
        switch (mode){
            case 0:
                // A fresh instance keeps the worker and callback but switches to mode 1, where the
                // real work happens.
                UiThread.runInBackground(new SyncStartTask(worker,callback,1));
                return;
            default:
                Context c = worker.appContext;
                    SharedPreferences prefs = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    // The timeout is stored on the worker, so every connect call below uses the
                    // same value; 20000 is used when none is saved.
                    worker.connectionTimeout = prefs.getInt("connection_timeout", 20000);
                    // When this setting is true, the run is allowed only on Wi-Fi, as checked
                    // below. When it is false, wifi stays false and is never consulted.
                    boolean mobileDataOk = prefs.getBoolean("sync_saved_only_is_wifi", false);

                    boolean wifi = false;

                    if (mobileDataOk) {
                        // Below Android 10, the active network's legacy type decides Wi-Fi, and
                        // the other lookups in this branch do not change wifi.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // API below 29 -----------------------------------------
                            ConnectivityManager cm = (ConnectivityManager)
                                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (cm != null) {
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info != null) {
                                    wifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
                                    // --- Connectivity info ---
                                    info.isConnected();
                                    Network[] all = cm.getAllNetworks();
                                    for (Network n : all) {
                                        cm.getNetworkInfo(n);
                                    }

                                    NetworkInfo wifiInfo = cm.getNetworkInfo(
                                            ConnectivityManager.TYPE_WIFI);
                                    if (wifiInfo != null)
                                        wifiInfo.isConnectedOrConnecting();
                                }
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // API 29+ -----------------------------------------------
                            ConnectivityManager cm = (ConnectivityManager)
                                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // From Android 10 on, the active network's transport capabilities
                            // decide Wi-Fi. A missing network or capability set leaves wifi false,
                            // which blocks the run when Wi-Fi is required.
                            Network net = cm.getActiveNetwork();
                            if (net != null) {
                                NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                                if (nc != null)
                                    wifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                            }
                        }
                    }
                    // Both a usable network and reachable internet are required. Otherwise
                    // transferMode 1 is recorded and the worker is released without connecting.
                    boolean hasInternet = FileOpener.isNetworkAvailable(c)
                            && FileOpener.hasInternetAccess(c);



                    if (!hasInternet) {
                        AppState2.getInstance().transferMode = 1;
                        worker.completionLatch.countDown();
                    } else {
                        // ---- Once connected, enforce the Wi-Fi rule ----
                        if (mobileDataOk && !wifi) {
                            // Wi-Fi was required but the active network is not Wi-Fi, so
                            // transferMode 2 is recorded instead.
                            AppState2.getInstance().transferMode = 2;
                            worker.completionLatch.countDown();
                        }  else {
                            switch (worker.hostKey) {
                                case "FTP":{
                                    // RemoteListTask mode 1 reads the plain client in
                                    // AppState2.connectorTask. It records transferMode 3 itself if
                                    // that client is missing or not connected.
                                    FtpConnectionManager.getInstance().connectionListener = null;
                                    FtpConnectionManager.getInstance().transferListener = callback;
                                    FtpConnectionManager.getInstance().connect(worker.hostAddress, worker.userName, worker.password, worker.port, worker.hostRootDir, worker.connectionTimeout);
                                    UiThread.runInBackground(new RemoteListTask(worker,1));
                                }
                                break;
                                case "FTPS":
                                    // FTPS uses RemoteListTask mode 0, which reads the FTPS client
                                    // in AppState2.uploadTask and applies the same connected
                                    // check.
                                    FtpsConnectionManager.getInstance2().connectionListener = null;
                                    FtpsConnectionManager.getInstance2().transferListener = callback;
                                    FtpsConnectionManager.getInstance2().connect(worker.appContext,worker.hostAddress, worker.userName, worker.password, worker.port, false, worker.hostRootDir, worker.connectionTimeout);
                                    UiThread.runInBackground(new RemoteListTask(worker,0));
                                    break;
                                case "SFTP":
                                    // The receiver for the "connectedsync" broadcast is created
                                    // and registered only once per worker and is not exported to
                                    // other apps. It holds the worker as its target for the SFTP
                                    // callbacks.
                                    if (worker.progressReceiver == null) {
                                        worker.progressReceiver = new ExplorerReceiver(worker);
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction("connectedsync");
                                        c.registerReceiver(worker.progressReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
                                    }
                                    switch (worker.connectMode){
                                        case 0: {
                                            // Connection details are placed in the shared Checks
                                            // and ConnectionManager singletons before the connect
                                            // thread starts, since ConnectWorker is given only
                                            // that manager.
                                            Checks.connectionInfo = new ConnectionInfo(worker.port,
                                                    worker.userName, worker.hostAddress, worker.password,
                                                    worker.hostRootDir);
                                            ConnectionManager.getInstance().context = worker.getApplicationContext();
                                            ConnectionManager.getInstance().info = Checks.connectionInfo;
                                            // connect on a separate thread and wait for the result
                                            try {
                                                ConnectWorker connectWorker = new ConnectWorker(ConnectionManager.getInstance(), 0);
                                                Thread thread = new Thread(connectWorker);
                                                thread.start();
                                                // join blocks this background thread until the
                                                // connect attempt ends. On success the method
                                                // returns without touching the latch, which the
                                                // later SFTP callbacks count down; DirectoryListener
                                                // does so in every outcome.
                                                thread.join();
                                                if (connectWorker.connected)
                                                    return;
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                        // Same as case 0, except that ConnectWorker is started in
                                        // mode 1.
                                        case 1: {
                                            Checks.connectionInfo = new ConnectionInfo(worker.port,
                                                    worker.userName, worker.hostAddress, worker.password,
                                                    worker.hostRootDir);
                                            ConnectionManager.getInstance().context = worker.getApplicationContext();
                                            ConnectionManager.getInstance().info = Checks.connectionInfo;
                                            // connect on a separate thread and wait for the result
                                            try {
                                                ConnectWorker connectWorker = new ConnectWorker(ConnectionManager.getInstance(), 1);
                                                Thread thread = new Thread(connectWorker);
                                                thread.start();
                                                thread.join();
                                                if (connectWorker.connected)
                                                    return;
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                    // Reached when the connect failed or was interrupted, or when
                                    // connectMode is neither 0 nor 1. transferMode 3 is recorded
                                    // and the worker is released.
                                    AppState2.getInstance().transferMode = 3;
                                    worker.completionLatch.countDown();
                                    break;
                            }

                        }
                    }
                break;
        }
    }
}
