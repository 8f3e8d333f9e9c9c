/*
 * Two static helpers that share nothing: a 100 ms crossfade between two breadcrumb layouts, and a
 * static store for the most recent reconnect outcome. animateLayouts only forwards to swapViews.
 */
package app.files;

import android.view.View;
import android.widget.LinearLayout;

import app.explorer.VisibilityHideAnimatorListener;
import reconnect.ReconnectOutcome;

/**
 * Switches the breadcrumb bar back from the crumb buttons to the path bar: the first view fades
 * out and is hidden, the second fades in.
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static void swapViews(LinearLayout hidden, LinearLayout shown) {
        // Alpha is zeroed before the view becomes visible, so it does not appear at full opacity
        // before fading in.
        shown.setAlpha(0.0f);
        shown.setVisibility(View.VISIBLE);
        // View.animate() reuses one animator per view, so the null listener clears any hide
        // listener left from an earlier swap the other way, which would otherwise hide this view
        // when its fade ends.
        shown.animate().alpha(1.0f).setDuration(100).setListener(null);
        hidden.animate().alpha(0.0f).setDuration(100).setListener(new VisibilityHideAnimatorListener(hidden, 0));
    }

    public static void animateLayouts(LinearLayout hidden, LinearLayout shown) {
        swapViews(hidden, shown);
    }

    // The last successful reconnect of the FTP explorer and the connection type it was made for.
    public static ReconnectOutcome lastOutcome;
    public static String lastOutcomeType;

    /**
     * Keeps the outcome of a reconnect that succeeded, with its connection type.
     */
    public static void persistOutcome(ReconnectOutcome outcome, String type) {
        // Each call overwrites both fields, so only the latest outcome and its type are kept.
        lastOutcome = outcome;
        lastOutcomeType = type;
    }
}
