/*
 * The path arrives as a String, so no File is built for it.
 */
package listeners;

/**
 * Gets each path that a directory walk, a search or a recursive delete reaches.
 */
public interface ScanListener {
    void onProgress(String path);
}
