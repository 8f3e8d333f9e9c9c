/*
 * Calls abort() on an FTPSClient from whatever thread runs it, to stop a transfer in progress. All
 * modes abort; modes 0 and 1 print an IOException, and any other mode swallows it silently.
 */
package app.explorer;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPSClient;

public final class RetryRunnable implements Runnable {
	public final int mode;
	public final FTPSClient session;

	public RetryRunnable(FTPSClient session, int i) {
		this.mode = i;
		this.session = session;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		FTPSClient session = this.session;
		switch (mode) {
			case 0:
				try {
					// The boolean result of abort() is ignored, so a refused abort looks the same
					// as a successful one.
					session.abort();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			case 1:
				try {
					session.abort();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			default:
				try {
					session.abort();
					return;
				} catch (IOException e) {
					return;
				}
		}
	}
}
