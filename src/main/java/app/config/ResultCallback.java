package app.config;

import app.billing.PurchaseResult;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface ResultCallback {
    void handleResult(PurchaseResult result);
}
