/*
 * Keeps a layout's visibility opposite to a drawer's: hidden when the drawer opens, shown when it
 * closes. When the drawer starts settling (state 2, DrawerLayout.STATE_SETTLING), the layout flips
 * early between VISIBLE and GONE. The opened or closed callback then sets the final state.
 * Exceptions from setVisibility are swallowed.
 */
package app.explorer;

import android.view.View;
import android.widget.LinearLayout;

import app.debug.DebugLog;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Handles show/hide of a layout based on sliding panel state changes.
 */
public final class LayoutVisibilityListener implements DrawerLayout.DrawerListener {
    public final LinearLayout layout;

    public LayoutVisibilityListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onDrawerStateChanged(int state) {
        final LinearLayout targetLayout = layout;

        DebugLog.trace();

        // An INVISIBLE layout matches neither branch and is not flipped.
        if (state == 2) {
            try {
                if (targetLayout.getVisibility() == View.VISIBLE) {
                    targetLayout.setVisibility(View.GONE);
                } else if (targetLayout.getVisibility() == View.GONE) {
                    targetLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public final void onDrawerSlide(View panel, float slideOffset) {
        // No action needed
    }

    @Override
    public final void onDrawerOpened(View panel) {
        try {
            layout.setVisibility(View.GONE);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void onDrawerClosed(View panel) {
        try {
            layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // ignore
        }
    }
}
