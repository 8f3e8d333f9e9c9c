/*
 * A Play Core success listener that only logs. handler and kind are stored but not read, and
 * activity supplies the name that is logged.
 */
package callbacks;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.debug.DebugLog;

/**
 * First answer to MainActivity's in-app update query, kept with the handler and the activity that
 * asked. Kind 8 is the only one there is; it logs the answer.
 */
public final class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public final Object handler;
    public final int kind;
    public final Activity activity;

    public UpdateInfoListener(Object handler, int kind, Activity activity) {
        this.handler = handler;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        // Logs the asking activity's simple class name together with the update info; no update is
        // started here.
        DebugLog.log(new Object[]{activity.getClass().getSimpleName(), info});
    }
}
