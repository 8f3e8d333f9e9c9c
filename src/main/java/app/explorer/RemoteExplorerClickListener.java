/*
 * Handles clicks on two controls of the FTP remote explorer, chosen by mode. It works through the
 * fields of the shared state object and the RemoteExplorerActivityFTP cast from state.F. Mode 0
 * copies the activity's currentPath into state.E, then either reloads the listing or runs a
 * progress task. Any other mode puts a new list in state.C and hides the second menu item before
 * reloading.
 */
package app.explorer;

import android.view.View;
import android.widget.LinearLayout;

import app.ssh.Callback;
import app.debug.DebugLog;
import app.ftp2.ResultHolder;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.util.ArrayList;

/**
 * Handles click events in the remote file explorer.
 */
public final class RemoteExplorerClickListener implements View.OnClickListener {
    public final int mode;
    public final android.support.v4.media.b_2 state;

    public RemoteExplorerClickListener(android.support.v4.media.b_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                state.E = ((RemoteExplorerActivityFTP) state.F).currentPath;

                DebugLog.trace();

                DebugLog.trace();

                // Equal strings hide the z layout and reload the list directly. Otherwise Callback
                // kind 10 runs through runTaskWithProgress with code 17. Both fields must hold
                // Strings or the casts throw.
                if (((String) state.E).equals((String) state.D)) {
                    ((LinearLayout) state.z).setVisibility(View.GONE);
                    ((RemoteExplorerActivityFTP) state.F).loadRemoteList();
                } else {
                    ResultHolder result = new ResultHolder();
                    Callback callback = new Callback(10, this);
                    ((RemoteExplorerActivityFTP) state.F).runTaskWithProgress(callback, 17);
                }
                break;

            default:
                new ArrayList<>();
                state.C = new ArrayList();
                ((RemoteExplorerActivityFTP) state.F).mainMenu.getItem(1).setVisible(false);
                ((RemoteExplorerActivityFTP) state.F).loadRemoteList();
                ((LinearLayout) state.z).setVisibility(View.GONE);
                break;
        }
    }
}
