// Stand-in for Play In-App Update's AppUpdateManager (com.google.android.play:app-update), which no registry serves.
package com.google.android.play.core.appupdate;

import com.google.android.gms.tasks.Task;

public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
