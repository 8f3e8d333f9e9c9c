/*
 * Hides a view with View.GONE, whose value is 8, once an animator finishes; both branches act the
 * same, so kind does not change the outcome. GONE also frees the view's layout space.
 */
package app.explorer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

public final class VisibilityHideAnimatorListener extends AnimatorListenerAdapter {

    public final View view;
    public final int kind;

    /**
     * Accepts only a LinearLayout but stores it as a plain View.
     */
    public VisibilityHideAnimatorListener(LinearLayout view, final int kind) {
        super();
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {

        switch (this.kind) {

            default: {
                this.view.setVisibility(8);
                break;
            }

            case 0: {
                this.view.setVisibility(8);
                break;
            }
        }

    }
}
