package app.explorer;

import java.io.IOException;

import app.ftp.FtpsSession;

public final class StreamCloseRunnable implements Runnable {

    public final int kind;
    public final FtpsSession stream;

    public StreamCloseRunnable(FtpsSession stream, int kind) {
        this.kind = kind;
        this.stream = stream;
    }

    @Override
    public final void run() {
        // Every kind, including unknown values, closes the session the same way. An IOException
        // from close is printed and not rethrown, so run never fails with it.
        switch (kind) {
            case 0: {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
