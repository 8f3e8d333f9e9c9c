/*
 * Foreground service that, on creation, posts a low-importance notification on the
 * "APP_NOTIFICATION" channel with a custom sound. Each start command runs a ProgressRunnable built
 * from the start Intent on a short-lived thread pool. It also replaces a Timer that runs
 * PeriodicTickTask every second. When destroyed, it cancels the timer and broadcasts to
 * TransferServiceRestarter, which starts the service again.
 */
package de.melrario.powerftp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import android.os.Binder;

import androidx.core.app.NotificationCompat;

import app.util.StorageHelper;
import app.util.PeriodicTickTask;

import app.ftp.ProgressRunnable;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TransferService extends Service {


    /**
     * A plain Binder handed to every bound client; it exposes no service methods.
     */
    public final Binder binder = new Binder();
    /**
     * Owned by this service. It is cancelled in onDestroy and before each new start command's
     * replacement.
     */
    public Timer timer;

    public TransferService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        // Started with startForegroundService (TransferServiceRestarter), so it goes to the
        // foreground at once, with a notification on BackgroundService's channel and in its style.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.success);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // For a channel that already exists, Android keeps the importance and sound it was first
        // created with.
        NotificationChannel channel = new NotificationChannel("APP_NOTIFICATION", "App Notification", NotificationManager.IMPORTANCE_LOW);
        channel.setSound(soundUri, audioAttributes);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "APP_NOTIFICATION");
        builder.setSound(soundUri);
        // Sound and alert play only on the first post of this notification id, not on updates.
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.noti_connected);
        builder.setContentTitle(getString(R.string.app_name));
        try {
            // Below Android 11 the untyped overload is used; from R on, the data-sync foreground
            // type is declared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Notification id 2. A failure here is only logged, and onCreate returns normally.
                startForeground(2, builder.build());
            } else {
                startForeground(2, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }
        } catch (Exception e) {
            StorageHelper.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // An explicit broadcast to the restarter, so the service is started again after each
        // destroy.
        final Intent intent = new Intent();
        intent.setAction("restartservice");
        intent.setClass(this, TransferServiceRestarter.class);
        sendBroadcast(intent);
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();

        // Sized to the core count but given a single task. shutdown() still lets that task finish,
        // then the threads exit.
        int nThreads = Runtime.getRuntime().availableProcessors();
        ExecutorService pool = new ThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        ProgressRunnable runner = new ProgressRunnable(intent);
        pool.submit(runner);
        pool.shutdown();

        // Replaced on every start command; the timer from an earlier start is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        PeriodicTickTask countdown = new PeriodicTickTask(1, this);

        // ticks once per second, starting after one second
        timer.schedule(countdown, 1000, 1000);


        // The system may recreate the service after killing it, and then calls this with a null
        // intent, which ProgressRunnable receives.
        return START_STICKY;
    }


    @Override
    public final void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public final void registerComponentCallbacks(final ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }


    @Override
    public final void unregisterComponentCallbacks(final ComponentCallbacks callback) {

        super.unregisterComponentCallbacks(callback);
    }


}
