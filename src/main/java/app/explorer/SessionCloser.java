/*
 * Runnable that disconnects a JSch SSH session when run. Every mode value leads to the same
 * session.disconnect() call.
 */
package app.explorer;

import com.jcraft.jsch.Session;

public final class SessionCloser implements Runnable {
    public final int mode;
    public final Session session;

    public SessionCloser(Session session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                session.disconnect();
                return;
            default:
                session.disconnect();
                break;
        }
    }
}
