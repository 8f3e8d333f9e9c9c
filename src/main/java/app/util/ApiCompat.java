/*
 * Static wrappers around newer platform calls: the SDK extension version, inset-animation bounds,
 * process exit history and system bar appearance. noOp does nothing.
 */
package app.util;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;

import java.util.List;

public abstract class ApiCompat {

    public static int getExtensionVersion() {
        // Reads the extension version for API level 30 (Android R).
        return SdkExtensions.getExtensionVersion(30);
    }

    public static WindowInsetsAnimation.Bounds createInsetsBounds(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package means the caller's own package, and pid 0 with maxNum 0 asks for every
        // recorded exit reason, with no limit on the count.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void noOp() {
    }

    /**
     * mode says which of the masked flags to turn on; a masked flag absent from mode is turned
     * off.
     */
    public static void setSystemBarsAppearance(WindowInsetsController windowInsetsController, int mode) {
        // Mask 24 covers the light status bar and light navigation bar flags
        windowInsetsController.setSystemBarsAppearance(mode, 24);
    }
}
