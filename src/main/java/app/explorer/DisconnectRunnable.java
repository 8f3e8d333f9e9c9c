/*
 * Disconnects the given FTP client when run, printing any IOException instead of throwing it.
 */
package app.explorer;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public final class DisconnectRunnable implements Runnable {
    public final int mode;
    public final FTPClient ftpClient;

    public DisconnectRunnable(FTPClient ftpClient, int mode) {
        this.mode = mode;
        this.ftpClient = ftpClient;
    }

    @Override
    public final void run() {
        // Mode 0 and every other value run the same disconnect, so mode does not change the
        // outcome.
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
