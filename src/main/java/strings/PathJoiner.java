/*
 * join and concat return the same plain concatenation, and saveBoolean only forwards to
 * putBoolean. apply writes the preference in the background, so putBoolean returns before the
 * value is on disk.
 */
package strings;

import android.content.Context;

/**
 * Joins path parts and other texts, and stores the boolean sort settings.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(String first, String second, String third) {
        // A null part becomes the text null. Example: join("a", null, "b") gives "anullb".
        return first + second + third;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Stores a boolean in the named preferences. */
    public static void putBoolean(Context context, String name, int mode, String key, boolean value) {
        context.getSharedPreferences(name, mode).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String name, int mode, String key, boolean value) {
        putBoolean(context, name, mode, key, value);
    }
}
