package app.explorer;

import app.util.AppState;
import app.debug.DebugLog;

/**
 * Checks the billing manager state; when it is 3, the pending flag is cleared, otherwise consent
 * info is requested.
 */
public final class ConnectionStateChecker {

    public final MainOwner owner;

    public ConnectionStateChecker(MainOwner ownerRef) {
        this.owner = ownerRef;
    }

    public final void checkState() {
        MainOwner mainOwner = this.owner;
        mainOwner.activity.billingManager.getState();
        DebugLog.trace();
        // The state is read again here, so this branch depends on the fresh value, not the
        // discarded call above.
        if (mainOwner.activity.billingManager.getState() == 3) {
            this.owner.activity.billingManager.getState();
            DebugLog.trace();
            AppState.skipNextAd = false;
        }
        else this.owner.activity.requestConsentInfo();
    }
}
