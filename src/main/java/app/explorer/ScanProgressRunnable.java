/*
 * Each time it runs, copies the shared FileInfoDialogs.totalSubDirs count into the given TextView
 * as text.
 */
package app.explorer;

import android.widget.TextView;

/**
 * Shows on the info dialog how many entries a local scan has counted so far.
 */
public final class ScanProgressRunnable implements Runnable {
    public final TextView view;
    public final int kind;

    public ScanProgressRunnable(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The static counter is read when run executes, so each post shows the count at that
        // moment rather than one captured at construction.
        view.setText(String.valueOf(FileInfoDialogs.totalSubDirs));
    }
}
