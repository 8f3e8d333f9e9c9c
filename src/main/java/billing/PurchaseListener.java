/*
 * A PurchasesUpdatedListener, which the BillingClient builder needs, that drops every update. mode
 * is stored but never read.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Purchase updates for the screens that only offer the upgrade (mode 3). Buying itself goes
 * through MainActivity's billing setup, so updates seen here are ignored.
 */
public final class PurchaseListener implements PurchasesUpdatedListener {
    public final int mode;

    public PurchaseListener(int mode) {
        this.mode = mode;
    }

    /**
     * Results and purchases are both ignored, so nothing is acknowledged or saved here.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
