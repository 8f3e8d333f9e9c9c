package app.util;

import android.widget.ProgressBar;

/**
 * Progress of the running SFTP upload, fed by its SftpProgressDialog monitor: the percentage of the
 * current file goes to the second bar, the share of all bytes to the first bar, or in sync mode
 * (notify) to the sync notification, and to the transfer notification.
 */
public final class UploadProgress {
    public long totalBytes;
    public final UploadTask2 owner;
    public final boolean notify;

    public UploadProgress(UploadTask2 owner, boolean notify, int kind) {
        this.owner = owner;
        this.notify = notify;
    }

    public final void updateProgress(int percent) {
        try {
            ProgressBar bar = this.owner.secondaryProgressBar;
            if (bar != null && !this.notify) {
                bar.setProgress(percent);
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateTransferred(long transferred) {
        // With totalBytes 0 nothing is shown yet, so nothing divides by zero.
        if (this.totalBytes == 0L) {
            return;
        }
        int percent = (int) ((float) transferred / this.totalBytes * 100.0F);
        if (this.owner.progressPercent == percent) {
            return;
        }
        this.owner.progressPercent = percent;
        try {
            if (this.notify) {
                StorageHelper.updateNotificationProgress(percent);
            } else if (this.owner.progressBar != null) {
                this.owner.progressBar.setProgress(percent);
            }
        } catch (Exception ignored) {
        }
        try {
            StorageHelper.updateDownloadProgress(percent);
        } catch (Exception ignored) {
        }
    }
}
