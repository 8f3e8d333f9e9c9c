/*
 * Disconnects a JSch Session from whatever thread runs it; both modes do the same, and a null
 * session throws NullPointerException out of run.
 */
package app.explorer;

import com.jcraft.jsch.Session;

public final class SessionDisconnectRunnable implements Runnable {
	public final int mode;
	public final Session session;

	public SessionDisconnectRunnable(Session session, int i) {
		this.mode = i;
		this.session = session;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				this.session.disconnect();
				return;
			default:
				this.session.disconnect();
				return;
		}
	}
}
