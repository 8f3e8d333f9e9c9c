/*
 * Serves as a JSch transfer monitor that moves both its own progress bar and a shared progress
 * display. Mode 0 reports to DownloadResultState.transferMonitor and mode 1 to
 * SftpUploadTask.progress. JSch calls init with the file size, count after each chunk and end when
 * the file is done.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

import app.util.DownloadResultState;
import app.util.ProgressReporter2;
import app.util.SftpUploadTask;

import com.jcraft.jsch.SftpProgressMonitor;

public final class SftpProgressDialog extends ProgressDialog implements SftpProgressMonitor {
    /**
     * total is the size of the current file and count the bytes of that file so far. transferred
     * is the running sum across every file, since end resets only count.
     */
    public long total=0;
    public long transferred=0;
    public long count=0;
    public int mode = 0;

    public SftpProgressDialog(Context context, int mode){
        super(context, 0);
        // Any mode other than 1 is stored as 0.
        if (mode == 1){
            this.mode = 1;
        }else{
            this.mode = 0;
        }
    }
    @Override
    public final void init(int op, String src, String dest, long total){
        switch (mode){
            case 0:
                this.total=total;
                break;
            default:
                this.total=total;
            break;
        }
    }
    @Override
    public final boolean count(long i) {
        switch (mode){
            case 0:
                count+=i;
                transferred +=i;
                try {
                    ProgressReporter2 reporter = DownloadResultState.transferMonitor;
                    // Percent of the current file, computed in float: 512 of 2048 bytes gives 25.
                    int percent = (int) (((float) count) / total * 100);
                    try {
                        ProgressBar bar = reporter.views.progressBar;
                        // The bar is left unchanged once the reporter is cancelled. Failures in
                        // either lookup are only printed, so counting goes on.
                        if (bar != null && !reporter.cancelled) {
                            bar.setProgress(percent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    DownloadResultState.transferMonitor.updateTransferred(transferred);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the same ratio, scaled to this dialog's own max instead of to 100.
                setProgress((int) (((float) count) / total * getMax()));
                break;
            default:
                count+=i;
                transferred+=i;
                try {
                    SftpUploadTask.progress.updateProgress((int) (((float) count) / total * 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SftpUploadTask.progress.updateTransferred(transferred);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setProgress((int) (((float) count) / total * getMax()));
                break;
        }
        // Returning true tells JSch to keep transferring, so this monitor never cancels a
        // transfer.
        return true;
    }

    @Override
    public final void end() {
        switch (mode){
            case 0:
                // Forces the bar to full and restarts count for the next file, while transferred
                // keeps accumulating.
                setProgress(getMax());
                count=0;
                break;
            default:
                setProgress(getMax());
                count=0;
                break;
        }
    }
}
