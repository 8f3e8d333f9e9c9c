/*
 * Acts as the Play Billing listener for a finished purchase flow; apart from that one callback it
 * is a plain holder of untyped fields that other code fills and reads, so every user casts them to
 * their real types.
 */
package com.google.android.gms.internal.ads;

import app.crashreport.StatusBarTinter;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The app's billing setup for buying Pro (kept under the name its callers use). MainActivity fills
 * the fields before the billing connection starts; each bought purchase is handed on for
 * verification with the licence server (RefreshTask mode 9).
 */
public final class hr implements PurchasesUpdatedListener {
    /** Purchases found by the last query. */
    public Object s;
    /** Log tag. */
    public Object z;
    /** Token and time of an earlier purchase, "" when there is none. */
    public Object A;
    public Object B;
    /** The BillingClient. */
    public Object C;
    public Object D;
    /** The licence store the verified purchase is saved to. */
    public Object E;
    /** android_id sent with the verification. */
    public Object F;
    /** The activity that launches the purchase flow. */
    public Object G;
    /** Product ids of the purchase history. */
    public Object H;

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is BillingResponseCode.OK; a failed or cancelled flow, or a null
        // purchase list, starts nothing.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase gets its own StatusBarTinter, built with this holder so it can
                // read the fields above.
                new StatusBarTinter(this, purchase, null).requestRefresh();
            }
        }
    }
}
