/*
 * Timer task for an UploadTask with two modes. Mode 0 only counts ticks in owner.queued. Any other
 * mode, 1 by default, computes the session speed from sessionBytes and the time since
 * stats.timestamp. It then formats the megabytes left and the speed, publishes the speed as the
 * AppState2 title, and posts UiUpdateTask action 0 to the main thread to show both.
 */
package app.util;

import app.storage.TransferStats;
import app.storage.UiThread;

import java.util.TimerTask;

public final class ProgressSpeedTask extends TimerTask {

    public int mode;

    public final UploadTask owner;

    public ProgressSpeedTask(UploadTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public ProgressSpeedTask(UploadTask owner) {
        this(owner, 1);
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.queued++;
                return;

            default:
                UploadTask owner = this.owner;
                long transferredBytes = owner.sessionBytes;

                TransferStats stats = owner.transferStats;
                long now = System.currentTimeMillis();

                // Locking on the shared TransferStats keeps its value from being read half-updated
                // by other holders of the same object.
                synchronized (stats) {
                    long elapsed = now - stats.timestamp;
                    // Nothing is published during the first second, and this check also keeps the
                    // divisor below at 1 or more.
                    if (elapsed > 1000L) {
                        // Integer seconds are used, and timestamp is not reset here, so the rate
                        // is averaged from the start: 5,000,000 bytes after 2,500 ms gives
                        // 5,000,000 / 2 = 2,500,000 bytes per second.
                        stats.value = transferredBytes / (elapsed / 1000L);

                        try {
                            // Remaining is totalBytes minus bytesTransferred, in units of 1024 ×
                            // 1024, with three decimals in the context's locale.
                            owner.status = " - " + String.format(StorageHelper.getLocale(owner.context), "%.3f",
                                    Double.valueOf(((double) owner.totalBytes - owner.bytesTransferred) / 1024.0 / 1024.0)) + " MB";
                        } catch (Exception ignored) {
                        }

                        /* 1 MB/s or more */
                        if (stats.value >= 1000000.0) {
                            owner.statusText = String.format(StorageHelper.getLocale(owner.context), "%.3f",
                                    Double.valueOf(stats.value / 1000000.0)) + " MB/s";
                        } else {
                            // Below 1,000,000 the speed is whole kilobytes, e.g. 250,000 becomes
                            // "250 KB/s".
                            owner.statusText = (int) stats.value / 1000 + " KB/s";
                        }

                        // Publish the current speed
                        AppState2.getInstance().title = owner.statusText;

                        UiThread.runOnMainThread(new UiUpdateTask(owner, 0));
                    }
                }
                return;
        }
    }
}
