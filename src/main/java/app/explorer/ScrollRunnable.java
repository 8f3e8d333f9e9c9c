package app.explorer;

import android.view.View;

import app.receiver.ExplorerReceiver;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;

/**
 * Scrolls the console to the bottom in every mode.
 */
public final class ScrollRunnable implements Runnable {
    public final int mode;
    public final ExplorerReceiver holder;

    public ScrollRunnable(ExplorerReceiver holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                ((ActivityConsoleFullscreen) holder.owner).consoleScrollView.fullScroll(View.FOCUS_DOWN);
                break;

            default:
                ((ActivityConsoleFullscreen) holder.owner).consoleScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
