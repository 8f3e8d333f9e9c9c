/*
 * Wraps a Host whose refresh() redraws the purchase state. The host is fixed when the callback is
 * created.
 */
package billing;

/**
 * Asks its host screen to show the purchase state again (RefreshTask kind 11).
 */
public final class PurchaseCallback {
    public final Host host;

    public PurchaseCallback(Host host) {
        this.host = host;
    }

    public interface Host {
        void refresh();
    }
}
