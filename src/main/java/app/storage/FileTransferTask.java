/*
 * Declares the single callback a transfer uses to pass its status text along.
 */
package app.storage;

/**
 * Receives the status text of a running transfer (for example the current speed) for its
 * progress dialog.
 */
public interface FileTransferTask {
    void updateProgress(String status);
}
