/*
 * Application subclass that registers itself for activity lifecycle callbacks and records the
 * latest activity in currentActivity, which the other methods read. When a
 * RemoteExplorerActivityFTP or RemoteExplorerActivitySSH screen pauses, or the UI is hidden under
 * memory trimming, it starts BackgroundService as a foreground service. That start happens only if
 * no transfer is flagged, backgroundBlocked is false, the service is not already running and
 * notifications are enabled. Resuming any screen outside a fixed list stops that service again.
 * onCreate loads the SQLCipher native libraries, initializes Audience Network ads, stores itself
 * in AppState2.mod and queues DatabaseInitTask.
 */
package de.melrario.powerftp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import app.util.AdInitListener;
import app.util.StorageHelper;
import app.util.AppState2;

import com.facebook.ads.AudienceNetworkAds;

import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.services.BackgroundService;

import app.debug.DebugLog;

import hooks.ApplicationHooks;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import tasks.DatabaseInitTask;

import net.sqlcipher.database.SQLiteDatabase;

import app.storage.UiThread;

public class App extends Application
        implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, ApplicationHooks {

    /**
     * Set on every onActivityStarted and cleared only when that same activity stops. It is weak,
     * so it does not keep a finished activity alive.
     */
    public static WeakReference<Activity> lastActivityRef;
    /**
     * Set by the constructor and again in onCreate. getInstance falls back to a plain new App when
     * this is null, and that object is not the one the framework created.
     */
    public static App instance;
    public static App createdInstance;

    public Activity currentActivity;
    /**
     * When true, startForegroundServiceIfNeeded returns before starting anything, even on a remote
     * explorer screen.
     */
    public boolean transferInProgress = false;
    /**
     * Read first by startForegroundServiceIfNeeded and by onTrimMemory, and reset to false after
     * every activity resume.
     */
    public boolean backgroundBlocked = false;

    public App() {
        final List<Thread> threads = new LinkedList();
        instance = this;
    }

    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Returns the currently running activity.
     */
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The early return below lets execution continue only when (name is FTP or SSH explorer) and
     * no transfer runs. For example, "LocalExplorerActivity" makes both negated terms true and
     * returns.
     */
    public final void startForegroundServiceIfNeeded(Context context) {

        if (backgroundBlocked) return;

        String activityName = "";

        // A null currentActivity throws here, and the catch then returns without starting the
        // service.
        try {
            activityName = getInstance().currentActivity.getClass().getSimpleName();
            // Only while a remote explorer is shown and no transfer is running
            if (!(activityName.equals("RemoteExplorerActivityFTP") && !transferInProgress)
                    && !(activityName.equals("RemoteExplorerActivitySSH") && !transferInProgress)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Skipped when the service already runs, so a second start request is never sent.
        if (!StorageHelper.isBackgroundServiceRunning(context)) {
            try {
                Intent serviceIntent = new Intent(context, BackgroundService.class);

                // Both branches start the service only while the app's notifications are enabled;
                // otherwise nothing starts and nothing is reported.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                        context.startForegroundService(serviceIntent);
                    }
                } else {
                    if (((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                        context.startForegroundService(serviceIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // A null activity keeps the previously recorded one.
        if (activity != null) {
            currentActivity = activity;
        } else {
            currentActivity = getInstance().currentActivity;
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        "foregroundService a: ".concat(activity.getClass().getSimpleName());

        DebugLog.mark();
        DebugLog.mark();

        // The pausing activity becomes current, so the name check and
        // startForegroundServiceIfNeeded both judge the screen being left.
        currentActivity = activity;

        try {
            String activityName = getInstance().currentActivity.getClass().getSimpleName();

            if (activityName.equals("RemoteExplorerActivityFTP") && !transferInProgress) {
                startForegroundServiceIfNeeded(getApplicationContext());
            } else if (activityName.equals("RemoteExplorerActivitySSH") && !transferInProgress) {
                startForegroundServiceIfNeeded(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostResumed(activity);
        // Cleared after each resume, so a later pause or trim may start the service again.
        backgroundBlocked = false;
    }

    @Override
    public final void onActivityPreResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreResumed(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity != null)
            currentActivity = activity;
        try {

            String activityName = getInstance().currentActivity.getClass().getSimpleName();
            // On these screens the background service is left as it is; resuming any other screen
            // stops it if it runs. Exceptions, such as a null current activity, are only printed.
            if (
                    activityName.equals("RemoteExplorerActivityFTP") ||
                            activityName.equals("RemoteExplorerActivitySSH") ||
                            activityName.equals("FileEditorActivity") ||
                            activityName.equals("LocalExplorerActivity") ||
                            activityName.equals("ActivitySearchResults") ||
                            activityName.equals("ActivityConsoleFullscreen") ||
                            activityName.equals("AdActivity")) {
                return;
            }

            try {
                Context context = getApplicationContext();
                if (StorageHelper.isBackgroundServiceRunning(context)) {
                    stopService(new Intent(context, BackgroundService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        } else {
            currentActivity = getInstance().currentActivity;
        }

        // A null activity is wrapped too, and get() then returns null.
        lastActivityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Clears only for the same activity. If A starts, then B starts (ref is B) and A stops,
        // the ref stays on B.
        if ((lastActivityRef != null) && (lastActivityRef.get() == activity)) {
            lastActivityRef = null;
        }
    }


    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate() {

        try {
            // SQLCipher needs its native libraries loaded before any encrypted database is opened,
            // so this runs first; a failure is swallowed.
            SQLiteDatabase.loadLibs(this);
        } catch (Exception e) {
        }

        super.onCreate();

        // From here on, the lifecycle methods below receive every activity event.
        registerActivityLifecycleCallbacks(this);
        instance = this;

        DebugLog.log(new Object[]{AudienceNetworkAds.isInitialized(this.getApplicationContext())});

        // Initializes the ad SDK only once per process.
        if (!AudienceNetworkAds.isInitialized(this.getApplicationContext())) {
            AudienceNetworkAds.buildInitSettings(this.getApplicationContext())
                    .withInitListener(new AdInitListener())
                    .initialize();
        }

        Context context = this.getApplicationContext();
        App.createdInstance = this;

        // Gives the shared app state a reference back to this Application.
        AppState2 appState = AppState2.getInstance();
        appState.mod = this;

        AppDatabase db = AppDatabase.getInstance();

        // Database initialization runs on a background thread after the app state is set.
        UiThread.run(new DatabaseInitTask(1, db));
    }


    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {

        super.onTrimMemory(level);


        // Acts only on TRIM_MEMORY_UI_HIDDEN, the level sent when all of the app's UI has left the
        // screen.
        if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            return;
        }

        Context context = getApplicationContext();

        // getMyMemoryState fills in this process's importance. Foreground or visible means a
        // screen is still shown, so no service is started.
        ActivityManager.RunningAppProcessInfo appProcessInfo =
                new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);

        int importance = appProcessInfo.importance;

        if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return;
        }

        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // While the keyguard is shown (locked screen), nothing starts.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return;
        }

        if (backgroundBlocked) return;

        // The activity-name and transfer checks inside still apply.
        startForegroundServiceIfNeeded(getApplicationContext());
    }


}
