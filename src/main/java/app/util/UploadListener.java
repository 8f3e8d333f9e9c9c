/*
 * Keeps a fixed link to one UploadTask, so the progress dialog can reach it.
 */
package app.util;

/**
 * Points at the upload whose dialog shows the progress.
 */
public final class UploadListener {
    public final UploadTask task;

    public UploadListener(UploadTask task) {
        this.task = task;
    }
}
