package app.explorer;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Runnable that aborts the target's running transfer (ABOR); every mode runs the same code.
 */
public final class QuietCallRunner implements Runnable {
    public final int mode;
    public final FTPClient target;

    public QuietCallRunner(FTPClient ftpClient2, int i) {
        this.mode = i;
        this.target = ftpClient2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        FTPClient ftpClient2 = this.target;
        switch (i) {
            case 0:
                // An IOException from abort is only printed, and run() returns normally.
                try {
                    ftpClient2.abort();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    ftpClient2.abort();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }
}
