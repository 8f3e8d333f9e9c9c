// Library internals (AppCompat's night-mode delegate and tint resources, under obfuscated names) that
// SftpFileAdapter read only to force their class initialization; no public API matches, so they stay out of the build.
package app.adapters;

import i.NightModeDelegate;
import i.SharedState;
import n.TintResources;

/**
 * Holds only a static block, so its work runs once, when the class is first initialized, and only
 * after other code uses the class.
 */
final class SftpFileAdapterLibraryParts {
    static {
        // reading these fields initializes the night mode and tint helper classes
        SharedState state = NightModeDelegate.sharedState;
        int tintFlag = TintResources.compatFlag;
    }
}
