/*
 * Runs a periodic folder sync as a foreground service. Each start loads a saved server entry by id
 * from the Room database, merges it with the paths, interval and flags from the start intent, and
 * posts an ongoing notification with a cancel action. The resolved settings go into a
 * SyncConnection on the AppState2 singleton, and startWorkManager turns them into a WorkManager
 * request for SyncWorker. An AlarmManager alarm fires ReceiverAlarm2 every interval, which reaches
 * the running service through the static alarmListener and enqueues a fresh request. The two stop
 * receivers are registered in onCreate and unregistered in onDestroy, which also cancels the work
 * and alarm and resets the shared sync state.
 */
package de.melrario.powerftp.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;

import app.util.AppState2;
import app.util.StorageHelper;


import app.support.DialogOkListener;

import app.explorer.MultiActionRunnable;



import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySyncResults;
import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.syncUtils.SyncStopFromNotificationReceiver;

import app.debug.DebugLog;

import androidx.core.app.NotificationCompat;

import app.receiver.ExplorerReceiver;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import na.SyncConnection;

import kotlinx.coroutines.CoroutineScopeKt;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;


import models.ServerModel;

import kotlinx.coroutines.Dispatchers;

public class SyncService extends LifecycleService {
    /**
     * Static so that onDestroy and ReceiverAlarm2 reach the latest request; each startWorkManager
     * call overwrites both with the request it has just enqueued.
     */
    public static WorkManager workManager;
    public static OneTimeWorkRequest workRequest;
    /**
     * Set in onStartCommand with this service as its target; ReceiverAlarm2, which the system
     * creates on its own, uses it to get back to the running instance.
     */
    public static DialogOkListener alarmListener;
    /**
     * Formats the next-sync time shown in the notification as hours and minutes, for example
     * 14:05.
     */
    public final SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Context baseContext;
    public Resources resources;
    public AlarmManager alarmManager;
    public PendingIntent noIntent;
    public ExplorerReceiver quitReceiver;
    public SyncStopFromNotificationReceiver stopReceiver;
    public DateFormat dateFormat;
    public boolean u_direction;
    /**
     * Seconds between syncs; onStartCommand replaces the 180 default with the "interval" extra,
     * which itself falls back to 0 when absent.
     */
    public int syncTimer = 180;
    public String hostAnsicht;
    public String user;
    public String password;
    public String hostKey;
    public String localSyncPfad;
    public String r_enterPfad;
    public String localSyncPfad2;
    public String localPath;
    public String remotePath;
    public int port;
    public Boolean overwrite;
    /**
     * Filled from the server entry's authMode column and passed on unchanged to SyncWorker under
     * DATA_CONTENT11.
     */
    public int syncTyp = 0;
    /**
     * Filled from the server entry's privateAuthFile column and passed to SyncWorker under
     * DATA_CONTENT12.
     */
    public String dirTree = "";

    @Override
    public final void onCreate() {
        super.onCreate();
        // register receiver for the stop_sync broadcast
        this.quitReceiver = new ExplorerReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_sync");
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from within this app.
        this.registerReceiver(this.quitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // register receiver for the quit action of the notification
        this.stopReceiver = new SyncStopFromNotificationReceiver();
        IntentFilter filterQuit = new IntentFilter();
        filterQuit.addAction("quit_action");
        this.registerReceiver(this.stopReceiver, filterQuit, Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The super call lets LifecycleService dispatch its start event to lifecycle observers.
        super.onStartCommand(intent, flags, startId);
        this.baseContext = this.getBaseContext();
        this.resources = this.baseContext.getResources();
        DebugLog.log();
        String notText2 = this.getApplicationContext().getResources().getString(R.string.sync_notification_sync_service_runnining);
        // Creating a channel whose id already exists only updates its name, so repeated starts can
        // repeat this call without adding channels.
        NotificationChannel notChannel = new NotificationChannel("CHANNEL_ID", "Sync Service Notification", 3);
        this.notificationManager = this.getSystemService(NotificationManager.class);
        this.notificationManager.createNotificationChannel(notChannel);
        // Publishing the manager and builder on AppState2 lets other code update this
        // notification.
        AppState2.getInstance().notificationManager = this.notificationManager;
        Intent notIntent = new Intent(this, ActivitySyncResults.class);
        // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there and older versions get no flags.
        int noIntentFLAGS = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent notPendingIntent = PendingIntent.getActivity(this, 0, notIntent, noIntentFLAGS);
        // Builds an android.resource URI pointing at a resource of this package by its numeric id.
        String notificationSound = "android.resource://" + this.baseContext.getPackageName() + "/2131886086";
        Uri notSound = Uri.parse(notificationSound);
        this.notificationManager = (NotificationManager) this.baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationTitle = this.getApplicationContext()
                .getResources()
                .getString(R.string.sync_notification_sync_service);

        DebugLog.log();
        this.notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_ID");
        this.notificationBuilder.setContentTitle(notificationTitle);
        this.notificationBuilder.setContentText(notText2);
        this.notificationBuilder.setSound(notSound);
        this.notificationBuilder.setPriority(2);
        this.notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync);
        String action2_1 = this.getResources().getString(android.R.string.cancel);
        // The cancel action sends "quit_action" explicitly to SyncStopFromNotificationReceiver;
        // the instance registered in onCreate listens for the same action.
        Intent intentStop = new Intent(this, SyncStopFromNotificationReceiver.class);
        intentStop.setAction("quit_action");
        int stopFlags = Build.VERSION.SDK_INT < 31 ? 0 : PendingIntent.FLAG_IMMUTABLE;
        PendingIntent action1 = PendingIntent.getBroadcast(this.baseContext, 0, intentStop, stopFlags);
        this.notificationBuilder.addAction(R.drawable.ic_close_24, action2_1, action1);
        this.notificationBuilder.setContentIntent(notPendingIntent);
        // Keeps the sound from replaying each time updateNotificationText re-posts the
        // notification under the same id.
        this.notificationBuilder.setOnlyAlertOnce(true);
        AppState2.getInstance().notificationBuilder = this.notificationBuilder;
        AppState2.getInstance().notificationManager = this.notificationManager;
        Notification notification = AppState2.getInstance().notificationBuilder.build();
        // Id 5646 is shared with updateNotificationText, so its updates replace this foreground
        // notification rather than adding another.
        this.startForeground(5646, notification);
        this.dateFormat = StorageHelper.getDateFormat(this.baseContext);

        try {
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            // After a START_STICKY restart the system may pass a null intent; the exception that
            // follows, like any failure in this block, is caught below and stops the service.
            int hostId = intent.getIntExtra("host_id", 0);
            DebugLog.log();
            ServerModel roomData = AppDatabase.getInstance().serverDao().getHostById(hostId);
            this.hostAnsicht = roomData.server;
            this.user = roomData.username;
            this.password = roomData.password;
            this.port = roomData.port;
            this.hostKey = roomData.type;
            this.localSyncPfad = roomData.localFolder;
            this.syncTyp = roomData.authMode;
            this.dirTree = roomData.privateAuthFile;
            // Interval in seconds; without the extra it is 0, which makes the alarms below fire at
            // once.
            this.syncTimer = intent.getIntExtra("interval", 0);
            this.r_enterPfad = intent.getStringExtra("remote_path");
            this.localSyncPfad2 = intent.getStringExtra("local_path");
            this.u_direction = intent.getBooleanExtra("direction_up", false);
            this.overwrite = intent.getBooleanExtra("overwrite", false);
            // Example: "/DCIM/Camera/" becomes "DCIM/Camera/" here, "/DCIM/Camera/" below, then,
            // if not external and with a storage root of /storage/emulated/0,
            // "/storage/emulated/0/DCIM/Camera/", and finally "/storage/emulated/0/DCIM/Camera".
            if (this.localSyncPfad2.startsWith("/")) {
                this.localSyncPfad2 = this.localSyncPfad2.substring(1, this.localSyncPfad2.length());
            }

            File localFile = new File(this.localSyncPfad2);
            boolean isExternal = StorageHelper.isExternalFile(this.baseContext, localFile);
            if (!this.localSyncPfad2.startsWith("/")) {
                this.localPath = "/" + this.localSyncPfad2;
            }

            // The storage root is prepended only for paths StorageHelper does not report as
            // external and that do not already start with that root.
            if (!isExternal && !this.localPath.startsWith(Environment.getExternalStorageDirectory().toString())) {
                this.localPath = Environment.getExternalStorageDirectory().toString() + this.localPath;
            }

            if (this.localPath.endsWith("/")) {
                this.localPath = this.localPath.substring(0, this.localPath.length() - 1);
            }

            this.remotePath = this.r_enterPfad;
            // A remote path such as "backup" becomes "/backup"; a missing "remote_path" extra
            // throws here and ends in the catch below.
            if (!this.remotePath.startsWith("/")) {
                this.remotePath = "/" + this.remotePath;
            }

            long now = System.currentTimeMillis();
            // Example: an interval of 180 at 14:02 makes the text end in 14:05.
            String nextSyncText = this.resources.getString(R.string.sync_notification_sync_next_sync) + this.dateFormat2.format(now + 1000L * this.syncTimer);
            if (this.notificationBuilder != null) {
                this.updateNotificationText(nextSyncText);
            }
        } catch (Exception e) {
            this.stopSelf();
            return 2;
        }

        alarmListener = new DialogOkListener(25, this);
        Intent intentAlarm = new Intent(this.baseContext, ReceiverAlarm2.class);
        intentAlarm.setAction("start_work");
        intentAlarm.addFlags(268435456);
        PendingIntent alarmPendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            alarmPendingIntent = PendingIntent.getBroadcast(this.baseContext, 1, intentAlarm, 268435456 | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmPendingIntent = PendingIntent.getBroadcast(this.baseContext, 1, intentAlarm, 268435456);
        }

        // Kept so onDestroy can cancel the alarm with the same PendingIntent.
        this.noIntent = alarmPendingIntent;
        this.alarmManager = (AlarmManager) this.baseContext.getSystemService(Context.ALARM_SERVICE);
        // Example: an interval of 180 puts the first trigger 180000 ms from now, and setRepeating
        // below repeats every 180000 ms.
        long triggerAt = System.currentTimeMillis() + this.syncTimer * 1000L;
        AlarmManager alarms = this.alarmManager;
        if (alarms != null) {
            alarms.setExactAndAllowWhileIdle(0, triggerAt, this.noIntent);
        }

        alarms = this.alarmManager;
        if (alarms != null) {
            // Both calls pass the same PendingIntent, and AlarmManager replaces an alarm whose
            // intent matches, so the repeating schedule set here is the one left in place.
            alarms.setRepeating(0, triggerAt, this.syncTimer * 1000L, this.noIntent);
        }

        Settings.System.getString(this.getContentResolver(),
                "next_alarm_formatted");

        // The settings go to AppState2 instead of being passed as arguments because ReceiverAlarm2
        // calls startWorkManager with none and it reads them back from there.
        SyncConnection connection = new SyncConnection();
        connection.syncType = 0;
        connection.directionUp = this.u_direction;
        connection.overwrite = this.overwrite;
        connection.localPath = this.localPath;
        connection.remotePath = this.remotePath;
        connection.host = this.hostAnsicht;
        connection.password = this.password;
        connection.port = this.port;
        connection.user = this.user;
        connection.hostKey = this.hostKey;
        connection.localSyncPath = this.localSyncPfad;
        connection.syncType = this.syncTyp;
        connection.dirTree = this.dirTree;
        AppState2.getInstance().syncConnection = connection;
        this.startWorkManager();
        // START_STICKY asks the system to recreate the service after it is killed, running
        // onStartCommand again.
        return Service.START_STICKY;
    }

    /**
     * Reads AppState2's SyncConnection, so it must run after onStartCommand has stored one; the
     * keys DATA_CONTENT1 to DATA_CONTENT12 must match those SyncWorker.doWork reads. Each call
     * enqueues another one-time request.
     */
    public final void startWorkManager() {
        SyncConnection wata = AppState2.getInstance().syncConnection;
        HashMap<String, Object> inputValues = new HashMap<>();
        inputValues.put("DATA_CONTENT1", wata.host);
        inputValues.put("DATA_CONTENT2", wata.user);
        inputValues.put("DATA_CONTENT3", wata.password);
        // Port, direction, overwrite and sync type go in as Integer and Boolean objects;
        // SyncWorker checks their types and falls back to 0 or false.
        inputValues.put("DATA_CONTENT4", wata.port);
        inputValues.put("DATA_CONTENT5", wata.hostKey);
        inputValues.put("DATA_CONTENT6", wata.directionUp);
        inputValues.put("DATA_CONTENT7", wata.remotePath);
        inputValues.put("DATA_CONTENT8", wata.localPath);
        inputValues.put("DATA_CONTENT9", wata.localSyncPath);
        inputValues.put("DATA_CONTENT10", wata.overwrite);
        inputValues.put("DATA_CONTENT11", wata.syncType);
        inputValues.put("DATA_CONTENT12", wata.dirTree);
        Data inputData = new Data.Builder().putAll(inputValues).build();
        // Empty constraints let the work start without waiting for network, charging or idle
        // conditions.
        Constraints constraints = new Constraints.Builder().build();
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(SyncWorker.class);
        requestBuilder.setConstraints(constraints);
        requestBuilder.setInputData(inputData);
        workRequest = requestBuilder.build();
        workManager = WorkManager.getInstance(this.getApplicationContext());
        workManager.enqueue(Collections.singletonList(workRequest));
        LiveData workInfo = workManager.getWorkInfoByIdLiveData(workRequest.getId());
        Handler handler = new Handler(Looper.getMainLooper());
        // LiveData may only be observed on the main thread, so setting up the observer in
        // MultiActionRunnable is posted to the main looper.
        handler.post(new MultiActionRunnable(this, workInfo, this, 6));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // cancelAllWork in the finally block runs even when cancelling by id throws, so every
        // unfinished request of this app is cancelled, including those enqueued by earlier alarms;
        // pruneWork then drops finished work records.
        if (workManager != null) {
            try {
                UUID id2 = workRequest.getId();
                workManager.cancelWorkById(id2);
            } catch (Exception ueb) {
                ueb.printStackTrace();
            } finally {
                workManager.cancelAllWork();
                workManager.pruneWork();
            }
        }

        try {
            // If onStartCommand never reached the alarm setup, alarmManager is null; the resulting
            // exception is only printed.
            this.alarmManager.cancel(this.noIntent);
        } catch (Exception sdf) {
            sdf.printStackTrace();
        }

        // Resetting the shared state tells the rest of the app that no sync is running.
        AppState2.getInstance().syncProgress = 0;
        AppState2.getInstance().syncRunning = false;
        AppState2.getInstance().syncDirTree = "";
        // unregisterReceiver throws for a receiver that is not registered, so those failures are
        // ignored.
        if (this.stopReceiver != null) {
            try {
                this.unregisterReceiver(this.stopReceiver);
            } catch (Exception _na2) {
            }
        }

        if (this.quitReceiver != null) {
            try {
                this.unregisterReceiver(this.quitReceiver);
            } catch (Exception _na3) {
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        super.onBind(intent);
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    /**
     * Needs the builder and manager set in onStartCommand. Re-posts under id 5646 with an
     * indeterminate progress bar, replacing the foreground notification, after resetting
     * StorageHelper's progress to 0.
     */
    public final void updateNotificationText(String text) {
        StorageHelper.updateNotificationProgress(0);
        NotificationCompat.Builder builder = this.notificationBuilder;
        builder.setContentText(text);
        this.notificationBuilder.setProgress(0, 0, true);
        this.notificationManager.notify(5646, this.notificationBuilder.build());
    }

    /**
     * Static so the system can create it from the alarm's explicit intent without an enclosing
     * SyncService instance.
     */
    public static class ReceiverAlarm2 extends BroadcastReceiver {
        public PowerManager.WakeLock wakeLock;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wake lock is created and acquired only if this receiver instance has none yet;
            // it is released once the work is handed on (acquire(600000L) caps it at ten minutes).
            if (this.wakeLock == null) {
                PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                this.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        this.getClass().getName());
                this.wakeLock.acquire(600000L);
            }
            // Without an alarmListener the alarm does nothing but take and drop the wake lock.
            // Otherwise the lock is held while the notification is updated and a request is
            // enqueued; the sync itself then runs in SyncWorker under WorkManager.
            if (SyncService.alarmListener != null) {
                ((SyncService) SyncService.alarmListener.target).updateNotificationText("syncing...");
                ((SyncService) SyncService.alarmListener.target).startWorkManager();
            }
            this.wakeLock.release();
        }
    }
}
