/*
 * Handles the confirm and cancel buttons of a remote move, working on the shared MoveState. Action
 * 0 sets the activity's current remote directory as the target and starts MoveFilesTask in the
 * background; any other action drops the selection and reloads.
 */
package app.explorer;

import android.view.View;

import app.storage.UiThread;

import java.util.ArrayList;

public final class FilterClickListener implements View.OnClickListener
{
    public final int action;
    public final MoveState moveState;

    public FilterClickListener(MoveState moveActivityMulti, int num) {
        this.moveState = moveActivityMulti;
        this.action = num;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                moveState.targetPath = moveState.activity.currentRemotePath;
                // Both paths are mapped from "" to "/" before the comparison, so moving from ""
                // into "/" is seen as the same directory.
                if (moveState.targetPath.equals("")) {
                    moveState.targetPath = "/";
                }
                if (moveState.sourcePath.equals("")) {
                    moveState.sourcePath = "/";
                }
                // Source equals target, so there is nothing to move: hide progress and just reload
                // the listing.
                if (moveState.targetPath.equals(moveState.sourcePath)) {
                    moveState.progressView.setVisibility(8);
                    moveState.activity.loadRemoteDir("");
                }
                else {
                    // The move does SFTP network work, so it runs off the UI thread; MoveFilesTask
                    // reads `moveState` through this listener.
                    UiThread.runInBackground(new MoveFilesTask(this));
                }
                return;
            }
            default: {
                // Cancel resets the entry list, reloads the directory, hides menu item 1 and hides
                // the progress view.
                moveState.entries = new ArrayList<>();
                moveState.activity.loadRemoteDir("");
                moveState.activity.menu.getItem(1).setVisible(false);
                moveState.progressView.setVisibility(8);
            }

        }
    }
}
