/*
 * Sets a ProgressBar held by a b_2 holder to a fixed value: action 0 updates `primaryBar`, any
 * other action updates `secondaryBar`.
 */
package app.explorer;

import android.support.v4.media.b_2;
import android.widget.ProgressBar;

public final class ProgressUpdateRunnable implements Runnable
{
    public final int action;
    public final b_2 holder;
    /**
     * Stored at construction, so the bar gets the value it had then, even if progress moves on
     * before this runs.
     */
    public final int progress;

    public ProgressUpdateRunnable(b_2 progressHolder, int progress, int num) {
        this.action = num;
        this.holder = progressHolder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ((ProgressBar) this.holder.primaryBar).setProgress(this.progress);
                return;
            }
            default: {
                ((ProgressBar) this.holder.secondaryBar).setProgress(this.progress);
            }
        }
    }
}
