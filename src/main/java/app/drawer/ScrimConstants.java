/*
 * Holds the alpha byte of 0x99000000, which is 153, used by DrawerUpdateListener as the scrim fade
 * input.
 */
package app.drawer;

import android.graphics.Color;

public abstract class ScrimConstants {
    public static final int defaultScrimAlpha = Color.alpha(0x99000000);
}
