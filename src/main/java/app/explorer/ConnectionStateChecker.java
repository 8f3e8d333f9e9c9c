/*
 * Reads the consent status from the activity's billing manager: status 3 clears
 * AppState.skipNextAd, and any other status opens the consent form through loadConsentForm().
 */
package app.explorer;

import app.util.AppState;
import app.debug.DebugLog;

public final class ConnectionStateChecker {

    public final MainConsentCallbacks owner;

    public ConnectionStateChecker(MainConsentCallbacks ownerRef) {
        this.owner = ownerRef;
    }

    public final void checkState() {
        MainConsentCallbacks mainOwner = this.owner;
        mainOwner.activity.billingManager.getConsentStatus();
        DebugLog.trace();
        // Only the value read on this line decides the branch.
        if (mainOwner.activity.billingManager.getConsentStatus() == 3) {
            this.owner.activity.billingManager.getConsentStatus();
            DebugLog.trace();
            AppState.skipNextAd = false;
        }
        else this.owner.activity.loadConsentForm();
    }
}
