// Library internals moved out of LocalExplorerActivity: its class-init reads of obfuscated library statics (an AndroidX serial executor and a widget config value); the values are never used and have no public API here, so this stays out of the build.
package de.melrario.powerftp.activities;

import compat.CompatDelegate;
import compat.SerialExecutor;
import widgets.WidgetConfig;

final class LocalExplorerActivityLibraryParts {
    static {
        // Runs once, when this class is initialized; reading each static makes the JVM initialize
        // CompatDelegate and WidgetConfig first, unless the field is a compile-time constant.
        SerialExecutor executor = CompatDelegate.sharedExecutor;
        int mode = WidgetConfig.defaultMode;
    }
}
