/*
 * Static helper that wraps a path string in a new StringBuilder, so more parts can be appended to
 * it.
 */
package text;

/**
 * Starts a StringBuilder on a path, so further parts can be appended in one expression.
 */
public final class PathBuilder {
    private PathBuilder() {
    }

    public static StringBuilder start(String path) {
        return new StringBuilder(path);
    }
}
