package app.explorer;

import java.io.IOException;

import ftps.FtpsSession;

public final class RetryRunnable implements Runnable {
	public final int mode;
	public final FtpsSession session;

	public RetryRunnable(FtpsSession session, int i) {
		this.mode = i;
		this.session = session;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		FtpsSession session = this.session;
		switch (mode) {
			case 0:
				try {
					session.reconnect();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			case 1:
				try {
					session.reconnect();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			default:
				try {
					session.reconnect();
					return;
				} catch (IOException e) {
					return;
				}
		}
	}
}
