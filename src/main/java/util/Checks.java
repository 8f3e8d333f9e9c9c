/*
 * Static shortcuts to the default SharedPreferences. getEditor returns a new editor each time, and
 * its changes take effect only after the caller commits or applies it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The editor's settings, kept in the default shared preferences.
 */
public final class Checks {
    private Checks() {
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /** The text size of the editor in sp, 16 while none is stored. */
    public static int getFontSize(Context context) {
        // If a value of another type is stored under font_size, getInt throws a ClassCastException
        // instead of returning 16.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("font_size", 16);
    }
}
