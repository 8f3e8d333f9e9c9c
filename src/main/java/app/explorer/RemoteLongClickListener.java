/*
 * Long-click handler shared by the FTP and SSH remote explorers that opens a CreateItemDialog for
 * the directory currently shown. kind chooses which explorer activity is expected. It also chooses
 * which UiTask id the dialog receives along with the path text: 11 for FTP, 13 for SSH.
 */
package app.explorer;

import android.view.View;

import app.dialog.CreateItemDialog;
import app.listeners.UiTask;
import app.util.BaseActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class RemoteLongClickListener implements View.OnLongClickListener {

    /**
     * 0 requires a RemoteExplorerActivityFTP, and any other value requires a
     * RemoteExplorerActivitySSH. Otherwise the cast in onLongClick throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity activity;

    public RemoteLongClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                RemoteExplorerActivityFTP ftp = (RemoteExplorerActivityFTP) activity;
                CreateItemDialog dialog = new CreateItemDialog(ftp.contextActivity,
                                                               new UiTask(11, this),
                                                               ftp.currentPathView.getText().toString());
                dialog.showNewItemDialog();
                break;
            }
            default: {
                RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) activity;
                CreateItemDialog dialog1 = new CreateItemDialog(ssh.activity,
                                                                new UiTask(13, this),
                                                                ssh.cwdView.getText().toString());
                dialog1.showNewItemDialog();
                break;
            }
        }
        // Returning true consumes the long click, so no ordinary click follows.
        return true;
    }
}
