/*
 * onProgress turns a running byte count into a whole percent of maxValue and caches it on the
 * task. Only a changed percent reaches the bars, the notification and StorageHelper's download
 * progress. setProgressValue puts a percent straight onto the task's other bar. Each UI or
 * notification update has its own try, so one failing update does not block the rest.
 */
package app.util;

import android.os.AsyncTask;

/**
 * Turns byte counts into a percent for a TransferDialogState (kind 0) or an SftpUploadTask (any other
 * kind). With task true, progress goes to the notification instead of the dialog bars.
 */
public final class ProgressReporter {
    /**
     * The divisor for onProgress; this class never assigns it. At 0 the float division gives
     * Infinity for a positive count, which the int cast makes Integer.MAX_VALUE, or NaN for 0
     * bytes, which it makes 0.
     */
    public long maxValue;
    /**
     * onProgress throws ClassCastException if this does not match the task's class, because its
     * first cast sits outside any try.
     */
    public final int kind;
    public final boolean task;
    public final AsyncTask context;

    /**
     * Argument order: task, notification flag, kind.
     */
    public ProgressReporter(AsyncTask asyncTask, boolean z, int i) {
        this.kind = i;
        this.context = asyncTask;
        this.task = z;
    }

    public final void onProgress(long j) {
        int i;
        int i2 = this.kind;
        long j2 = this.maxValue;
        AsyncTask asyncTask = this.context;
        boolean z = this.task;
        switch (i2) {
            default:
                // Progress of an SftpUploadTask
                ((SftpUploadTask) asyncTask).transferredBytes = j;
                // Example: j = 250 with maxValue 1000 gives (int)(0.25 × 100) = 25.
                i = (int) (((float) j) / ((float) j2) * ((float) 100));
                // retryCount holds the last reported percent, so repeating the same percent
                // returns with no UI work.
                if (((SftpUploadTask) asyncTask).retryCount != i) {
                    ((SftpUploadTask) asyncTask).retryCount = i;
                    try {
                        // The file bar moves only when progress is not going to the notification.
                        if (!(((SftpUploadTask) asyncTask).fileProgressBar == null || z)) {
                            ((SftpUploadTask) asyncTask).fileProgressBar.setProgress(i);
                        }
                    } catch (Exception ignored) {
                    }
                    // The notification gets the percent only in task mode and only up to 100.
                    if (z && i <= 100) {
                        try {
                            StorageHelper.updateNotificationProgress(i);
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        // StorageHelper's download progress is updated in both modes.
                        StorageHelper.updateDownloadProgress(i);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }

            // Progress of a TransferDialogState
            case 0:
                TransferDialogState transferTask = (TransferDialogState) asyncTask;
                transferTask.bytesSkipped = j;
                i = (int) (((float) j) / ((float) j2) * ((float) 100));
                // errorCount holds the last reported percent for a TransferDialogState, as
                // retryCount does above.
                if (i != transferTask.errorCount) {
                    transferTask.errorCount = i;
                    if (!z) {
                        try {
                            ((TransferDialogState) asyncTask).secondaryProgressBar.setProgress(i);
                        } catch (Exception ignored) {
                        }
                    }
                    if (z) {
                        try {
                            StorageHelper.updateNotificationProgress(i);
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        StorageHelper.updateDownloadProgress(i);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Sets the task's per-file bar. In task mode it does nothing, and a missing bar or a wrong
     * class is swallowed.
     */
    public final void setProgressValue(int i) {
        int i2 = this.kind;
        boolean z = this.task;
        AsyncTask asyncTask = this.context;
        switch (i2) {
            default:
                try {
                    if (((SftpUploadTask) asyncTask).progressBar != null && !z) {
                        ((SftpUploadTask) asyncTask).progressBar.setProgress(i);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }

            // Progress of a TransferDialogState
            case 0:
                // In task mode the dialog bar is left alone, because progress goes to the
                // notification.
                if (!z) {
                    try {
                        TransferDialogState transferTask = (TransferDialogState) asyncTask;
                        transferTask.progressBar.setProgress(i);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * The names SftpProgressDialog uses for an upload's progress: the percent of the current file
     * and the bytes sent in all.
     */
    public final void updateProgress(int percent) {
        setProgressValue(percent);
    }

    public final void updateTransferred(long transferred) {
        onProgress(transferred);
    }
}
