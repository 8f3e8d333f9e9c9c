// Library internals merged into ssh.FabDialogHolder, moved here unchanged: the Google sign-in account settings
// builder, Crashlytics report builders (stack trace, frame), a fragment animation cancel listener and a LiveData
// observer dispatch. No app caller uses them and their classes have no public API here, so this file is out of the build.
// FabDialogHolder was declared "implements CancelListener, Observer" for the last two.
package ssh;

import android.accounts.Account;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.internal.ads.q41;
import java.util.List;
import auth.AccountSettings;
import collections.ScopeSet;
import crash.ExceptionInfo;
import crash.ExceptionReport;
import crash.FrameReport;
import dispatch.DispatchTask;
import executors.TaskExecutor;
import fragmentops.EffectInfo;
import fragmentops.EffectOperation;
import signals.CancelListener;
import signin.SignInConfig;

/**
 * The members below share five untyped fields: handler, host, fabLeft, fabRight and editor. Each
 * method casts them to the type it needs, so a field holding another type throws
 * ClassCastException.
 */
final class FabDialogHolderLibraryParts {
    // the members as they stood in FabDialogHolder
    static final class FabDialogHolder {
    /**
     * Only variant 5 sets editor to SignInConfig.DEFAULT. Any other variant returns without
     * setting anything.
     */
    public FabDialogHolder(int variant) {
        if (variant != 5) {
            return;
        }
        this.editor = SignInConfig.DEFAULT;
    }

    public final AccountSettings createCredentials() {
        // The fields are passed as account, scope set, two strings and sign-in config, in that
        // order.
        return new AccountSettings((Account) this.handler, (ScopeSet) this.host, (String) this.fabLeft, (String) this.fabRight, (SignInConfig) this.editor);
    }

    /**
     * Each missing required value appends its name, so one exception lists every gap; host and
     * fabRight may be null. Example: handler and fabLeft null with editor set gives "Missing
     * required properties: type frames".
     */
    public final ExceptionReport buildStackTrace() {
        String missing = (String) this.handler == null ? " type" : "";
        String withFrames = missing;
        if ((List) this.fabLeft == null) {
            withFrames = missing.concat(" frames");
        }

        missing = withFrames;
        if ((Integer) this.editor == null) {
            missing = q41.n(withFrames, " overflowCount");
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        } else {
            return new ExceptionReport((String) this.handler, (String) this.host, (List) this.fabLeft, (ExceptionInfo) this.fabRight, (Integer) this.editor);
        }
    }

    /**
     * Checks pc, symbol, offset and importance in the same way; fabLeft is the only one that may
     * be null. Example: only host null gives "Missing required properties: symbol".
     */
    public final FrameReport buildFrame() {
        String missing = (Long) this.handler == null ? " pc" : "";
        String updated = missing;
        if ((String) this.host == null) {
            updated = missing.concat(" symbol");
        }

        missing = updated;
        if ((Long) this.fabRight == null) {
            missing = q41.n(updated, " offset");
        }

        updated = missing;
        if ((Integer) this.editor == null) {
            updated = q41.n(missing, " importance");
        }

        if (!updated.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(updated));
        } else {
            return new FrameReport((Long) this.handler, (String) this.host, (String) this.fabLeft, (Long) this.fabRight, (Integer) this.editor);
        }
    }

    /**
     * The animation is cleared before endViewTransition, and the effect is completed whether or
     * not the log line is written.
     */
    @Override
    public final void onCancel() {
        ((View) this.handler).clearAnimation();
        ((ViewGroup) this.host).endViewTransition((View) this.handler);
        ((EffectInfo) this.fabLeft).complete();
        // 2 is Log.VERBOSE, so the message appears only when verbose logging is on for the
        // FragmentManager tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            EffectOperation operation = (EffectOperation) this.fabRight;
            Log.v("FragmentManager", "Animation from operation " + operation + " has been cancelled.");
        }

    }

    /**
     * The value is not handled inline. A DispatchTask of kind 13 carrying this and the value is
     * handed to the executor.
     */
    @Override
    public final void onChanged(Object value) {
        ((TaskExecutor) this.host).execute(new DispatchTask(this, 13, value));
    }

    }
}
