/*
 * An immutable bundle built once per check: all four fields are final and set only in the
 * constructor. viewModel is typed Object, so the ResultHolder comes back only through a cast.
 */
package requests;

import android.app.Activity;

import app.tasks3.ResultHandler;

/**
 * One connection check of the FTP explorer run by ResultHolder: who hears the result, whether a
 * failure is shown to the user in activity, and the ResultHolder that owns the running job.
 */
public final class ConnectRequest {
    public final ResultHandler listener;
    public final boolean showErrors;
    public final Activity activity;
    public final Object viewModel;

    public ConnectRequest(ResultHandler listener, boolean showErrors, Activity activity, Object viewModel) {
        this.listener = listener;
        this.showErrors = showErrors;
        this.activity = activity;
        this.viewModel = viewModel;
    }
}
