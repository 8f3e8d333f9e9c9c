/*
 * Runs a two-step path change on a BreadcrumbBar. While the slide-out Animator runs, the old path
 * shows on the separate animation text view and the main path text is blank. When the slide-out
 * ends, that same view takes the new path and starts the slide-in.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Animation;

import app.explorer.BreadcrumbBar;
import app.explorer.ViewHolderRef;

/**
 * Swaps the breadcrumb path for an unrelated one: when the old path has slid out, the new one
 * slides in on the same view.
 */
public final class PathSwapAnimatorListener extends AnimatorListenerAdapter {
    public final BreadcrumbBar owner;
    public final String oldPath;
    public final Animation slideIn;
    public final int kind;

    public PathSwapAnimatorListener(BreadcrumbBar owner, String oldPath, Animation slideIn, int kind) {
        this.owner = owner;
        this.oldPath = oldPath;
        this.slideIn = slideIn;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // 0 is View.VISIBLE, so the animation text view appears before the old path is set on it.
        owner.fullPathAnimText.setVisibility(0);
        owner.fullPathAnimText.setText(oldPath);
        owner.fullPathText.setText("");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // owner.path is read only when the slide-out ends, so it must already hold the new path by
        // then.
        owner.fullPathAnimText.setText(owner.path);
        owner.fullPathAnimText.setAnimation(slideIn);
        owner.fullPathAnimText.animate().setListener(new ViewHolderRef(14, owner)).setStartDelay(0L).start();
    }
}
