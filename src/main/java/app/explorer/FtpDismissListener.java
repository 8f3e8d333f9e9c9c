package app.explorer;

import android.content.DialogInterface;

import app.ftp.FtpClient2;
import app.info.FtpInfo;

/**
 * Marks the FTP info as cancelled and releases the client when a dialog is dismissed.
 */
public final class FtpDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Both modes behave the same: they mark the info cancelled so running work can stop, then
     * release the client.
     */
    public final int mode;
    public final FtpInfo info;
    public final FtpClient2 ftpClient;
    public final String currentWorkingDirectory;

    public FtpDismissListener(FtpInfo info, FtpClient2 ftpClient, String currentWorkingDirectory, int mode) {
        this.mode = mode;
        this.info = info;
        this.ftpClient = ftpClient;
        this.currentWorkingDirectory = currentWorkingDirectory;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                info.cancelled = true;
                DirectoryScanner scanner = DetailsDialogs.scanner;
                DirectoryScanner.release(ftpClient);
                break;

            default:
                info.cancelled = true;
                DirectoryScanner scanner2 = DetailsDialogs.scanner;
                DirectoryScanner.release(ftpClient);
                break;
        }
    }
}
