/*
 * Timer task for a TransferDialogState with two modes. Mode 0 counts ticks. Any other mode, 1 by
 * default, divides task.bytesSnapshot by the seconds since speedMeter.timestamp, formats the
 * megabytes remaining and the speed, publishes the speed as the AppState2 title, and posts
 * UiUpdateRunnable action 0 to the main thread.
 */
package app.util;

import android.content.Context;

import app.storage.TransferStats;
import app.storage.UiThread;

import java.util.TimerTask;

public final class TransferSpeedTask extends TimerTask {
    public int mode;
    public final TransferDialogState task;

    public TransferSpeedTask(TransferDialogState task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    public TransferSpeedTask(TransferDialogState task) {
        this(task, 1);
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TransferDialogState task = this.task;

        switch (mode) {
            case 0:
                task.ticks++;
                return;
            default:
                long snapshotBytes = task.bytesSnapshot;
                long now = System.currentTimeMillis();
                TransferStats speedMeter = task.speedMeter;

                long elapsed = now - speedMeter.timestamp;
                double seconds = elapsed / 1000.0;
                // Nothing is published until some bytes and some time have passed, which also
                // keeps the division defined.
                if (elapsed > 0L && snapshotBytes > 0L && seconds > 0.0) {
                    // Example: 3,000,000 bytes over 1.5 seconds gives 2,000,000 bytes per second,
                    // shown as "2.000 MB/s".
                    speedMeter.value = snapshotBytes / seconds;

                    task.speedText = "";

                    Context context = task.context;
                    // Remaining is bytesTotal minus bytesSkipped, in units of 1024 × 1024 with
                    // three decimals.
                    task.statusText = " | ".concat(String.format(StorageHelper.getLocale(context), "%.3f",
                            Double.valueOf(((double) task.bytesTotal - task.bytesSkipped) / 1024.0 / 1024.0)) + " MB");

                    double speed = task.speedMeter.value;

                    // Thresholds are decimal: 1,000,000 and up shows MB/s, 1,000 and up whole kB/s
                    // (45,600 becomes "45 kB/s"), and anything lower whole B/s.
                    if (speed >= 1000000.0) {
                        task.speedText = String.format(context.getResources().getConfiguration().locale, "%.3f",
                                Double.valueOf(task.speedMeter.value / 1000000.0)).concat(" MB/s");
                    } else if (speed >= 1000.0) {
                        task.speedText = String.valueOf((int) speed / 1000).concat(" kB/s");
                    } else {
                        task.speedText = String.valueOf((int) speed).concat(" B/s");
                    }

                    AppState2.getInstance().title = task.speedText;

                    UiThread.runOnMainThread(new UiUpdateRunnable(task, 0));
                }
                return;
        }
    }
}
