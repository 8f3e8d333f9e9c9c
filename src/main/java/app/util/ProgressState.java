/*
 * Runnable posted with an action code to drive the SFTP download dialog held by a
 * DownloadResultState. Action 3 builds and shows the dialog and wires its progress bars into the
 * state. Action 4 switches it to determinate progress with the download title. Actions 1, 2 and
 * any other code dismiss it and mark the state dismissed. Actions 4 and the dismissals rely on the
 * fields set by action 3, but each is wrapped so a missing dialog does not throw.
 */
package app.util;

import de.melrario.powerftp.R;

import app.dialog.DownloadDialog;
import app.connection.ConnectionHelper;
import app.ssh.Callback;

public final class ProgressState implements Runnable {

    public final int action;
    public final DownloadResultState owner;
    // The owner under the name UiTask reads it by.
    public final DownloadResultState state;

    public ProgressState(DownloadResultState owner, int action) {
        this.action = action;
        this.owner = owner;
        this.state = owner;
    }

    @Override
    public final void run() {
        int action = this.action;
        DownloadResultState owner = this.owner;
        switch (action) {
            case 1:
                try {
                    owner.alertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // dismissed is set even when dismiss threw, so the state records the end either
                // way.
                owner.dismissed = true;
                return;

            case 2:
                try {
                    owner.alertDialog.dismiss();
                } catch (Exception ignored) {
                }
                owner.dismissed = true;
                return;

            case 3:
                /* Build Progress Dialog */
                ConnectionHelper cancelListener = new ConnectionHelper(3, this);

                // In archive mode no dialog is built, so the later actions have nothing to show.
                if (owner.archiveMode)
                    return;

                Callback closeListener = new Callback(1, this);
                DownloadDialog dialog = new DownloadDialog();
                dialog.cancelable = false;
                dialog.context = owner.context;
                dialog.protocol = "sftp";
                dialog.cancelListener = cancelListener;
                // The close listener goes into a static field of DownloadDialog, so every dialog
                // instance shares the latest one.
                DownloadDialog.fileTask = closeListener;
                // The cancel listener is also published through AppState2 so code outside the
                // dialog can reach it.
                AppState2.getInstance().cancelListener = cancelListener;

                owner.progressDialog = dialog;
                owner.views = dialog;
                try {
                    (owner.alertDialog = dialog.buildDialog()).show();
                    // The shown dialog is stored under a second name as well.
                    owner.activity = owner.alertDialog;

                    DownloadDialog progressDialog = owner.progressDialog;

                    owner.totalProgressBar = progressDialog.overallProgressBar;
                    owner.fileProgressBar = progressDialog.fileProgressBar;
                    // progressBar aliases the per-file bar, while totalProgressBar is the one
                    // ProgressReporter2 drives.
                    owner.progressBar = owner.fileProgressBar;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;

            case 4:
                try {
                    // This matches the archive-mode guard in action 3, where no dialog was
                    // created.
                    if (!owner.archiveMode) {
                        owner.progressDialog.switchToDeterminate();
                        owner.alertDialog
                                .setTitle(R.string.alert_dialog_download);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            default:
                try {
                    owner.alertDialog.dismiss();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ignored) { }
                }
                owner.dismissed = true;
                return;
        }
    }
}
