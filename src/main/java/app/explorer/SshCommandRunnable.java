/*
 * Runs a shell command over an SSH exec channel and streams its output, in one of two modes set by
 * the constructor. Mode 0 serves the SSH explorer activity: it reuses or establishes the
 * activity's session, then sends each output chunk both as a StatusEvent on the default EventBus
 * and to the main thread through SftpTask. Mode 1 serves ConnectionManager with the fixed command
 * "echo %cd%" and hands non-empty chunks to ConnectionManager.dispatchOutput. Both modes poll the
 * channel's stream, sleep a second when it is idle, and disconnect once the channel closes with
 * nothing unread.
 */
package app.explorer;

import android.text.TextUtils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import app.util.AppState2;

import java.io.InputStream;

import app.debug.DebugLog;
import events.StatusEvent;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;

public final class SshCommandRunnable implements Runnable {
    /**
     * volatile, so other threads see the channel and command values once run sets or uses them.
     */
    public volatile Channel channel;
    public volatile String command;
    /**
     * Holds the activity in mode 0 or the ConnectionManager in mode 1; run casts it according to
     * mode.
     */
    public final Object target;
    public final int mode;

    public SshCommandRunnable(RemoteExplorerActivitySSH remoteExplorerActivitySSH, String command) {
        this.mode = 0;
        this.target = remoteExplorerActivitySSH;
        this.channel = null;
        this.command = command;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // A missing session on the activity is taken from the shared app state first.
                    // If the session is still null or disconnected, connectSession is tried. A
                    // failure gets one more attempt, and that attempt's exception reaches the
                    // outer catch.
                    if (((RemoteExplorerActivitySSH) this.target).session == null) {
                        ((RemoteExplorerActivitySSH) this.target).session = AppState2.getInstance().session;
                    }
                    if (((RemoteExplorerActivitySSH) this.target).session == null || !((RemoteExplorerActivitySSH) this.target).session.isConnected()) {
                        try {
                            ((RemoteExplorerActivitySSH) this.target).connectSession();
                        } catch (Exception ignored) {
                            ((RemoteExplorerActivitySSH) this.target).connectSession();
                        }
                    }
                    this.channel = ((RemoteExplorerActivitySSH) this.target).session.openChannel("exec");
                    // A null input stream means nothing local is fed to the command's stdin.
                    this.channel.setInputStream(null);
                    ((ChannelExec) this.channel).setCommand(this.command);
                    this.channel.setInputStream(null);
                    // Route the command's error output to System.err
                    ((ChannelExec) this.channel).setErrStream(System.err);
                    // The stream is obtained before connect(0), which connects with no timeout, so
                    // output produced as the command starts is captured.
                    InputStream inputStream = this.channel.getInputStream();
                    this.channel.connect(0);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        if (inputStream.available() > 0) {
                            // Reads at most 1024 bytes per chunk, decoded with the platform
                            // default charset.
                            int read = inputStream.read(buffer, 0, 1024);
                            if (read >= 0) {
                                String output = new String(buffer, 0, read);
                                StatusEvent statusEvent = new StatusEvent();
                                statusEvent.message = output;
                                org.greenrobot.eventbus.EventBus.getDefault().post(statusEvent);
                                UiThread.runOnMain(new SftpTask(this, 9, output));
                                // After a chunk the loop reads again at once without sleeping, so
                                // a busy stream is drained quickly.
                                continue;
                            }
                        }
                        // Once the channel is closed, leftover bytes are still drained; only an
                        // empty stream ends the loop with a disconnect.
                        if (this.channel.isClosed()) {
                            if (inputStream.available() > 0) {
                                continue;
                            }
                            this.channel.disconnect();
                            return;
                        }
                        try {
                            // With nothing to read and the channel open, the loop waits one
                            // second; an interrupt is caught and polling continues.
                            Thread.sleep(1000L);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the second failed connect, is printed and ends the
                    // run with no output event.
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    // Mode 1 takes a missing session from the shared app state and makes no
                    // connection attempt of its own.
                    if (((ConnectionManager) this.target).session == null) {
                        ((ConnectionManager) this.target).session = AppState2.getInstance().session;
                    }
                    this.channel = ((ConnectionManager) this.target).session.openChannel("exec");
                    this.channel.setInputStream(null);
                    ((ChannelExec) this.channel).setCommand(this.command);
                    this.channel.setInputStream(null);
                    // Route the command's error output to System.err
                    ((ChannelExec) this.channel).setErrStream(System.err);
                    InputStream inputStream = this.channel.getInputStream();
                    this.channel.connect(0);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        if (inputStream.available() > 0) {
                            int read = inputStream.read(buffer, 0, 1024);
                            if (read >= 0) {
                                String output = new String(buffer, 0, read);
                                DebugLog.flush();
                                // Empty chunks are skipped; each non-empty chunk goes to the
                                // static dispatchOutput.
                                if (!TextUtils.isEmpty(output)) {
                                    ConnectionManager connectionManager = (ConnectionManager) this.target;
                                    connectionManager.getClass();
                                    ConnectionManager.dispatchOutput(output);
                                }
                                continue;
                            }
                        }
                        if (this.channel.isClosed()) {
                            if (inputStream.available() > 0) {
                                continue;
                            }
                            int exitStatus = this.channel.getExitStatus();
                            DebugLog.flush();
                            this.channel.disconnect();
                            return;
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    public SshCommandRunnable(ConnectionManager connectionManager) {
        // Mode 1 fixes the command to "echo %cd%" and leaves the channel null until run opens it.
        this.mode = 1;
        this.target = connectionManager;
        this.channel = null;
        this.command = "echo %cd%";
    }
}
