/*
 * Writes debug text to the Android log under one tag. Only log takes arguments; every other entry
 * point has an empty body.
 */
package app.debug;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's debug log. Most calls lost their arguments when the release build was made; with nothing
 * left to log, those calls do nothing.
 */
public final class DebugLog {
    private static final String TAG = "PowerFTP";

    private DebugLog() {
    }

    public static void log(Object... values) {
        // A call with no arguments writes nothing. Nested arrays are expanded, so log(1, new
        // int[]{2}) writes "[1, [2]]".
        if (values.length > 0) {
            Log.d(TAG, Arrays.deepToString(values));
        }
    }

    public static void trace() {
    }

    public static void a() {
    }

    public static void flush() {
    }

    public static void get() {
    }

    public static void init() {
    }

    public static void mark() {
    }
}
