/*
 * Holds one process-wide raw HashMap in a static field; the private constructor stops instances
 * from being made.
 */
package app.remote;

import java.util.HashMap;

/**
 * The shared cache that a download touches before it starts, so that it exists from then on.
 */
public final class FileCache {
    public static final HashMap cache = new HashMap();

    private FileCache() {
    }
}
