/*
 * Handles completion of a remote config fetch. On success it reads the shared-window flag and a
 * level from the config passed as payload. It stores the flag in the shared app state and in the
 * main activity's preferences, then logs an analytics event. On failure it turns the flag on and
 * reports the task's exception.
 */
package app.util2;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.melrario.powerftp.activities.MainActivity;

import java.util.Map;

import app.util.AppState2;
import app.util.StorageHelper;
import app.debug.DebugLog;
import app.tasks2.UpgradeDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class RemoteConfigListener implements OnCompleteListener {
    public final int kind;
    public final Object context;
    public final Object payload;

    public RemoteConfigListener(Object context, int kind, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onComplete(Task task) {
        int i = this.kind;
        Object payload = this.payload;
        Object context = this.context;
        // Only a default branch exists, so every kind value takes the same path.
        switch (i) {
            default:
                if (task.isSuccessful()) {
                    ((Boolean)task.getResult()).booleanValue();
                    DebugLog.trace();
                    // The payload must be the FirebaseRemoteConfig that was fetched, and the
                    // context must be a MainActivity, or the casts throw.
                    FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig)payload;
                    boolean enabled =
                            remoteConfig.getBoolean("enable_shared_window");
                    long level =
                            remoteConfig.getLong("level");
                    DebugLog.trace();
                    DebugLog.trace();
                    AppState2.getInstance().sharedWindowEnabled = enabled;
                    final MainActivity main = ((MainActivity)context);
                    SharedPreferences.Editor edit =
                            main.prefs.edit();
                    edit.putBoolean("XHD2E42", true);
                    // The long level is cast to int, so values outside the int range wrap.
                    edit.putInt("AFE3215", (int)level);
                    // apply() writes the preferences asynchronously, so both entries land in one
                    // commit.
                    edit.apply();
                    StorageHelper.logAnalyticsEvent(main,
                            "mFirebaseRemoteConfig "
                                    + "d_requested".toString(),
                            "value", Boolean.toString(enabled));
                } else {
                    try {
                        // A failed fetch falls back to the shared window being enabled.
                        AppState2.getInstance().sharedWindowEnabled = true;
                        DebugLog.trace();
                        Exception ex = null;
                        ex = task.getException();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    } catch (Exception e2) {
                        // This is reached only if recording the exception throws. It then logs the
                        // failure message instead.
                        try {
                            DebugLog.trace();
                            StorageHelper.logAnalyticsEvent(((MainActivity)context),
                                    "d_request_failed",
                                    "value", task.getException().getMessage());
                        } catch (Exception e1) {
                            // If the task has no exception, getMessage() throws a
                            // NullPointerException, so a fixed reason is logged instead.
                            StorageHelper.logAnalyticsEvent(((MainActivity)context),
                                    "d_request_failed",
                                    "value", "task_failed");
                        }
                    }
                }
                return;
        }
    }
}
