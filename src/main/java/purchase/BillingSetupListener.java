/*
 * Each setup serves a single check: a good setup queries the owned in-app items once, and the
 * client is closed when that answer arrives. The hide is done through post, so it runs on the
 * button's UI thread whichever thread delivers the answer.
 */
package purchase;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * The settings screen's billing connection: once it is set up, the in-app purchases are asked for,
 * and the purchase button goes away when Pro is already bought. Buying itself goes through
 * MainActivity.
 */
public final class BillingSetupListener implements BillingClientStateListener {
    public final PurchasesUpdatedListener listener;
    public final BillingClient billingClient;
    public final Context context;
    public final Button purchaseButton;

    public BillingSetupListener(PurchasesUpdatedListener listener, BillingClient billingClient, Context context, Button purchaseButton) {
        this.listener = listener;
        this.billingClient = billingClient;
        this.context = context;
        this.purchaseButton = purchaseButton;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any setup failure returns here without querying or closing the client, so the button
        // stays visible.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // "inapp" limits the query to one-time products, not subscriptions.
        this.billingClient.queryPurchasesAsync("inapp", (result, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) { // purchased, not pending
                    // One purchased item is enough to hide the button. Repeating the hide for
                    // further purchases changes nothing more.
                    this.purchaseButton.post(() -> this.purchaseButton.setVisibility(View.GONE));
                }
            }
            // endConnection runs after the loop, also when the list is empty.
            this.billingClient.endConnection();
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
