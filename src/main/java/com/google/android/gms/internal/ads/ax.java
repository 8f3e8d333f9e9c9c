/*
 * Runs one licence check per instance. Construction builds a Play Billing client and starts
 * connecting, setup triggers a query of the in-app purchase history, and the history is either
 * settled here or passed to a mode 23 Callback. Which object hears the setup depends on whether
 * activity callbacks were given, so the two constructor forms follow different paths. The public
 * fields are slots that the Callback and StatusBarTinter read and fill.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import app.actions.Callback;
import app.crashreport.StatusBarTinter;
import app.explorer.RefreshTask;
import app.storage.UiThread;
import billing.PurchaseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

/**
 * The app's licence check (kept under the name its callers use). It connects to Play Billing; once
 * set up, the connection (a StatusBarTinter holding this check) queries the in-app purchase
 * history, and the app's Callback (mode 23) checks it against the stored licence code L. A
 * verified purchase is saved through B; the answer goes to M, an ads.AdsController. The check
 * ends with b(). The 4-argument form (MainActivity's check before a purchase, the share and link
 * screens) has no activity callbacks H, which the Callback reads on an empty history: there the
 * check itself answers an empty history with the free version (e()).
 */
public final class ax implements BillingClientStateListener, PurchaseHistoryResponseListener {
    /** Where a verified purchase is saved (Callback.savePurchase). */
    public Object B;
    /** android_id of this device. */
    public Object D;
    /** The activity's callbacks. */
    public Object H;
    /** Token, signature and time of the purchase found. */
    public Object I;
    public Object J;
    public Object K;
    /** The licence code stored in the database. */
    public Object L;
    /** Receives the answer (ads.AdsController); callers may set it right after construction. */
    public Object M;
    /**
     * There is one client per check. After b() closes it, this check cannot query again.
     */
    private final BillingClient client;
    private final StatusBarTinter connection;

    /**
     * Passes null for both the result listener and the callbacks, so this object itself receives
     * the setup, as decided in the other constructor.
     */
    public ax(Context context, Activity activity, String androidId, String code) {
        this(context, activity, androidId, code, null, null);
    }

    public ax(Context context, Activity activity, String androidId, String code, Object resultListener, Object callbacks) {
        this.D = androidId;
        this.L = code;
        this.M = resultListener;
        this.H = callbacks;
        // B is a mode 0 Callback bound to this check.
        this.B = new Callback(0, this);
        // The PurchaseListener of mode 3 ignores updates, so this client only reads history.
        this.client = BillingClient.newBuilder(context).setListener(new PurchaseListener(3)).enablePendingPurchases().build();
        // The connection's setup callback queries the purchase history; the answer arrives on
        // the main thread, after the caller has set M.
        this.connection = new StatusBarTinter(this, this.client, activity);
        // With callbacks, the StatusBarTinter hears the setup. Without them,
        // onBillingSetupFinished here runs the query and onPurchaseHistoryResponse below decides.
        this.client.startConnection(callbacks != null ? this.connection : this);
    }

    /** Ends the check: the billing connection is closed. */
    public final void b() {
        this.client.endConnection();
    }

    /** Reports the free version to M and ends the check. */
    public final void e() {
        // The refresh is queued for the main thread while the connection closes at once, so the
        // RefreshTask runs after b().
        UiThread.runOnMainThread(new RefreshTask(12, this));
        b();
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        // The query runs even when setup failed. The failing code then reaches
        // onPurchaseHistoryResponse, which passes it to the Callback.
        this.client.queryPurchaseHistoryAsync("inapp", this);
    }

    /**
     * A lost connection is not retried, and no answer is sent from here.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    /** The 4-argument form: an empty history is the free version; a history goes to the Callback. */
    @Override
    public final void onPurchaseHistoryResponse(BillingResult result, List records) {
        // Only an OK code with an empty, non-null list is settled here. Code 0 with no records
        // gives e(), while code 0 with a record, a null list, or any error code goes to a new mode
        // 23 Callback on the connection.
        if (result.getResponseCode() == 0 && records != null && records.isEmpty()) {
            e();
        } else {
            new Callback(23, this.connection).onPurchaseHistoryResponse(result, records);
        }
    }
}
