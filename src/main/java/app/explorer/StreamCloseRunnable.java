package app.explorer;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPSClient;

public final class StreamCloseRunnable implements Runnable {

    public final int kind;
    public final FTPSClient stream;

    public StreamCloseRunnable(FTPSClient stream, int kind) {
        this.kind = kind;
        this.stream = stream;
    }

    @Override
    public final void run() {
        // Every kind, including unknown values, closes the session the same way. An IOException
        // from disconnect is printed and not rethrown, so run never fails with it.
        switch (kind) {
            case 0: {
                try {
                    stream.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    stream.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    stream.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
