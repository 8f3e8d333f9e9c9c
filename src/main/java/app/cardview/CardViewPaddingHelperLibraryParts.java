// Library internals that the code shrinker merged into app.cardview.CardViewPaddingHelper, moved here unchanged: the
// androidx.cardview shadow padding update (CardViewApi21Impl). No app caller uses it and its classes have no public
// API here, so this file is out of the build.
package app.cardview;

import androidx.cardview.widget.CardView;
import android.graphics.drawable.Drawable;
import com.google.android.gms.internal.measurement.s4_2;
import drawable.RoundedCornerDrawable;
import drawable.ShadowPaddingCalculator;
import logging.Loggers;
import ui.CardPaddingHandler;

/**
 * The holder's z field must hold a RoundedCornerDrawable and its A field a CardView, or the casts
 * below throw ClassCastException.
 */
final class CardViewPaddingHelperLibraryParts implements CardPaddingHandler {
    public CardViewPaddingHelper() {
        // The logger returned for the class is not kept.
        Loggers.forClass(CardViewPaddingHelper.class);
    }

    /**
     * Syncs the shadow drawable with the card's current compat-padding and corner-overlap flags,
     * then sets the holder's content padding to match.
     */
    public void updateCardPadding(s4_2 holder, float radius) {
        RoundedCornerDrawable drawable = (RoundedCornerDrawable) ((Drawable) holder.z);
        boolean useCompatPadding = ((CardView) holder.A).getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView) holder.A).getPreventCornerOverlap();
        // Only rebuilds bounds and redraws when the value or one of the two flags changed, so
        // repeated calls with the same input cost nothing.
        if (radius != drawable.padding || drawable.insetForPadding != useCompatPadding
                || drawable.insetForRadius != preventCornerOverlap) {
            // Writing all three values before updateBounds means the bounds are computed from the
            // new state, not a mix of old and new.
            drawable.padding = radius;
            drawable.insetForPadding = useCompatPadding;
            drawable.insetForRadius = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        // Without compat padding the card draws no inset, so all four paddings are zero.
        if (!((CardView) holder.A).getUseCompatPadding()) {
            holder.A(0, 0, 0, 0);
        } else {
            RoundedCornerDrawable shadowDrawable = (RoundedCornerDrawable) ((Drawable) holder.z);
            // This reads back the radius argument that the block above stored in padding. For a
            // radius of 8, elevation is 8 here even when nothing changed.
            float elevation = shadowDrawable.padding;
            float cornerRadius = shadowDrawable.radius;
            // Padding is rounded up so the content never overlaps the shadow; e.g. a computed 4.2
            // becomes 5 pixels.
            int ceil = (int) Math.ceil(ShadowPaddingCalculator.horizontalPadding(elevation, cornerRadius,
                    ((CardView) holder.A).getPreventCornerOverlap()));
            // This uses the same elevation, corner radius and overlap flag as the horizontal
            // value. Only the calculator method differs.
            int ceil2 = (int) Math.ceil(ShadowPaddingCalculator.verticalPadding(elevation, cornerRadius,
                    ((CardView) holder.A).getPreventCornerOverlap()));
            // Horizontal padding goes left and right, vertical padding top and bottom.
            holder.A(ceil, ceil2, ceil, ceil2);
        }
    }
}
