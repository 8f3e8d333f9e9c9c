/*
 * Does one UI step on a TransferDialogState, chosen by the constructor's int. Step 0 refreshes the
 * remaining-files and speed texts. Steps 1 and 2 dismiss the dialog. Step 3 builds and shows a
 * DownloadDialog and wires it into the state. Step 4 retitles and refreshes it. Any other value
 * detaches the copy listener. Steps 0, 1, 2 and 4 read the session and client that step 3 stores.
 * Run before it, they throw and the exception is caught, so they do nothing.
 */
package app.util;

import android.content.Context;

import de.melrario.powerftp.R;
import app.dialog.DownloadDialog;
import app.connection.ConnectionHelper;

public final class UiUpdateRunnable implements Runnable {
    public final int ad;
    public final TransferDialogState context;

    /**
     * Argument order: state, step.
     */
    public UiUpdateRunnable(TransferDialogState transferDialogState, int i) {
        this.ad = i;
        this.context = transferDialogState;
    }

    @Override
    public final void run() {
        int i = this.ad;
        TransferDialogState transferDialogState = this.context;
        switch (i) {
            case 0:
                try {
                    // The title string, fileTotal and statusText are joined with no separators.
                    // Example: fileTotal 12 puts "12" right after the title.
                    transferDialogState.session.remainingFilesView.setText(transferDialogState.resources.getString(R.string.remaining_files_title).concat(String.valueOf(transferDialogState.fileTotal)).concat(transferDialogState.statusText));
                    transferDialogState.session.speedView.setText(transferDialogState.speedText);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                try {
                    transferDialogState.client.dismiss();
                    return;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            case 2:
                try {
                    transferDialogState.client.dismiss();
                    return;
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            case 3:
                // The cancel helper gets mode 2 and this runnable. It is built even when sync mode
                // skips the dialog.
                ConnectionHelper helper = new ConnectionHelper(2, this);
                try {
                    // In sync mode no dialog is built, and session, client and the bars keep their
                    // earlier values.
                    if (!transferDialogState.syncMode) {
                        Context context2 = transferDialogState.context;
                        DownloadDialog dialog = new DownloadDialog();
                        dialog.isUpload = false;
                        dialog.context = context2;
                        dialog.protocol = "ftp";
                        dialog.cancelListener = helper;
                        // The same listener and dialog are also published on AppState2.
                        AppState2.getInstance().cancelListener = helper;
                        transferDialogState.session = dialog;
                        // session and binding both hold the DownloadDialog; client and activity
                        // hold the built dialog.
                        transferDialogState.binding = dialog;
                        transferDialogState.client = dialog.buildDialog();
                        AppState2.getInstance().listHolder = transferDialogState.client;
                        transferDialogState.activity = transferDialogState.client;
                        transferDialogState.client.show();
                        DownloadDialog session2 = transferDialogState.session;
                        // The overall bar becomes the one ProgressReporter.onProgress drives, and
                        // the file bar the one setProgressValue drives.
                        transferDialogState.secondaryProgressBar = session2.overallProgressBar;
                        transferDialogState.progressBar = session2.fileProgressBar;
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 4:
                try {
                    transferDialogState.client.setTitle(R.string.alert_dialog_download);
                    transferDialogState.session.refresh();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                // Clears the copy stream listener, and throws if transferState is null.
                transferDialogState.transferState.setCopyStreamListener(null);
                return;
        }
    }
}
