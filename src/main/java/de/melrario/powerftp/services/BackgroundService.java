/*
 * Foreground service that keeps the app running under a low-importance notification with a
 * Disconnect action. onCreate builds the channel and notification and calls startForeground;
 * onStartCommand registers a DisconnectReceiver for the ACTION_DISCONNECT broadcast that the
 * action sends. That receiver, or the user removing the task, sets backgroundBlocked and stops the
 * service; onDestroy then posts a RefreshTask to the UI thread and unregisters the receiver.
 */
package de.melrario.powerftp.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.lifecycle.LifecycleService;

import app.explorer.RefreshTask;
import app.util.StorageHelper;
import android.os.Binder;

import app.util.AppState2;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.receiver.DisconnectReceiver;

import app.debug.DebugLog;

import androidx.core.app.NotificationCompat;

import android.content.pm.ServiceInfo;

import app.storage.UiThread;

public class BackgroundService extends LifecycleService {


    /**
     * Application context, set in onCreate when still null and set again on every start command.
     */
    public Context context;

    /**
     * Null until the first onStartCommand; each start command replaces it with a newly registered
     * receiver.
     */
    public DisconnectReceiver disconnectReceiver;



    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public final android.content.Context getApplicationContext() {
        // Hier kannst du den gewünschten Kontext zurückgeben, z.B. den ApplicationContext
        return super.getApplicationContext();
    }

    @Override
    public final Looper getMainLooper() {
        // Hier kannst du den gewünschten Looper zurückgeben, z.B. den MainLooper
        return super.getMainLooper();
    }



    /**
     * Returns a new plain Binder on each bind, so bound clients get no methods to call on the
     * service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        super.onBind(intent);
        DebugLog.trace();
        return new Binder();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public final void onCreate() {
        super.onCreate();

        String title = getString(R.string.app_name);
        // Must equal the action in onStartCommand's filter, or the Disconnect button's broadcast
        // reaches no receiver.
        final String ACTION_DISCONNECT = "ACTION_DISCONNECT";

        if(context==null)context = getApplicationContext();
        // Hole den Uri für den Benachrichtigungssound
        Uri soundUri =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.success);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // Channel id must match the builder's id below; Android keeps an existing channel's
        // original sound and importance when it is created again.
        NotificationChannel channel = new NotificationChannel("APP_NOTIFICATION", "App Notification", NotificationManager.IMPORTANCE_LOW);
        channel.setSound(soundUri, audioAttributes);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        // Same Uri as above, built with the literal scheme string that SCHEME_ANDROID_RESOURCE
        // holds; this one goes to the builder.
        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.success);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Activity currentActivity = App.getInstance().currentActivity;
        // Tapping the notification opens the class of the current activity, or the class of
        // App.createdInstance when no activity is current.
        Intent notificationIntent = new Intent(getApplicationContext(), currentActivity != null ? currentActivity.getClass() : App.createdInstance.getClass());

        // The current time, truncated to int, gives a request code that differs between calls;
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent first.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        CharSequence contentText_Disconnect = context.getString(R.string.menu_disconnect);
        // setPackage limits delivery to this app, which matches the not-exported registration in
        // onStartCommand.
        Intent disconnectIntent = new Intent(ACTION_DISCONNECT).setPackage(context.getPackageName());
        PendingIntent disconnectPendingIntent;

        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there; FLAG_ONE_SHOT lets it be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            disconnectPendingIntent = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            disconnectPendingIntent = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "APP_NOTIFICATION");
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, contentText_Disconnect, disconnectPendingIntent);
        builder.setSound( soundUri);
        builder.setContentIntent(pendingIntent1);
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.noti_connected);
        builder.setContentTitle(title);
        AppState2.getInstance();
        AppState2.getInstance();

        Notification notification = builder.build();
        AppState2.getInstance();

        // Below Android 11 (R) the two-argument form is used; from R on the data-sync service type
        // is declared. Failures are logged instead of ending onCreate with an exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            DebugLog.trace();
            try {
                startForeground(1, notification);
            } catch (Exception e) {
                StorageHelper.logException(e);
            }
        } else {
            DebugLog.trace();
            try {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } catch (Exception e) {
                StorageHelper.logException(e);
            }
        }

    }


    @Override
    public final void onDestroy() {

        DebugLog.trace();

        // Queued before teardown, so the refresh runs later on the UI thread after the service is
        // gone.
        UiThread.post(new RefreshTask(14, this));

        // Skips unregistering when no start command ever registered a receiver.
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
        }

        super.onDestroy();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);


        final String ACTION_DISCONNECT = "ACTION_DISCONNECT";

        this.context = getApplicationContext();
        disconnectReceiver = new DisconnectReceiver();

        // Register the receiver with the specified filter
        IntentFilter filter = new IntentFilter(ACTION_DISCONNECT);
        filter.addAction(ACTION_DISCONNECT);

        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, while the app's own
        // Disconnect broadcast still arrives.
        registerReceiver(disconnectReceiver, filter, RECEIVER_NOT_EXPORTED);

        // START_STICKY makes the system recreate the service after it is killed and call this
        // again, possibly with a null intent, which this method only passes to super.
        return START_STICKY;
    }

    @Override
    public final void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    @Override
    public final void sendBroadcastWithMultiplePermissions(Intent intent, String[] receiverPermissions) {
        super.sendBroadcastWithMultiplePermissions(intent, receiverPermissions);
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the app's task blocks background work and stops the service, as the Disconnect
        // action does.
        App.getInstance().backgroundBlocked = true;

        stopSelf();
    }

    @Override
    public final void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }


}
