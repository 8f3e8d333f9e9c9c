/*
 * Most methods are aliases. setPairVisibility and setItemsEnabled forward to setEnabled, and the
 * three other int savers forward to saveInt. concat, join and joinPaths all concatenate. Both
 * selection counters read static state of RemoteExplorerHolder and never use their argument.
 */
package menus;

import app.explorer.RemoteExplorerHolder;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;


/**
 * Small helpers for menus, the stored sort settings and the local file selections.
 */
public final class MenuUtils {
    private MenuUtils() {
    }

    /** Enables or disables two items of the menu. */
    public static void setEnabled(Menu menu, int firstId, boolean firstEnabled, int secondId, boolean secondEnabled) {
        // findItem gives null for an id the menu lacks, so both ids must be in this menu or a
        // NullPointerException follows.
        menu.findItem(firstId).setEnabled(firstEnabled);
        menu.findItem(secondId).setEnabled(secondEnabled);
    }

    /**
     * Changes enabled state, not visibility, since it only calls setEnabled.
     */
    public static void setPairVisibility(Menu menu, int firstId, boolean firstEnabled, int secondId, boolean secondEnabled) {
        setEnabled(menu, firstId, firstEnabled, secondId, secondEnabled);
    }

    public static void setItemsEnabled(Menu menu, int firstId, boolean firstEnabled, int secondId, boolean secondEnabled) {
        setEnabled(menu, firstId, firstEnabled, secondId, secondEnabled);
    }

    /** Stores an int in the named preferences. */
    public static void saveInt(Context context, String name, int mode, String key, int value) {
        // apply returns at once and writes to disk in the background; readers of these preferences
        // see the new value right away.
        context.getSharedPreferences(name, mode).edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String name, int mode, String key, int value) {
        saveInt(context, name, mode, key, value);
    }

    public static void saveIntPreference(Context context, String name, int mode, String key, int value) {
        saveInt(context, name, mode, key, value);
    }

    public static void putIntPreference(Context context, String name, int mode, String key, int value) {
        saveInt(context, name, mode, key, value);
    }

    public static int countSelected(RemoteExplorerHolder holder) {
        return RemoteExplorerHolder.getSelectedIndices().size();
    }

    public static int selectedCount(RemoteExplorerHolder state) {
        // Counts selectedPositions directly, while countSelected goes through getSelectedIndices.
        return RemoteExplorerHolder.fileAdapter.selectedPositions.size();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    /**
     * No separator is added: joinPaths("/a", "b") gives "/ab", so first must end with one.
     */
    public static String joinPaths(String first, String second) {
        return first + second;
    }

    /** Analytics record nothing here, so there is no value to wait for. */
    public static Bundle callWithTimeout(Object service, Object receiver, int kind, long timeoutMillis) {
        return null;
    }
}
