package app.explorer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.android.billingclient.api.BillingResult;
import listeners.ClickListener;
import app.consent.ConsentError;
import app.consent.FormLifecycleCallbacks;
import app.consent.FormTask;
import app.consent.FormView;
import app.storage.UiThread;
import app.consent.PrivacyForm;
import app.config.EventCallback;
import app.config.ResultCallback;
import app.debug.DebugLog;
import de.melrario.powerftp.activities.MainActivity;

/**
 * Routes consent-form and billing callbacks back into MainActivity.
 */
public final class MainConsentCallbacks implements
        ClickListener,
        EventCallback,
        Callback,
        ResultCallback {

    public final MainActivity activity;

    public MainConsentCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleResult(BillingResult result) {
        DebugLog.log();
    }

    /**
     * Clears the "virgin" flag; apply writes it asynchronously. Storage permissions are then
     * requested.
     */
    @Override
    public final void onComplete() {
        MainActivity owner = activity;
        SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean("virgin", false);
        editor.apply();
        owner.requestStoragePermissions();
    }

    @Override
    public final void onResult(String action) {
        int selectedPosition = MainActivity.selectedPosition;
        activity.requestStoragePermissions();
    }

    @Override
    public final void onEvent(PrivacyForm form) {
        MainActivity owner = activity;
        owner.billingManager.getConsentStatus();
        DebugLog.log();
        // Only consent status 2 goes on to show the form. Any other status returns with nothing
        // shown.
        if (owner.billingManager.getConsentStatus() != 2) {
            return;
        }
        ConnectionStateChecker stateChecker = new ConnectionStateChecker(this);
        Handler handler = UiThread.mainHandler;
        // Must run on the main thread. The check comes before any dialog or view is touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // compareAndSet makes showing a one-shot flag. A repeat call reports error 3, with the
        // message chosen by privacyOptionsForm, and notifies stateChecker instead of showing.
        if (!form.showing.compareAndSet(false, true)) {
            boolean alreadyPresented = form.privacyOptionsForm;
            String message = !alreadyPresented
                    ? "ConsentForm#show can only be invoked once."
                    : "Privacy options form is being loading. Please try again later.";
            new ConsentError(3, message).build();
            stateChecker.checkState();
            return;
        }
        FormView content = form.formView;
        android.support.v4.media.b_2 messageHandler = content.messageHandler;
        Runnable presentTask = new FormTask(messageHandler, 0);
        // The present task is posted to the form view's handler before the dialog is built.
        content.handler.post(presentTask);
        FormLifecycleCallbacks lifecycleCallbacks = new FormLifecycleCallbacks(form, owner);
        form.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The registered callbacks are also kept in form.lifecycleCallbacks.
        form.lifecycleCallbacks.set(lifecycleCallbacks);
        form.activityHolder.activity = owner;
        Dialog dialog = new Dialog(owner, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(form.formView);
        // Not cancelable, so back or an outside tap cannot dismiss the form.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // With no window the form is reported as error 3, nothing is shown, and form.dialog stays
        // unset.
        if (window == null) {
            new ConsentError(3, "Activity with null windows is passed in.").build();
            stateChecker.checkState();
        } else {
            // A -1 by -1 layout fills the screen, and the transparent background keeps the
            // translucent theme visible.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFlags(16777216, 16777216);
            // The dismiss listener is set before show, so it is in place however the dialog
            // closes.
            form.dismissListener.set(stateChecker);
            dialog.show();
            form.dialog = dialog;
            form.formView.sendEvent("UMP_messagePresented", "");
        }
    }
}
