/*
 * Progress dialog that doubles as a JSch SFTP progress monitor. init starts a 200 ms tick timer
 * and records the file size and start time. count adds each chunk to the running totals and pushes
 * progress to both this dialog and DownloadResultState.transferMonitor, and end fills the bar and
 * stops the timer. totalTransferred is only ever increased, so it accumulates over every file,
 * while currentTransferred restarts at zero after each end.
 */
package app.explorer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ProgressBar;

import com.jcraft.jsch.SftpProgressMonitor;

import app.storage.TransferStats;
import app.util.DownloadResultState;
import app.util.PeriodicTickTask;
import app.util.ProgressReporter2;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.Timer;

public final class TransferProgressDialog extends ProgressDialog implements SftpProgressMonitor {

    public Timer timer;
    public final RemoteExplorerActivitySSH ssh;
    public TransferStats speedTracker;
    // Set by the explorer before a transfer; init starts speedTracker anew.
    public TransferStats stats;
    public long fileSize = 0L;
    public long totalTransferred = 0L;
    public long currentTransferred = 0L;

    public TransferProgressDialog(RemoteExplorerActivitySSH ssh, Activity activity) {
        super(activity, 0);
        this.ssh = ssh;
    }

    /** A dialog of the local explorer, with no SFTP explorer behind it. */
    public TransferProgressDialog(Activity activity) {
        this(null, activity);
    }

    @Override
    public final void init(int op, String src, String dest, long size) {
        // schedules a tick every 200 ms
        timer = new Timer();
        timer.scheduleAtFixedRate(new PeriodicTickTask(this), 0L, 200L);
        fileSize = size;
        // speedTracker is created once and reused; each init only restarts its timestamp.
        if (speedTracker == null) {
            speedTracker = new TransferStats();
        }
        speedTracker.timestamp = System.currentTimeMillis();
    }

    @Override
    public final boolean count(long progress) {
        currentTransferred += progress;
        totalTransferred += progress;
        ProgressReporter2 reporter = DownloadResultState.transferMonitor;
        // For fileSize 1000 and 250 bytes so far, this gives 25. With fileSize 0 the float
        // division yields Infinity or NaN, which cast to Integer.MAX_VALUE or 0 instead of
        // throwing.
        int percent = (int) (((float) currentTransferred / fileSize) * 100f);
        try {
            ProgressBar bar = reporter.owner.fileProgressBar;
            if (bar != null) {
                if (!reporter.notify) {
                    bar.setProgress(percent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadResultState.transferMonitor.update(totalTransferred);
        setProgress((int) (((float) currentTransferred / fileSize) * getMax()));
        // Returning true tells JSch to keep transferring.
        return true;
    }

    @Override
    public final void end() {
        setProgress(getMax());
        try {
            // timer is null if init never ran, and the resulting NullPointerException is caught
            // here.
            timer.cancel();
        } catch (Exception ignored) {
        }
        currentTransferred = 0L;
    }
}
