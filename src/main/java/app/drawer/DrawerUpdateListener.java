/*
 * Animator update listener that serves two animations, chosen by mode. Mode 0 sets a
 * DrawerLayout's scrim alpha from the default scrim alpha, 0 and the animated fraction. Any other
 * mode copies the animated value onto a ClearIconDelegate's icon alpha, so target must match the
 * mode.
 */
package app.drawer;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import app.anim.AnimationMath;
import androidx.core.graphics.ColorUtils;
import app.textfield.ClearIconDelegate;
import app.textfield.IconDelegate;

public final class DrawerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public DrawerUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: {
                DrawerLayout drawerLayout = (DrawerLayout) target;
                float value = animation.getAnimatedFraction();
                // At fraction 0 the inputs are the default alpha 153 and 0; setAlphaComponent
                // replaces only the alpha byte of the black scrim color.
                int alpha = AnimationMath.lerp(ScrimConstants.defaultScrimAlpha, 0, value);
                drawerLayout.setScrimColor(ColorUtils.setAlphaComponent(0x99000000, alpha));
                return;
            }
            default: {
                IconDelegate loadingView = (ClearIconDelegate) target;
                // The animator must produce Float values, since the value is cast before use.
                float alpha = (Float) animation.getAnimatedValue();
                loadingView.iconView.setAlpha(alpha);
                return;
            }
        }
    }
}
