/*
 * A single method, so a lambda can serve as the listener.
 */
package app.ssh;

/**
 * Takes the speed text of a running transfer for its dialog.
 */
public interface ProgressCallback {
    void updateProgress(String text);
}
