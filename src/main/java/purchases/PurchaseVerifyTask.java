/*
 * run() reaches the store through casts. task.payload must be a StatusBarTinter, its data an hr,
 * and that object's E field a PurchaseStore; any other type throws ClassCastException inside
 * run(). The values go to savePurchase as signature, registerToken, purchaseTime and
 * purchaseToken, so registerToken fills the store's token parameter.
 */
package purchases;

import com.google.android.gms.internal.ads.hr;

import app.crashreport.StatusBarTinter;
import app.explorer.RefreshTask;
import store.PurchaseStore;

/**
 * After the licence server has accepted a purchase (RefreshTask kind 9), its signature, the
 * licence code the server registered and the purchase time are saved to the billing setup's
 * licence store; the purchase token goes along as the note. Kind 7 is the only one there is.
 */
public final class PurchaseVerifyTask implements Runnable {
    public final RefreshTask task;
    public final String signature;
    public final String purchaseToken;
    public final String purchaseTime;
    public final String registerToken;
    public final int kind;

    public PurchaseVerifyTask(RefreshTask task, String signature, String purchaseToken, String purchaseTime, String registerToken, int kind) {
        this.task = task;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.registerToken = registerToken;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The store is looked up when run() executes, not when the task is built, so the task sees
        // the setup as it is at that moment.
        hr setup = (hr) ((StatusBarTinter) task.payload).data;
        ((PurchaseStore) setup.E).savePurchase(signature, registerToken, purchaseTime, purchaseToken);
    }
}
