/*
 * Runnable that uploads the current selection of the LocalExplorerActivity held by its
 * LocalExplorerRunnable owner.
 */
package app.explorer;

import de.melrario.powerftp.activities.LocalExplorerActivity;

public final class LocalExplorerRefresher implements Runnable {
    public final LocalExplorerRunnable owner;

    public final int kind;

    public LocalExplorerRefresher(LocalExplorerRunnable owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LocalExplorerRunnable owner = this.owner;
        // Both kinds run the same upload, so kind does not change the result. The static
        // menuHandler read has no effect on it.
        switch (kind) {
            case 0:
                {
                    LocalExplorerActivity activity = owner.activity;
                    LocalFileMenuHandler handler = LocalExplorerActivity.menuHandler;
                    activity.uploadSelected();
                    return;
                }
            default:
                LocalExplorerActivity activity = owner.activity;
                LocalFileMenuHandler handler = LocalExplorerActivity.menuHandler;
                activity.uploadSelected();
        }
    }
}
