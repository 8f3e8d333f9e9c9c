/*
 * Callback object that hands the received AppUpdateInfo to DebugLog and does nothing else. check
 * never reads kind.
 */
package util;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.debug.DebugLog;

/**
 * The second answer to MainActivity's in-app update query: it only notes that the update info
 * arrived. Kind 1 is the only one there is.
 */
public final class UpdateCheck {
    public final int kind;

    public UpdateCheck(int kind) {
        this.kind = kind;
    }

    public final void check(AppUpdateInfo info) {
        DebugLog.log(new Object[]{info});
    }
}
