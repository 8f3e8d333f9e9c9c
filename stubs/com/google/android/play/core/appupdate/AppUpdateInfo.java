// Stand-in for Play In-App Update's AppUpdateInfo (com.google.android.play:app-update), which no registry serves: no update is available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
}
