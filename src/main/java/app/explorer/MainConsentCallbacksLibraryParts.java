// Library internals moved out of MainConsentCallbacks: the inlined body of Google UMP's ConsentForm.show, written with the consent SDK's internal classes (app.consent.*); MainConsentCallbacks calls ConsentForm.show instead, so this stays out of the build.
package app.explorer;

import app.consent.ConsentError;
import app.consent.FormLifecycleCallbacks;
import app.consent.FormTask;
import app.consent.FormView;
import app.consent.PrivacyForm;

final class MainConsentCallbacksLibraryParts {
    /**
     * Shows form as a full-screen dialog on owner, at most once per form; apart from the
     * wrong-thread case, each failure builds an error 3, calls stateChecker.checkState and returns
     * normally instead of throwing.
     */
    void onEvent(PrivacyForm form, MainActivity owner) {
        // The same checker serves both failure paths and, further down, becomes the dialog's
        // dismiss listener.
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
            // The error object is built and the method returns normally; the only other effect on
            // this path is the checkState call that follows.
            new ConsentError(3, message).build();
            stateChecker.checkState();
            return;
        }
        FormView content = form.formView;
        android.support.v4.media.b_2 messageHandler = content.messageHandler;
        // The present task wraps the view's message handler with kind 0.
        Runnable presentTask = new FormTask(messageHandler, 0);
        // The present task is posted to the form view's handler before the dialog is built.
        content.handler.post(presentTask);
        // Because they are registered on the application, these callbacks receive lifecycle events
        // from every activity, not only from owner.
        FormLifecycleCallbacks lifecycleCallbacks = new FormLifecycleCallbacks(form, owner);
        form.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The registered callbacks are also kept in form.lifecycleCallbacks.
        form.lifecycleCallbacks.set(lifecycleCallbacks);
        form.activityHolder.activity = owner;
        // The translucent, untitled theme lets the form view draw over owner's own content.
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
            // Assigned only after show returns, so code running during show still sees the old
            // value of form.dialog.
            form.dialog = dialog;
            // The presented event is sent last, once the dialog is on screen.
            form.formView.sendEvent("UMP_messagePresented", "");
        }
    }
}
