/*
 * JSch calls init once per file, then count for each chunk sent, then end. init resets the byte
 * count, stamps the speed tracker and starts a new timer. count scales the bytes into the bar's
 * range, and end fills the bar and stops the timer.
 */
package app.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.jcraft.jsch.SftpProgressMonitor;

import java.util.Timer;

import app.storage.TransferStats;
import app.util.PeriodicTickTask;

/**
 * Progress dialog of an SFTP upload, driven by JSch's progress callbacks: the bar shows the share
 * of the current file sent, and a timer reports the speed every 200 ms.
 */
public final class ProgressDialog2 extends ProgressDialog implements SftpProgressMonitor {
    public final Context context;
    public TransferStats speedTracker;
    public long currentTransferred = 0L;
    public long fileSize = 0L;
    public Timer timer;

    public ProgressDialog2(Activity activity) {
        super(activity, 0);
        this.context = activity;
    }

    @Override
    public void init(int op, String src, String dest, long max) {
        // max is JSch's expected byte total and can be zero or unknown, which the guard in count
        // depends on.
        fileSize = max;
        currentTransferred = 0L;
        if (speedTracker == null) {
            speedTracker = new TransferStats();
        }
        speedTracker.timestamp = System.currentTimeMillis();
        timer = new Timer();
        // Each init makes a new Timer, so end or close has to run before the next init or two
        // timers will tick at once.
        timer.scheduleAtFixedRate(new PeriodicTickTask(this), 0L, 200L);
    }

    @Override
    public boolean count(long bytes) {
        currentTransferred += bytes;
        if (fileSize > 0) {
            // Multiplying before dividing keeps precision. With a bar max of 100, 2,500 of 10,000
            // bytes gives 250000 / 10000 = 25. A zero size leaves the bar as it is.
            setProgress((int) (currentTransferred * getMax() / fileSize));
        }
        // Returning true tells JSch to carry on with the transfer.
        return true;
    }

    /** Closes the dialog. */
    public void close() {
        if (timer != null) {
            timer.cancel();
        }
        dismiss();
    }

    @Override
    public void end() {
        setProgress(getMax());
        if (timer != null) {
            timer.cancel();
        }
    }
}
