/*
 * Status listener that, once a pending call completes, removes that call from its owner's pending
 * results. The owner then no longer tracks finished calls.
 */
package app.util2;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

import api.ApiMethodCall;
import app.tasks2.UpgradeDialog;

public final class RemoveResultCallback implements PendingResult.StatusListener {
    /**
     * Its pendingResults is treated as a Map keyed by the pending call.
     */
    public final UpgradeDialog owner;
    public final BasePendingResult pendingResult;

    public RemoveResultCallback(UpgradeDialog owner, ApiMethodCall pendingResult) {
        this.owner = owner;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onComplete(Status status) {
        ((Map) this.owner.pendingResults).remove(this.pendingResult);
    }
}
