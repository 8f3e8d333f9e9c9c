// Stand-in for Play Billing's PurchaseHistoryResponseListener (com.android.billingclient:billing), which no registry serves.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
