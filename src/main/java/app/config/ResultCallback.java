/*
 * Callback interface whose single method receives a billing library BillingResult.
 */
package app.config;

import com.android.billingclient.api.BillingResult;

public interface ResultCallback {
    void handleResult(BillingResult result);
}
