/*
 * Callback with one method receiving a boxed purchase flag and a notice string.
 */
package ads;

/**
 * Receives the answer of the licence check (ax.M): whether the Pro purchase holds, and the notice
 * that came with it. The free-version notice switches the app to ads, whatever the flag says.
 */
public interface AdsController {
    void onInAppPurchaseChecked(Boolean purchased, String notice);
}
