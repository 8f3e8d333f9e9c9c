/*
 * When the dialog is dismissed, marks the shared FtpInfo as cancelled and asks
 * RemoteFileInfoHelper to cancel FTP work on the stored client. Both mode values take the same
 * steps.
 */
package app.explorer;

import android.content.DialogInterface;

import org.apache.commons.net.ftp.FTPClient;
import app.ftp.FtpInfo;

/**
 * Marks the FTP info as cancelled and releases the client when a dialog is dismissed.
 */
public final class FtpDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final FtpInfo info;
    public final FTPClient ftpClient;
    public final String currentWorkingDirectory;

    public FtpDismissListener(FtpInfo info, FTPClient ftpClient, String currentWorkingDirectory, int mode) {
        this.mode = mode;
        this.info = info;
        this.ftpClient = ftpClient;
        this.currentWorkingDirectory = currentWorkingDirectory;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                // Set before cancelFtpTasks runs, so the flag is already true while the client
                // work is being cancelled.
                info.cancelled = true;
                RemoteFileInfoHelper scanner = FileInfoDialogs.scanState;
                RemoteFileInfoHelper.Companion.cancelFtpTasks(ftpClient);
                break;

            default:
                info.cancelled = true;
                RemoteFileInfoHelper scanner2 = FileInfoDialogs.scanState;
                RemoteFileInfoHelper.Companion.cancelFtpTasks(ftpClient);
                break;
        }
    }
}
