// Stand-in for Play In-App Update's AppUpdateManagerFactory (com.google.android.play:app-update), which no registry serves: no update is ever available.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return () -> {
            TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
            source.setResult(new AppUpdateInfo());
            return source.getTask();
        };
    }
}
