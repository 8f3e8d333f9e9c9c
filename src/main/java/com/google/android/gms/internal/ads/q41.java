/*
 * Stateless static helpers for joining strings, comparing file names and one hash step; the
 * private constructor keeps the class from being instantiated.
 */
package com.google.android.gms.internal.ads;

import java.io.File;

/**
 * Small string helpers that the build merged into one class; each stands for the few lines that
 * its callers share.
 */
public final class q41 {
    private q41() {
    }

    /** Drops end characters from the end and start from the start: m(s, 1, 0) cuts the last one. */
    public static String m(String text, int end, int start) {
        // start + end greater than the length throws StringIndexOutOfBoundsException; m("[x]", 1,
        // 1) gives "x".
        return text.substring(start, text.length() - end);
    }

    public static String n(String first, String second) {
        return first + second;
    }

    public static String o(String first, String second, String third) {
        return first + second + third;
    }

    public static String p(StringBuilder builder, String first, String second) {
        // The caller's builder keeps the appended text after the call returns.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder q(String first, int value, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(value);
        builder.append(second);
        // Returned unfinished so the caller can append more before toString.
        return builder;
    }

    /** Appends the file's name to the builder and returns the text. */
    public static String l(File file, StringBuilder builder) {
        builder.append(file.getName());
        return builder.toString();
    }

    public static boolean y(File file, String name) {
        // Exact, case-sensitive match against the last path element only.
        return file.getName().equals(name);
    }

    /** One step of a data class hash: (text's hash + hash so far) times the factor. */
    public static int k(String text, int hash, int factor) {
        // Overflow wraps silently; k("a", 0, 31) is (97 + 0) * 31 = 3007.
        return (text.hashCode() + hash) * factor;
    }

    /** Stands where the build removed a cast to a class that is never created; the value is unused. */
    public static void w(Object value) {
    }
}
