/*
 * The listener is called only for a successful task, so a failed query never reaches check; each
 * success is handed on as it arrives, and kind is never read.
 */
package functions;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import util.UpdateCheck;

/**
 * Hands a successful update-info query on to its UpdateCheck. Kind 18 is the only one there is.
 */
public final class UpdateCallback implements OnSuccessListener<AppUpdateInfo> {
    public final int kind;
    public final UpdateCheck check;

    public UpdateCallback(int kind, UpdateCheck check) {
        this.kind = kind;
        this.check = check;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        check.check(info);
    }
}
