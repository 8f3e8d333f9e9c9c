/*
 * Pending result bound to the given API client, for calls whose outcome is a Status.
 */
package app.util2;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(ApiClientImpl googleApiClient) {
        super(googleApiClient);
    }

    // A failed call is reported through its status alone.
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
