/*
 * Opens a public-key SSH session through JSch for the host, port and user held in a
 * ConnectionManager, and reports the outcome on the default EventBus as a ConnectionEvent. The
 * constructor only stores the manager and key path, and run does the work. On its first pass run
 * starts a one-second tick timer, then builds the session, checks the key file, adds the identity
 * and connects. Success and failures post an event, and failures cancel the timer.
 */
package ssh;

import app.util.PeriodicTickTask;

import com.jcraft.jsch.JSch;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;

import app.debug.DebugLog;

import org.greenrobot.eventbus.EventBus;

import events.ConnectionEvent;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;
import java.util.Timer;

import events.ErrorEvent;

import app.ssh.connect.ConnectionManager;

public final class SshConnectTask implements Runnable {
    /**
     * Holds the ConnectionManager as Object, so each use casts it back; run reads and writes its
     * context, session, failed flag and connect thread.
     */
    public final Object connection;
    public final Comparable keyPath;
    public int retries;
    /**
     * Ensures the timer is scheduled only once per task, even when the loop runs again.
     */
    public boolean timerStarted;
    public final Object timer;

    /**
     * The timer is created here but not started; scheduling waits for the first pass of run.
     */
    public SshConnectTask(ConnectionManager connectionManager, String keyPath) {
        this.connection = connectionManager;
        this.retries = 0;
        this.timerStarted = false;
        this.timer = new Timer();
        this.keyPath = keyPath;
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
    }

    @Override
    public final void run() {
        ConnectionManager manager = (ConnectionManager) this.connection;
        // The known_hosts path and the connected string below are both read from this context, so
        // a missing one is filled from the application context.
        if (manager.context == null) {
            App app = App.getInstance();
            app.getClass();
            manager.context = App.createdInstance.getApplicationContext();
        }

        ((ConnectionManager) this.connection).failed = Boolean.FALSE;

        // retries until a connection succeeds or the thread is interrupted
        while (true) {
            Thread worker = ((ConnectionManager) this.connection).connectThread;
            // Thread.interrupted also clears the flag.
            if (Thread.interrupted()) {
                return;
            }

            if (!this.timerStarted) {
                // Ticks start at once and repeat every 1000 ms on the timer's thread until a
                // failure cancels it.
                this.timerStarted = true;
                ((Timer) this.timer).scheduleAtFixedRate(new PeriodicTickTask(7, this), 0L, 1000L);
            }

            JSch.setLogger(((ConnectionManager) this.connection).logger);
            JSch jsch = new JSch();

            try {
                ConnectionManager current = (ConnectionManager) this.connection;
                // With StrictHostKeyChecking set to yes, the host key must already be in this file
                // or connect fails.
                jsch.setKnownHosts(current.context.getApplicationInfo().dataDir + "/known_hosts");
                String username = current.info.user;
                int port = current.info.port;
                current.session = jsch.getSession(username, current.info.host, port);
                Properties properties = new Properties();
                properties.setProperty("StrictHostKeyChecking", "yes");
                properties.setProperty("PreferredAuthentications", "publickey");
                ((ConnectionManager) this.connection).session.setConfig(properties);
                // A missing key goes to the outer catch, which posts its message and returns
                // without connecting.
                if (!(new File((String) this.keyPath)).exists()) {
                    throw new Exception("private key file not found");
                }

                DebugLog.log();
                byte[] passphraseBytes = ((ConnectionManager) this.connection).info.password.getBytes();
                Serializable passphrase = ((ConnectionManager) this.connection).info.password;
                DebugLog.log();
                passphraseBytes.toString();
                DebugLog.log();
                properties.getProperty("PreferredAuthentications");
                DebugLog.log();
                // The stored password bytes serve as the key's passphrase.
                jsch.addIdentity((String) this.keyPath, passphraseBytes);
                ConnectionManager target = (ConnectionManager) this.connection;
                target.session.setTimeout(target.timeout);

                try {
                    ((ConnectionManager) this.connection).session.connect();
                    ((ConnectionManager) this.connection).failed = Boolean.FALSE;
                } catch (Exception connectError) {
                    DebugLog.log();
                    DebugLog.log();
                    ErrorEvent failureMessage = new ErrorEvent();

                    try {
                        // A null cause makes toString throw, so the message is used instead; a
                        // cause "java.net.ConnectException: refused" becomes "ConnectException:
                        // refused".
                        failureMessage.message = connectError.getCause().toString().replace("java.net.", "");
                    } catch (Exception causeError) {
                        failureMessage.message = connectError.getMessage().replace("com.jcraft.jsch.JSchException: ", "");
                    }

                    ((ConnectionManager) this.connection).connectThread.interrupt();

                    try {
                        ((Timer) this.timer).cancel();
                    } catch (Exception ignored) {
                    }

                    connectError.getMessage();
                    DebugLog.log();
                    ConnectionEvent failureEvent = new ConnectionEvent(false, failureMessage);
                    EventBus.getDefault().post(failureEvent);
                }

                // After a failed connect the loop returns to the interrupt check; if this runs on
                // the connect thread, the interrupt set above makes that check return.
                if (!((ConnectionManager) this.connection).session.isConnected()) {
                    continue;
                }

                boolean isConnected = ((ConnectionManager) this.connection).session.isConnected();
                DebugLog.log();
                ErrorEvent connectedMessage = new ErrorEvent();
                // Success posts the localized connected text, then the session is disconnected and
                // run returns.
                connectedMessage.message = ((ConnectionManager) this.connection).context.getResources().getString(R.string.connected);
                ConnectionEvent connectedEvent = new ConnectionEvent(true, connectedMessage);
                EventBus.getDefault().post(connectedEvent);
                ((ConnectionManager) this.connection).session.disconnect();
            } catch (Exception error) {
                DebugLog.log();
                error.getMessage();
                DebugLog.log();
                Objects.toString(error.getCause());
                DebugLog.log();

                // Any exception from cancel is ignored so the failure event is still posted.
                try {
                    ((Timer) this.timer).cancel();
                } catch (Exception ignored) {
                }

                ErrorEvent failureMessage = new ErrorEvent();
                failureMessage.message = error.getMessage();
                EventBus.getDefault().post(new ConnectionEvent(false, failureMessage));
                return;
            }

            // Only the continue above repeats the loop; the other paths end here or in the catch.
            return;
        }
    }
}
