/*
 * Rebuilds the shared ConnectionManager's SSH session on the calling thread and reports the result
 * through broadcasts, EventBus and a ConnectionCallback. A kind of 0 reconnects with password
 * authentication, using the ConnectionInfo as JSch user info and the manager's timeout. Any other
 * kind uses the private key file named in AppState2, unlocked with the info's password bytes. On
 * success it sets running, notifies the callback and publishes a new ConnectionManager holding the
 * session. On failure it posts an ErrorEvent, broadcasts "connection_error" and marks the target
 * failed. Both paths end with "reconnecting_finished".
 */
package app.ssh.connect;

import android.content.Intent;

import app.util.AppState2;

import com.jcraft.jsch.JSch;

import de.melrario.powerftp.App;

import app.debug.DebugLog;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;

import app.misc.DialogTextWatcher;
import org.greenrobot.eventbus.EventBus;
import app.misc.QueueNode;
import events.ErrorEvent;

public final class ConnectionWorker implements Runnable {
	public final int kind;
	/**
	 * Holds the ConnectionManager passed to the constructor. It is typed Object, so every use
	 * casts it back.
	 */
	public final Object target;
	/**
	 * Told the new state only after connect returns, so it is never called on failure.
	 */
	public final ConnectionCallback queue;
	/**
	 * Set true only after a successful connect and otherwise left false.
	 */
	public volatile boolean running;

	public ConnectionWorker(ConnectionManager manager, ConnectionCallback callback, int kind) {
		this.kind = kind;
		this.target = manager;
		this.running = false;
		this.queue = callback;
	}

	@Override
	public final void run() {
		String str;
		StringBuilder sb;
		int i = this.kind;
		if (i == 0) {
			// Reconnect with password authentication
			if (((ConnectionManager) this.target).context == null) {
				// With no context on the manager, the application's context is used, because every
				// broadcast and the known_hosts path below need one.
				App.getInstance().getClass();
				((ConnectionManager) this.target).context = App.createdInstance.getApplicationContext();
			}
			// Static in JSch, so this logger applies to all JSch instances in the process.
			JSch.setLogger(((ConnectionManager) this.target).logger);
			JSch jSch = new JSch();
			((ConnectionManager) this.target).session = null;
			try {
				((ConnectionManager) this.target).context.sendBroadcast(new Intent("reconnecting"));
				String user = (String) ((ConnectionManager) this.target).info.user;
				Serializable secret = ((ConnectionManager) this.target).info.password;
				String host = (String) ((ConnectionManager) this.target).info.host;
				int port = ((ConnectionManager) this.target).info.port;
				DebugLog.trace();
				DebugLog.trace();
				DebugLog.trace();
				DebugLog.trace();
				jSch.setKnownHosts(((ConnectionManager) this.target).context.getApplicationInfo().dataDir + "/known_hosts");
				((ConnectionManager) this.target).session = jSch.getSession(user, host, port);
				((ConnectionManager) this.target).session.setUserInfo(((ConnectionManager) this.target).info);
				Properties properties = new Properties();
				properties.setProperty("StrictHostKeyChecking", "yes");
				// Restricts JSch to password authentication. The info set as user info above
				// supplies the password.
				properties.setProperty("PreferredAuthentications", "password");
				((ConnectionManager) this.target).session.setConfig(properties);
				((ConnectionManager) this.target).session.setTimeout(((ConnectionManager) this.target).timeout);
				((ConnectionManager) this.target).session.connect();
				this.running = true;
				// The callback gets true before ConnectionManager.instance and AppState2 are
				// replaced, so at that moment both still hold the previous values.
				this.queue.onStateChanged(this.running);
				if (this.running) {
					// The replacement manager is given only the new session here. The target keeps
					// its info and context.
					ConnectionManager.instance = new ConnectionManager();
					ConnectionManager.instance.session = ((ConnectionManager) this.target).session;
					AppState2.getInstance().serverSetup = ConnectionManager.instance;
					AppState2.getInstance().session = ((ConnectionManager) this.target).session;
				}
			} catch (Exception e) {
				try {
					// The cause's text loses its "java.net.UnknownHostException: " prefix, then
					// user@host is appended. For example "java.net.UnknownHostException: srv"
					// becomes "srv" followed by the failure line and the user@host pair. The
					// broadcast adds a "Reconnect failed" line in front.
					str = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) ((ConnectionManager) this.target).info.user + "@" + (String) ((ConnectionManager) this.target).info.host;
					ErrorEvent errorEvent = new ErrorEvent();
					errorEvent.message = str;
					EventBus.getDefault().post(errorEvent);
					Intent intent = new Intent("connection_error");
					intent.putExtra("error", "Reconnect failed\n" + str);
					((ConnectionManager) this.target).context.sendBroadcast(intent);
					((ConnectionManager) this.target).failed = true;
				} catch (Exception e2) {
					// Reached when the cause is null or anything above throws. The message then
					// falls back to user@host, or to fixed text if even that fails.
					try {
						sb = new StringBuilder();
						sb.append("Error \nFailed to create connection:\n");
						sb.append((String) ((ConnectionManager) this.target).info.user);
						sb.append("@");
						sb.append((String) ((ConnectionManager) this.target).info.host);
						str = sb.toString();
					} catch (Exception ignored) {
						str = "Error \nFailed to create connection";
					}
					ErrorEvent errorEvent2 = new ErrorEvent();
					errorEvent2.message = str;
					EventBus.getDefault().post(errorEvent2);
					Intent intent2 = new Intent("connection_error");
					intent2.putExtra("error", "Reconnect failed\n" + str);
					((ConnectionManager) this.target).context.sendBroadcast(intent2);
					((ConnectionManager) this.target).failed = true;
				}
			}
			((ConnectionManager) this.target).context.sendBroadcast(new Intent("reconnecting_finished"));
			// "reconnecting_finished" is sent after both success and failure, so listeners can
			// pair it with "reconnecting".
			return;
		}
		// Reconnect with public key authentication
		if (((ConnectionManager) this.target).context == null) {
			App.getInstance().getClass();
			((ConnectionManager) this.target).context = App.createdInstance.getApplicationContext();
		}
		JSch.setLogger(((ConnectionManager) this.target).logger);
		JSch jSch2 = new JSch();
		((ConnectionManager) this.target).session = null;
		try {
			// The key path comes from shared app state, not from the ConnectionInfo.
			String keyPath = AppState2.getInstance().privateKeyPath;
			String user = (String) ((ConnectionManager) this.target).info.user;
			String host = (String) ((ConnectionManager) this.target).info.host;
			jSch2.setKnownHosts(((ConnectionManager) this.target).context.getApplicationInfo().dataDir + "/known_hosts");
			((ConnectionManager) this.target).session = jSch2.getSession(user, host, ((ConnectionManager) this.target).info.port);
			Properties properties2 = new Properties();
			properties2.setProperty("StrictHostKeyChecking", "yes");
			properties2.setProperty("PreferredAuthentications", "publickey");
			((ConnectionManager) this.target).session.setConfig(properties2);
			File file = new File(keyPath);
			// A missing key file throws before connecting and takes the same failure route,
			// including the "connection_error" broadcast.
			if (!file.exists()) {
				throw new Exception("private key file not found");
			}
			DebugLog.trace();
			byte[] bytes = ((ConnectionManager) this.target).info.password.getBytes();
			Serializable secret = ((ConnectionManager) this.target).info.password;
			DebugLog.trace();
			bytes.toString();
			DebugLog.trace();
			// The identity is added to jSch2 before connect so the session can offer it. The
			// password bytes unlock the key file.
			jSch2.addIdentity(keyPath, bytes);
			((ConnectionManager) this.target).session.connect();
			this.running = true;
			// As on the password path, the callback is notified before the new manager and session
			// are published.
			this.queue.onStateChanged(this.running);
			if (this.running) {
				ConnectionManager.instance = new ConnectionManager();
				ConnectionManager.instance.session = ((ConnectionManager) this.target).session;
				AppState2.getInstance().serverSetup = ConnectionManager.instance;
				AppState2.getInstance().session = ((ConnectionManager) this.target).session;
			}
		} catch (Exception e5) {
			try {
				// Uses the same message format as the password path, including the stripped
				// UnknownHostException prefix and the user@host line.
				str = e5.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) ((ConnectionManager) this.target).info.user + "@" + (String) ((ConnectionManager) this.target).info.host;
				ErrorEvent errorEvent3 = new ErrorEvent();
				errorEvent3.message = str;
				EventBus.getDefault().post(errorEvent3);
				Intent intent3 = new Intent("connection_error");
				intent3.putExtra("error", "Reconnect failed\n" + str);
				((ConnectionManager) this.target).context.sendBroadcast(intent3);
				((ConnectionManager) this.target).failed = true;
			} catch (Exception e6) {
				try {
					sb = new StringBuilder();
					sb.append("Error \nFailed to create connection:\n");
					sb.append((String) ((ConnectionManager) this.target).info.user);
					sb.append("@");
					sb.append((String) ((ConnectionManager) this.target).info.host);
					str = sb.toString();
				} catch (Exception ignored) {
					// This is the last fallback, used when even reading user or host throws.
					str = "Error \nFailed to create connection";
				}
				ErrorEvent errorEvent4 = new ErrorEvent();
				errorEvent4.message = str;
				EventBus.getDefault().post(errorEvent4);
				Intent intent4 = new Intent("connection_error");
				intent4.putExtra("error", "Reconnect failed\n" + str);
				((ConnectionManager) this.target).context.sendBroadcast(intent4);
				((ConnectionManager) this.target).failed = true;
			}
		}
		((ConnectionManager) this.target).context.sendBroadcast(new Intent("reconnecting_finished"));
	}
}
