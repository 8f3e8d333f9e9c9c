/*
 * Lists a remote directory over SFTP in the background for an SftpBrowser, using the session
 * stored in AppState2. doInBackground swaps in a fresh sftp channel, applies the selected filename
 * encoding, changes into browser.path and reads the entries into files. It then publishes the
 * channel to AppState2, while connect or listing failures hand off to SftpBrowser.reconnect. The
 * main-thread hooks relay start, success with the entries, or error to the TaskListener.
 */
package app.ssh.connect;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AppState2;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import events.StatusEvent;

public final class ListFilesTask extends AsyncTask<Void, Void, Boolean> {
	public final TaskListener callback;
	public Vector files;
	public final SftpBrowser browser;

	public ListFilesTask(SftpBrowser browser, Session session, TaskListener callback) {
		this.browser = browser;
		this.callback = callback;
	}

	@Override
	public final Boolean doInBackground(Void[] voidArr) {
		TaskListener taskListener = this.callback;
		SftpBrowser browser = this.browser;
		try {
			// Reset so that a failed listing leaves null; the task can still return TRUE, and
			// onSuccess then receives null.
			this.files = null;
			Session session = AppState2.getInstance().session;
			try {
				if (browser.channel != null) {
					// The old channel is closed before a new one is opened; a failure here is
					// ignored and the browser keeps its previous channel object.
					browser.channel.disconnect();
				}
				browser.channel = session.openChannel("sftp");
			} catch (Exception ignored) {
			}
			browser.channel.setInputStream(System.in);
			browser.channel.setOutputStream(System.out);
			StatusEvent statusEvent = new StatusEvent();
			// For path "/home/" the posted status is "CWD /home/\n".
			statusEvent.message = "CWD ".concat(browser.path).concat("\n");
			EventBus.getDefault().post(statusEvent);
			try {
				// Waits up to 2000 ms; on failure the error is recorded and reconnect starts, but
				// this run continues with the sftpChannel the browser already held.
				browser.channel.connect(2000);
				browser.sftpChannel = (ChannelSftp) browser.channel;
			} catch (JSchException e) {
				SftpBrowser.recordError(browser, e);
				browser.reconnect(taskListener);
			}
			String str = AppState2.getInstance().selection;
			// An empty selection or "default" (any case) keeps the channel's default encoding; a
			// name the server rejects ends up in the outer catch below.
			if (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase("default")) {
				browser.sftpChannel.setFilenameEncoding(str);
			}
			try {
				browser.sftpChannel.cd(browser.path);
			} catch (SftpException e2) {
				// A missing directory only stores an error text in AppState2; listing still
				// proceeds with the same path.
				if (e2.getMessage() != null && e2.getMessage().equals("No such file")) {
					String notFound = "No such file.\n" + browser.path;
					AppState2.getInstance().errorMessage = notFound;
				}
			}
			browser.currentPath = browser.path;
			try {
				this.files = browser.sftpChannel.ls(browser.currentPath);
			} catch (Exception e3) {
				this.files = null;
				SftpBrowser.recordError(browser, e3);
				browser.reconnect(taskListener);
			}
			// pwd refreshes cachedPath, which resolvePath returns afterwards.
			browser.cachedPath = browser.sftpChannel.pwd();
			AppState2.getInstance().channelSftp = browser.sftpChannel;
			AppState2.getInstance().channel = browser.channel;
		} catch (Exception e4) {
			try {
				String message = e4.getMessage();
				// Only the encoding failure is treated specially: it posts a plain String and
				// resets the selection to "default" so the next listing skips setFilenameEncoding.
				// Every failure returns FALSE.
				if (message == null || !message.equalsIgnoreCase("The encoding can not be changed for this sftp server.")) {
					if (message != null) {
						message.equalsIgnoreCase("Not connected!");
					}
					return Boolean.FALSE;
				} else {
					EventBus.getDefault().post("The encoding can not be changed for this sftp server. Please use UTF-8 or default encoding.");
					AppState2.getInstance().selection = "default";
					return Boolean.FALSE;
				}
			} catch (Exception ignored) {
				return Boolean.FALSE;
			}
		}
		if (this.files != null) {
			// A successful listing restores the full retry budget that reconnect counts against.
			browser.retryCount = 0;
		}
		return Boolean.TRUE;
	}

	@Override
	public final void onPostExecute(Boolean bool) {
		boolean booleanValue = bool.booleanValue();
		TaskListener taskListener = this.callback;
		if (booleanValue) {
			if (taskListener != null) {
				taskListener.onSuccess(this.files);
			}
		} else if (taskListener != null) {
			taskListener.onError();
		}
	}

	@Override
	public final void onPreExecute() {
		TaskListener taskListener = this.callback;
		if (taskListener != null) {
			taskListener.onStart();
		}
	}
}
