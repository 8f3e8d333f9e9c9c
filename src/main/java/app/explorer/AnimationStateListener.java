/*
 * Animator listener that drives a BreadcrumbBar's path-change animation, with mode choosing the
 * direction. On start it shows the overlay text built by BreadcrumbBar.commonSuffix and posts a
 * scroll step. On end it either posts ScrollRunnable2 kind 1 (mode 0) or hides the overlay, shows
 * the full path and posts AnimationRunnable kind 1. Cancel only delegates to the adapter.
 */
package app.explorer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

public final class AnimationStateListener extends AnimatorListenerAdapter {
    public static final int DEFAULT_MODE = 0;
    public final BreadcrumbBar owner;
    public final String text;
    /**
     * 0 is one direction; any other value is the other. It also selects the branch in
     * AnimationRunnable.
     */
    public final int mode;

    public AnimationStateListener(BreadcrumbBar owner, String text, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Both branches only call the adapter, so mode has no effect on cancel.
        switch (mode) {
            case 0:
                super.onAnimationCancel(animation);
                return;
            default:
                super.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                {
                    super.onAnimationEnd(animation);
                    // A zero delay still queues the step on the Handler, so it runs after this
                    // callback returns.
                    new Handler().postDelayed(new ScrollRunnable2(this, 1), 0L);
                    return;
                }
            default:
                {
                    super.onAnimationEnd(animation);
                    BreadcrumbBar owner = this.owner;
                    // Outside mode 0 the overlay is hidden and the full path is shown at the end.
                    // The posted kind-1 runnable then scrolls right, because mode is not 0.
                    owner.fullPathAnimText.setVisibility(8);
                    String path = owner.path;
                    owner.fullPathText.setText(path);
                    AnimationRunnable animRunnable = new AnimationRunnable(this, 1);
                    owner.scrollView.post(animRunnable);
                }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        int mode = this.mode;
        String text = this.text;
        BreadcrumbBar owner = this.owner;
        switch (mode) {
            case 0:
                {
                    super.onAnimationStart(animation);
                    // 0 is View.VISIBLE. The overlay is shown before its text is set.
                    owner.fullPathAnimText.setVisibility(0);
                    // Mode 0 passes the old text first and the bar's path second; the other mode
                    // reverses the order.
                    String suffix = BreadcrumbBar.commonSuffix(text, owner.path);
                    owner.fullPathAnimText.setText(suffix);
                    ScrollRunnable2 scrollRunnable = new ScrollRunnable2(this, 0);
                    owner.scrollView.post(scrollRunnable);
                    return;
                }
            default:
                {
                    super.onAnimationStart(animation);
                    owner.fullPathAnimText.setVisibility(0);
                    String suffix = BreadcrumbBar.commonSuffix(owner.path, text);
                    owner.fullPathAnimText.setText(suffix);
                    String path = owner.path;
                    // In this mode the full path is set at start as well as at end. The posted
                    // kind-0 runnable scrolls left, because mode is not 0.
                    owner.fullPathText.setText(path);
                    AnimationRunnable animRunnable = new AnimationRunnable(this, 0);
                    owner.scrollView.post(animRunnable);
                    return;
                }
        }
    }
}
