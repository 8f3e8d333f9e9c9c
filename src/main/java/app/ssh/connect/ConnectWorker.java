/*
 * Opens an SSH session for the connection held by the shared ConnectionManager, then, once the
 * session reports connected, runs an SshCommandRunnable to completion and broadcasts
 * "connectedsync". A kind of 0 authenticates through the ConnectionInfo set as JSch user info,
 * with the manager's timeout. Any other kind uses the private key file named in AppState2,
 * unlocked with the info's password bytes. Both paths store the resulting session in the manager
 * and in AppState2, and post an ErrorEvent when connecting throws.
 */
package app.ssh.connect;

import android.content.Intent;

import app.util.AppState2;

import app.explorer.SshCommandRunnable;

import com.jcraft.jsch.JSch;

import de.melrario.powerftp.App;

import app.debug.DebugLog;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

import app.ssh.model.ConnectionInfo;

import org.greenrobot.eventbus.EventBus;
import events.ErrorEvent;

public final class ConnectWorker implements Runnable {
	/**
	 * Chooses the path in run: 0 uses the session's configured authentication, and every other
	 * value uses public key authentication.
	 */
	public final int kind;
	public final ConnectionManager state;
	/**
	 * Written at the end of run and read from other threads, so it is volatile to make the final
	 * value visible without locking.
	 */
	public volatile boolean connected;

	public ConnectWorker(ConnectionManager manager, int kind) {
		this.kind = kind;
		this.state = manager;
		this.connected = false;
	}

	@Override
	public final void run() {
		int i = this.kind;
		if (i == 0) {
			// Connect with the session's configured authentication
			if (this.state.context == null) {
				// With no context on the manager, the application's context is used so the
				// known_hosts path and the broadcast below have one.
				App.getInstance().getClass();
				this.state.context = App.createdInstance.getApplicationContext();
			}
			JSch jSch = new JSch();
			ConnectionManager connectionManager = this.state;
			connectionManager.session = null;
			try {
				ConnectionInfo info = connectionManager.info;
				// The known_hosts file lives in the app's data directory. With
				// StrictHostKeyChecking set to "yes", JSch rejects any host whose key is not
				// already listed there.
				jSch.setKnownHosts(this.state.context.getApplicationInfo().dataDir + "/known_hosts");
				String user = (String) info.user;
				String host = (String) info.host;
				connectionManager.session = jSch.getSession(user, host, info.port);
				// Passing the ConnectionInfo as user info lets JSch ask it for credentials while
				// connecting.
				this.state.session.setUserInfo(this.state.info);
				Properties properties = new Properties();
				properties.setProperty("StrictHostKeyChecking", "yes");
				this.state.session.setConfig(properties);
				this.state.session.setTimeout(this.state.timeout);
				this.state.session.connect();
			} catch (Exception e) {
				ErrorEvent errorEvent = new ErrorEvent();
				try {
					Serializable user = this.state.info.user;
					DebugLog.trace();
					Serializable host = this.state.info.host;
					DebugLog.trace();
					// Example: a cause of "java.net.UnknownHostException: host.example" leaves
					// "host.example", followed by the failure line and user@host. If the cause is
					// null, toString throws and the fallback uses the exception's own message.
					errorEvent.message = e.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) this.state.info.user + "@" + (String) this.state.info.host;
				} catch (Exception e1) {
					errorEvent.message = e.getMessage();
				}
				EventBus.getDefault().post(errorEvent);
			}
			// Stored even when connecting failed, so AppState2 holds whatever session this attempt
			// left, which may be unconnected or null.
			AppState2.getInstance().session = this.state.session;
			try {
				Thread.sleep(500L);
				if (this.state.session.isConnected()) {
					DebugLog.trace();
					try {
						DebugLog.trace();
						SshCommandRunnable sshCommandRunnable = new SshCommandRunnable(this.state);
						Thread thread = new Thread(sshCommandRunnable);
						thread.start();
						// join blocks until the command runnable ends, so "connectedsync" goes out
						// only afterwards. Errors here are printed, and the broadcast still
						// follows.
						thread.join();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					Intent intent = new Intent("connectedsync");
					this.state.context.sendBroadcast(intent);
					this.connected = true;
				} else {
					DebugLog.trace();
					this.connected = false;
				}
			} catch (Exception ignored) {
			}
			return;
		}
		// Connect with public key authentication
		if (this.state.context == null) {
			App.getInstance().getClass();
			this.state.context = App.createdInstance.getApplicationContext();
		}
		ConnectionManager connectionManager2 = this.state;
		connectionManager2.session = null;
		// setLogger is static in JSch, so the manager's logger covers every JSch instance in the
		// process, not just this one.
		JSch.setLogger(connectionManager2.logger);
		JSch jSch2 = new JSch();
		this.state.session = null;
		try {
			String keyPath = AppState2.getInstance().privateKeyPath;
			ConnectionManager connectionManager3 = this.state;
			ConnectionInfo info = connectionManager3.info;
			jSch2.setKnownHosts(this.state.context.getApplicationInfo().dataDir + "/known_hosts");
			String user = (String) info.user;
			String host = (String) info.host;
			connectionManager3.session = jSch2.getSession(user, host, info.port);
			Properties properties2 = new Properties();
			properties2.setProperty("StrictHostKeyChecking", "yes");
			// Only publickey is offered, and no user info is set on this session.
			properties2.setProperty("PreferredAuthentications", "publickey");
			this.state.session.setConfig(properties2);
			File file = new File(keyPath);
			// A missing key file throws into the same error reporting as a failed connect.
			if (!file.exists()) {
				throw new Exception("private key file not found");
			}
			DebugLog.trace();
			byte[] bytes = this.state.info.password.getBytes();
			Serializable secret = this.state.info.password;
			DebugLog.trace();
			bytes.toString();
			DebugLog.trace();
			// The identity must be added to jSch2 before connect, because sessions created by
			// jSch2 draw their keys from it. The password bytes serve as the key's passphrase.
			jSch2.addIdentity(keyPath, bytes);
			this.state.session.connect();
			AppState2.getInstance().session = this.state.session;
		} catch (Exception e4) {
			ErrorEvent errorEvent2 = new ErrorEvent();
			try {
				Serializable user = this.state.info.user;
				DebugLog.trace();
				Serializable host = this.state.info.host;
				DebugLog.trace();
				errorEvent2.message = e4.getCause().toString().replace("java.net.UnknownHostException: ", "") + "\nFailed to create connection:\n" + (String) this.state.info.user + "@" + (String) this.state.info.host;
			} catch (Exception e5) {
				errorEvent2.message = e4.getMessage();
			}
			EventBus.getDefault().post(errorEvent2);
		}
		AppState2.getInstance().session = this.state.session;
		try {
			Thread.sleep(500L);
			if (this.state.session.isConnected()) {
				DebugLog.trace();
				try {
					DebugLog.trace();
					SshCommandRunnable sshCommandRunnable2 = new SshCommandRunnable(this.state);
					Thread thread2 = new Thread(sshCommandRunnable2);
					thread2.start();
					thread2.join();
				} catch (Exception e6) {
					e6.printStackTrace();
				}
				Intent intent2 = new Intent("connectedsync");
				this.state.context.sendBroadcast(intent2);
				this.connected = true;
			} else {
				DebugLog.trace();
				this.connected = false;
			}
		} catch (Exception ignored) {
		}
	}
}
