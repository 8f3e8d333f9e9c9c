package app.explorer;

import java.io.IOException;

import ftp.FtpClient2;

/**
 * Runnable that flushes target; every mode runs the same code.
 */
public final class QuietCallRunner implements Runnable {
    public final int mode;
    public final FtpClient2 target;

    public QuietCallRunner(FtpClient2 ftpClient2, int i) {
        this.mode = i;
        this.target = ftpClient2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        FtpClient2 ftpClient2 = this.target;
        switch (i) {
            case 0:
                // An IOException from flush is only printed, and run() returns normally.
                try {
                    ftpClient2.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    ftpClient2.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }
}
