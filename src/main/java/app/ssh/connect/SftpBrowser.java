/*
 * Holds one SFTP browser's navigation state: the requested path, the last listed path, the open
 * channel and a retry count. navigate normalizes the requested directory into path and starts a
 * ListFilesTask. That task opens the channel and lists entries, and calls recordError and
 * reconnect when it fails. reconnect reconnects the shared ConnectionManager by password or by key
 * and, on success, posts follow-up work to the main thread. Once its retries are used up, it
 * reports an ErrorEvent containing lastError.
 */
package app.ssh.connect;

import android.text.TextUtils;
import android.widget.TextView;

import app.util.AppState2;
import app.util.StorageHelper;

import app.explorer.MultiActionRunnable;

import com.google.android.gms.internal.ads.q41;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import app.support.DialogOkListener;
import checks.Checks;
import de.melrario.powerftp.App;
import org.greenrobot.eventbus.EventBus;
import events.ErrorEvent;
import app.ssh.Callback;
import app.storage.UiThread;

public final class SftpBrowser {
	public TextView pathView;
	/**
	 * Raised by reconnect and reset to 0 by ListFilesTask after a non-null listing.
	 */
	public int retryCount;
	public String lastError;
	public String path;
	public String currentPath;
	public String cachedPath;
	public Channel channel;
	public ChannelSftp sftpChannel;

	public SftpBrowser() {
		this.retryCount = 0;
		this.lastError = "";
		this.currentPath = "";
		this.channel = null;
		this.sftpChannel = null;
		this.path = "/";
	}

	public SftpBrowser(int i) {
		this.retryCount = 0;
		this.lastError = "";
		this.currentPath = "";
		this.channel = null;
		this.sftpChannel = null;
		this.path = "/";
	}

	/**
	 * Fills lastError from the first non-empty source: the cause's text, then the message, then
	 * the second stack frame, then the first. Each attempt swallows its own failure; for example,
	 * a null cause throws in the first try and the message is used instead.
	 */
	public static void recordError(SftpBrowser browser, Exception e) {
		browser.lastError = "";
		try {
			browser.lastError = e.getCause().toString();
		} catch (Exception ignored) {
		}
		try {
			if (!TextUtils.isEmpty(browser.lastError)) {
				return;
			}
			try {
				browser.lastError = e.getMessage();
			} catch (Exception ignored) {
			}
			if (TextUtils.isEmpty(browser.lastError)) {
				try {
					browser.lastError = e.getStackTrace()[1].toString();
				} catch (Exception ignored) {
					try {
						browser.lastError = e.getStackTrace()[0].toString();
					} catch (Exception ignored2) {
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * currentPath is copied in only while cachedPath is null; after that the cached value is
	 * returned until ListFilesTask sets it again.
	 */
	public final String resolvePath() {
		if (this.cachedPath == null) {
			this.cachedPath = this.currentPath;
		}
		return this.cachedPath;
	}

	public final String remotePath() {
		return resolvePath();
	}

	public final void reconnect(TaskListener taskListener) {
		// The counter is raised before the check, so counts 1 to 5 attempt a reconnect and the
		// sixth call reports failure; a failed attempt raises it once more, using two steps of the
		// budget.
		if (++this.retryCount <= 5) {
			AppState2.getInstance().getClass();
			ConnectionManager instance = ConnectionManager.getInstance();
			AppState2.getInstance().getApp().getClass();
			// The shared manager gets the application context and the connection info from Checks
			// before it connects.
			instance.context = App.createdInstance.getApplicationContext();
			instance.info = Checks.connectionInfo;
			// privateKeyAuth in AppState2 decides between key and password; on a true result the
			// session is read back from AppState2 and handed, with the listener, to a runnable on
			// the main thread.
			if ((!AppState2.getInstance().privateKeyAuth) ? instance.connect(new Callback(14, this)) : instance.connectWithKey(new DialogOkListener(26, this))) {
				Session session = AppState2.getInstance().session;
				UiThread.runOnMainThread(new MultiActionRunnable(this, session, taskListener, 9));
			} else {
				this.retryCount++;
			}
		} else {
			EventBus eventBus = EventBus.getDefault();
			String str = "Couldn't reconnect to server after 6 retries.\n" + this.lastError;
			ErrorEvent messageEvent = new ErrorEvent();
			messageEvent.message = str;
			eventBus.post(messageEvent);
		}
	}

	public final void navigate(Session session, TaskListener taskListener, String dir, TextView textView) {
		this.pathView = textView;
		String oldPath = this.path;
		if (oldPath == null) {
			this.path = "/";
		} else if (!oldPath.equals("") && !StorageHelper.ensureTrailingSlash(dir).equals(StorageHelper.ensureTrailingSlash(this.path)) && !this.path.equals(dir)) {
			this.path = this.path.concat(StorageHelper.ensureTrailingSlash(dir));
		}
		// Collapses doubled slashes from the concatenation, e.g. "/home//user/" becomes
		// "/home/user/".
		if (this.path.contains("//")) {
			this.path = this.path.replaceAll("\\/\\/", "/");
		}
		// replaceAll works on non-overlapping pairs, so "///x" becomes "//x"; this step removes
		// one more leading slash, giving "/x".
		if (this.path.startsWith("//")) {
			this.path = this.path.substring(1, this.path.length());
		}
		if (dir.endsWith("//")) {
			this.path = q41.m(this.path, 1, 0);
		}
		if (this.path.length() > 1 && this.path.contains("../")) {
			// Drop "../" and the last path segment to go one level up
			String replaceAll = this.path.replaceAll("\\.\\.\\/", "");
			this.path = replaceAll;
			// Example: once this yields "/home/user", the last segment is "/user", and cutting its
			// last occurrence leaves "/home".
			this.path = StorageHelper.stripTrailingSlash(replaceAll);
			String stripped = this.path;
			String lastSegment = stripped.substring(stripped.lastIndexOf("/"));
			String current = this.path;
			int lastIndexOf = current.lastIndexOf(lastSegment);
			this.path = lastIndexOf != -1 ? current.substring(0, lastIndexOf) + current.substring(lastSegment.length() + lastIndexOf) : current;
			this.path = q41.p(new StringBuilder(), this.path, "/");
		}
		// Runs asynchronously: navigate returns before the listing finishes, and the results
		// arrive through taskListener.
		new ListFilesTask(this, session, taskListener).execute(new Void[0]);
	}
}
