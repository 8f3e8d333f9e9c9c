/*
 * Handles taps on the breadcrumb bar's root button: it opens "/" through the listener, stops the
 * bar's hide timer and animates the crumb layout back into the path bar.
 */
package app.explorer;

import android.view.View;

import app.files.FileHelper;

/**
 * The root button of the breadcrumb bar: opens "/" and folds the crumb buttons back into the path
 * bar.
 */
public final class PathClickListener implements View.OnClickListener {
    public final BreadcrumbBar owner;
    public final BrowsePath listener;

    public PathClickListener(BreadcrumbBar owner, @SuppressWarnings("unused") int mode, BrowsePath listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The folder is opened before the timer is touched or the animation starts.
        listener.onFolderOpen("/");
        try {
            // Any exception from cancelling is swallowed, so the layouts are swapped in every
            // case.
            owner.hideTimer.cancel();
        } catch (Exception e) {
        }
        FileHelper.animateLayouts(owner.buttonsLayout, owner.pathBarLayout);
    }
}
