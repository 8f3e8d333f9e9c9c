/*
 * Listens for the end of an animation and acts according to kind. Kind 14 posts a
 * ScrollOrUpdateRunnable with mode 1 through a new Handler. Every other kind casts target to an
 * Activity and finishes it.
 */
package app.explorer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Handler;

/**
 * Reacts to the end of an animation; kind picks the step and the type of target: 14 shows the
 * new path in the breadcrumb bar once it has slid in, 16 closes the screen that played its
 * animation.
 */
public final class ViewHolderRef extends AnimatorListenerAdapter {
    public final int kind;
    /**
     * Typed as Object because its meaning depends on kind; for any kind other than 14 it must be
     * an Activity, or the cast fails.
     */
    public final Object target;

    public ViewHolderRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Any kind other than 14 takes the finish branch, not only 16.
        if (kind == 14) {
            // A new Handler() binds to the looper of the calling thread, and the zero delay still
            // defers the update to a later message instead of running it inside this callback.
            new Handler().postDelayed(new ScrollOrUpdateRunnable(this, 1), 0L);
        } else {
            ((Activity) target).finish();
        }
    }
}
