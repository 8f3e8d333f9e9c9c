package app.explorer;

import android.view.View;

import app.adapters.SftpFileAdapter;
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
        this.target = null;
    }

    // After a work step on target: mode 1 reloads the SFTP listing after a move (target: the
    // MoveFilesTask), mode 3 redraws the SFTP list once its links are resolved (target: the adapter).
    public final Object target;

    public ScrollRunnable(int mode, Object target) {
        this.mode = mode;
        this.holder = null;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 1:
                ((MoveFilesTask) target).source2.moveState.progressView.setVisibility(View.GONE);
                ((MoveFilesTask) target).source2.moveState.activity.loadRemoteDir("");
                return;
            case 3:
                ((SftpFileAdapter) target).notifyDataSetChanged();
                return;
            case 0:
                ((ActivityConsoleFullscreen) holder.target).consoleScrollView.fullScroll(View.FOCUS_DOWN);
                break;

            default:
                ((ActivityConsoleFullscreen) holder.target).consoleScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
