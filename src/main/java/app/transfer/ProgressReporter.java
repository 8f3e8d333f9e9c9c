/*
 * Shows live upload progress for an UploadThread by reading its public counters on the main
 * thread. Each run turns the thread's byte counts into a transfer rate and the megabytes still
 * left, posts both as StatusUpdateTask updates, and passes percentDone to StorageHelper. It then
 * reposts itself on the thread's handler 200 ms later, so it keeps running until UploadThread
 * removes its callbacks.
 */
package app.transfer;

import app.storage.TransferStats;
import app.storage.UiThread;
import app.explorer.StatusUpdateTask;
import app.util.StorageHelper;

import java.util.Locale;

public final class ProgressReporter implements Runnable {
    public final String remainingLabel;
    public final UploadThread uploadThread;
    public final Locale displayLocale;
    public final long totalBytes;

    public ProgressReporter(UploadThread thread, Locale locale, long total, String remainingLabel) {
        this.uploadThread = thread;
        this.displayLocale = locale;
        this.totalBytes = total;
        this.remainingLabel = remainingLabel;
    }

    @Override
    public final void run() {
        Locale locale = this.displayLocale;
        long totalSize = this.totalBytes;
        String remainingLabel = this.remainingLabel;
        UploadThread uploadThread = this.uploadThread;
        TransferStats logger = uploadThread.stats;
        // Until the upload thread has created its stats, nothing is shown and the task does not
        // repost itself.
        if (logger != null) {
            long chunkBytes = uploadThread.chunkBytes;
            long totalBytesDone = uploadThread.totalBytesDone;
            android.support.v4.media.b_2 notifier = uploadThread.notifier;
            long fileCount = uploadThread.fileCount;
            long time_now = System.currentTimeMillis();
            double startTimeMs = logger.timestamp;
            double time_frac = (double) time_now - startTimeMs;
            double frac = time_frac / 1000.0;
            System.currentTimeMillis();
            double chunk_double = chunkBytes;
            // The rate is chunkBytes over the seconds since stats.timestamp: 3,000,000 bytes after
            // 1,500 ms gives 2,000,000 B/s.
            double rate = chunk_double / frac;
            try {
                logger.value = rate;
                double remaining_bytes_double = (double) totalSize - totalBytesDone;
                // Remaining size uses 1024-based megabytes: 20,971,520 total minus 10,485,760 done
                // gives " | 10.000 MB".
                double remaining_megabytes_double = remaining_bytes_double / 1024 / 1024;
                String str_data_amount_remaining = " | " + String.format(locale, "%.3f", remaining_megabytes_double) + " MB";
                double rate_new = logger.value;
                double rate_limit = 1000.0;
                String str_transfer_rate = "";
                double mega = 1000000.0;
                // The rate label uses 1000-based steps: 2,500,000 gives 2.500 MB/s, 45,678 gives
                // 45 kB/s by integer division, and 512 gives 512 B/s.
                if (rate_new >= mega) {
                    double mega_val = rate_new / mega;
                    str_transfer_rate = String.format(locale, "%.3f", mega_val) + " MB/s";
                }
                else {
                    if (rate_new >= rate_limit) {
                        str_transfer_rate = String.valueOf((int)rate_new / 1000) + " kB/s";
                    }
                    else {
                        str_transfer_rate = String.valueOf((int)rate_new) + " B/s";
                    }
                }
                StatusUpdateTask transfer_rate_notify_task = new StatusUpdateTask(notifier, str_transfer_rate, 1);
                UiThread.post(transfer_rate_notify_task);
                // fileCount is decremented by UploadThread after each confirmed upload, so this
                // shows the files not yet completed.
                String file_progress_str = remainingLabel + String.valueOf(fileCount) + str_data_amount_remaining;
                StatusUpdateTask file_progress_notify_task = new StatusUpdateTask(notifier, file_progress_str, 2);
                UiThread.post(file_progress_notify_task);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposting outside the try keeps the cycle alive even when formatting or posting
            // threw.
            uploadThread.handler.postDelayed(uploadThread.progressTask, 200);
            try {
                // Each StorageHelper update has its own try, so a failure in one does not block
                // the other.
                StorageHelper.updateNotificationProgress(uploadThread.percentDone);
            } catch (Exception ignored) {
            }
            try {
                StorageHelper.updateDownloadProgress(uploadThread.percentDone);
            } catch (Exception ignored) {
            }
        }
    }
}
