/*
 * Single method, so a lambda can implement it directly.
 */
package listeners;

/**
 * Gets a count as it changes, such as the length of the text typed into a dialog field.
 */
public interface ProgressListener {
    void onProgress(int value);
}
