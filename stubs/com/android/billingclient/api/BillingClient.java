// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing), which no registry serves: no purchases, ever.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Connects at once and answers every query with an empty list: nothing was ever bought, so
 * nothing can be consumed. Listeners are called on the main thread, as the library does.
 */
public abstract class BillingClient {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only returns the builder, and build does not check that it was called, unlike Play
         * Billing, whose build throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new NoPurchasesClient();
        }
    }

    private static final class NoPurchasesClient extends BillingClient {
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean connected;

        private static BillingResult result(int responseCode) {
            return BillingResult.newBuilder().setResponseCode(responseCode).build();
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            connected = true;
            // Reports OK without binding to any billing service, so setup always succeeds.
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        private BillingResult state() {
            return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            BillingResult state = state();
            main.post(() -> listener.onQueryPurchasesResponse(state, new ArrayList<>()));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            BillingResult state = state();
            main.post(() -> listener.onPurchaseHistoryResponse(state, new ArrayList<>()));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            BillingResult state = connected ? result(BillingResponseCode.ITEM_NOT_OWNED) : state();
            main.post(() -> listener.onConsumeResponse(state, params.getPurchaseToken()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            BillingResult state = state();
            main.post(() -> listener.onSkuDetailsResponse(state, new ArrayList<>()));
        }

        /** No purchase screen exists here: billing is reported unavailable and nothing is bought. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return connected ? result(BillingResponseCode.BILLING_UNAVAILABLE) : state();
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }
}
