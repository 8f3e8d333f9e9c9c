/*
 * context and kind are kept but not read. The button does all the work: it is enabled and wired
 * only after a good answer.
 */
package handlers;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import app.dialog.PurchaseDaoImpl;

/**
 * Answer to the Pro product query of the about-Pro screen (kind 9): once the product is known, the
 * buy button starts the purchase flow on the screen that shows the button.
 */
public final class SkuDetailsHandler implements SkuDetailsResponseListener {
    public final PurchaseDaoImpl setup;
    public final Context context;
    public final Button button;
    public final int kind;

    public SkuDetailsHandler(PurchaseDaoImpl setup, Context context, Button button, int kind) {
        this.setup = setup;
        this.context = context;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Code 0 is BillingResponseCode.OK; any other code, or a null or empty list, leaves the
        // button untouched.
        if (billingResult.getResponseCode() != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
            return;
        }
        SkuDetails details = skuDetailsList.get(0);
        // post moves the view changes onto the button's UI thread, since the listener may be
        // called on another.
        button.post(() -> {
            button.setEnabled(true);
            // Each click builds a fresh flow for the first product; the cast needs the button to
            // sit in an Activity.
            button.setOnClickListener(v -> ((BillingClient) setup.userBits).launchBillingFlow(
                    (Activity) button.getContext(), BillingFlowParams.newBuilder().setSkuDetails(details).build()));
        });
    }
}
