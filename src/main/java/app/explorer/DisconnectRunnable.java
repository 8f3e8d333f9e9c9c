package app.explorer;

import java.io.IOException;

import app.ftp.FtpClient2;

/**
 * Disconnects the client in every mode; an IOException is only printed.
 */
public final class DisconnectRunnable implements Runnable {
    public final int mode;
    public final FtpClient2 ftpClient;

    public DisconnectRunnable(FtpClient2 ftpClient, int mode) {
        this.mode = mode;
        this.ftpClient = ftpClient;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
