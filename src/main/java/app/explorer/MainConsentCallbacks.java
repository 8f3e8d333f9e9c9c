/*
 * Gathers MainActivity's consent and billing callbacks in one object. A loaded consent form is
 * shown only when billingManager reports consent status 2, and closing it triggers a
 * ConnectionStateChecker built on this object. Load failures and billing results are only logged.
 * The completion and result callbacks both end by asking MainActivity for storage permissions.
 */
package app.explorer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.android.billingclient.api.BillingResult;
import listeners.ClickListener;
import app.storage.UiThread;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import app.config.ResultCallback;
import app.debug.DebugLog;
import de.melrario.powerftp.activities.MainActivity;

public final class MainConsentCallbacks implements
        ClickListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener,
        Callback,
        ResultCallback {

    public final MainActivity activity;

    public MainConsentCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        DebugLog.log(new Object[]{error.getMessage()});
    }

    @Override
    public final void handleResult(BillingResult result) {
        DebugLog.log();
    }

    @Override
    public final void onComplete() {
        MainActivity owner = activity;
        // The "virgin" flag is cleared with apply, which writes asynchronously, before permissions
        // are requested.
        SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean("virgin", false);
        editor.apply();
        owner.requestStoragePermissions();
    }

    /**
     * Whatever action string arrives, the result is the same permission request.
     */
    @Override
    public final void onResult(String action) {
        int selectedPosition = MainActivity.selectedPosition;
        activity.requestStoragePermissions();
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        MainActivity owner = activity;
        owner.billingManager.getConsentStatus();
        DebugLog.log();
        if (owner.billingManager.getConsentStatus() != 2) {
            return;
        }
        ConnectionStateChecker stateChecker = new ConnectionStateChecker(this);
        // The dismiss listener runs checkState whether or not the form reports an error.
        form.show(owner, error -> stateChecker.checkState());
    }
}
