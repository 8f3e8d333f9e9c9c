/*
 * Carries out one sync job handed over by WorkManager. doWork reads the twelve DATA_CONTENT values
 * that SyncService packed, copies them into fields under the names the sync tasks read, and
 * publishes the directory tree and local path on AppState2. It then posts SyncStartTask to the
 * main thread with this worker and blocks its own background thread on a one-count latch until
 * other code counts it down, after which the job reports success.
 */
package de.melrario.powerftp.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppState2;

import app.receiver.ExplorerReceiver;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.listeners.UiTask;


import app.sync.SyncStartTask;

public class SyncWorker extends Worker {
    public final Context appContext;
    public boolean sncW;
    public String hostAnsicht;
    public String user;
    public String password;
    public String hostKey;
    public String enterPfad;
    public String syncPfad;
    public String localSyncPfad;
    public int port;
    public boolean overwrite;

    public int syncTyp = 0;
    public String dirTree = "";
    /**
     * latch and completionLatch hold the same object, so a countDown through either name releases
     * doWork.
     */
    public final CountDownLatch latch;
    public ExplorerReceiver progressReceiver;
    public boolean cancelled = false;
    /** Set once the "connectedsync" broadcast has started the SFTP sync (ExplorerReceiver). */
    public boolean syncStarted = false;
    // The sync tasks in app.sync read the job's values under these names.
    public CountDownLatch completionLatch;
    public String hostAddress;
    public String userName;
    public boolean uploadDirection;
    public String remoteAbsolutePath;
    public String localAbsolutePath;
    public int connectMode;
    public int connectionTimeout;
    /** The control encoding; the sync job carries none, so the connections use their default. */
    public String hostRootDir;

    public SyncWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        this.appContext = context;
        this.latch = new CountDownLatch(1);
        this.completionLatch = this.latch;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        this.hostAnsicht = this.getInputData().getString("DATA_CONTENT1");
        this.user = this.getInputData().getString("DATA_CONTENT2");
        this.password = this.getInputData().getString("DATA_CONTENT3");
        this.hostKey = this.getInputData().getString("DATA_CONTENT5");
        // Reading the raw map with an instanceof check means a missing or differently typed port
        // yields 0 instead of an exception; direction, overwrite and type follow the same pattern
        // with false or 0.
        Object connectPort = this.getInputData().getKeyValueMap().get("DATA_CONTENT4");
        if (connectPort instanceof Integer)
            this.port = (Integer) connectPort;
        else
            this.port = 0;
        Object dirUp = this.getInputData().getKeyValueMap().get("DATA_CONTENT6");
        if (dirUp instanceof Boolean)
            this.sncW = (Boolean) dirUp;
        else
            this.sncW = false;
        this.enterPfad = this.getInputData().getString("DATA_CONTENT7");
        this.syncPfad = this.getInputData().getString("DATA_CONTENT8");
        this.localSyncPfad = this.getInputData().getString("DATA_CONTENT9");
        dirUp = this.getInputData().getKeyValueMap().get("DATA_CONTENT10");
        if (dirUp instanceof Boolean)
            this.overwrite = (Boolean) dirUp;
        else
            this.overwrite = false;
        this.syncTyp = this.getInputData().getKeyValueMap().get("DATA_CONTENT11") instanceof Integer
                ? (Integer) this.getInputData().getKeyValueMap().get("DATA_CONTENT11") : 0;
        this.dirTree = this.getInputData().getString("DATA_CONTENT12");
        // These copies expose the same values under the names the sync tasks read;
        // connectionTimeout and hostRootDir are not set here and keep their defaults.
        this.hostAddress = this.hostAnsicht;
        this.userName = this.user;
        this.uploadDirection = this.sncW;
        this.remoteAbsolutePath = this.enterPfad;
        this.localAbsolutePath = this.syncPfad;
        this.connectMode = this.syncTyp;
        AppState2.getInstance().syncDirTree = this.dirTree;
        AppState2.getInstance().syncLocalPath = this.syncPfad;
        UiTask task = new UiTask(18, this);
        Handler handler = new Handler(Looper.getMainLooper());
        // SyncStartTask runs on the main thread while doWork continues on WorkManager's background
        // thread and waits on the latch below.
        handler.post(new SyncStartTask(this, task, 0));
        HashMap<String, Object> response = new HashMap<>();
        response.put("DATA_RESPONSE", "");
        Data responseData = new Data.Builder().putAll(response).build();

        // blocks until the latch is counted down elsewhere
        try {
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Success is returned in every case, including after an interrupted wait.
        return ListenableWorker.Result.success();
    }

    @Override
    public final void onStopped() {
        super.onStopped();
    }
}
