/*
 * Copies a transfer's byte count into a DownloadResultState and turns it into a whole percentage
 * of totalSize. The percentage then goes to the overall progress bar or to the notification, and
 * always to the download progress, but only when it differs from the last percentage stored.
 * totalSize must be set before update can report a percentage; while it is zero only the byte and
 * file counters are copied.
 */
package app.util;

import android.widget.ProgressBar;

public final class ProgressReporter2 {

    public long totalSize;
    public final DownloadResultState owner;
    public final boolean notify;
    // owner and notify under the names SftpProgressDialog reads them by.
    public final DownloadResultState views;
    public final boolean cancelled;

    public ProgressReporter2(DownloadResultState owner, boolean notify) {
        this.owner = owner;
        this.notify = notify;
        this.views = owner;
        this.cancelled = notify;
    }

    /**
     * SftpProgressDialog's name for update.
     */
    public final void updateTransferred(long bytesDone) {
        update(bytesDone);
    }

    public final void update(long bytesDone) {
        boolean notify = this.notify;
        DownloadResultState owner = this.owner;

        // Both byte fields get the same value, so readers of either name see the current count.
        owner.bytesDone = bytesDone;
        owner.doneBytes = bytesDone;
        // File counters are refreshed on every call, even when the percentage does not change.
        owner.doneFileCount = owner.completedFiles;
        owner.totalFileCount = owner.totalFiles;
        long totalSize = this.totalSize;

        if (totalSize != 0L) {
            // Example: 512 of 2048 bytes gives 0.25 × 100 = 25; the float result is truncated, so
            // 99.9 percent shows as 99.
            int percent = (int) ((float) bytesDone / totalSize * 100.0F);

            // The stored percentage acts as a gate, so calls that leave it unchanged do no UI
            // work.
            if (owner.progress != percent) {
                owner.progress = percent;

                try {
                    ProgressBar progressBar = owner.totalProgressBar;

                    // In notify mode the bar is left alone and the notification below carries the
                    // progress instead.
                    if (progressBar != null && !notify)
                        progressBar.setProgress(percent);
                } catch (Exception ignored) {
                }

                if (notify) {
                    try {
                        StorageHelper.updateNotificationProgress(percent);
                    } catch (Exception ignored) {
                    }
                }

                // Each UI call has its own try, so a failure in one still lets the others run.
                try {
                    StorageHelper.updateDownloadProgress(percent);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
