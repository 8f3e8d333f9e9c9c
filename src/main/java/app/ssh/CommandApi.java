/*
 * submit opens an exec channel on the shared session from AppState2 and runs one command with no
 * standard input. It then polls the output and error streams until the channel has closed and both
 * are drained, passing each chunk on through the task. The calling thread is blocked until the
 * command ends.
 */
package app.ssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import java.io.InputStream;

import app.listeners.UiTask;
import app.receiver.ReceiverListener;
import app.util.AppState2;

/**
 * Runs a console command on the server of the open SSH session (over an exec channel) and hands
 * its output, standard and error, to the task as it arrives: its "shell_callback" broadcast reaches
 * the explorer's log and the fullscreen console.
 */
public final class CommandApi {

    public final void submit(ReceiverListener listener, UiTask task, String command) throws Exception {
        Session session = AppState2.getInstance().session;
        // Without a live session nothing runs, and only the listener gets the notice, not the
        // task.
        if (session == null || !session.isConnected()) {
            listener.onOutput("Not connected!\n");
            return;
        }
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        channel.setCommand(command);
        channel.setInputStream(null);
        InputStream output = channel.getInputStream();
        InputStream errors = channel.getErrStream();
        channel.connect();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                // The non-short-circuit | reads both streams every round, so a busy standard
                // output cannot starve the error stream.
                boolean read = forward(output, buffer, task) | forward(errors, buffer, task);
                // Ends only when a round read nothing, the channel is closed and neither stream
                // holds bytes, so output still buffered after close is forwarded.
                if (!read && channel.isClosed() && output.available() == 0 && errors.available() == 0) {
                    break;
                }
                if (!read) {
                    // Sleeps 100 ms only after empty rounds, polling without spinning.
                    Thread.sleep(100);
                }
            }
        } finally {
            channel.disconnect();
        }
    }

    private static boolean forward(InputStream in, byte[] buffer, UiTask task) throws Exception {
        if (in.available() <= 0) {
            return false;
        }
        int n = in.read(buffer, 0, buffer.length);
        if (n > 0) {
            // Each chunk of up to 1024 bytes is decoded alone with the platform default charset.
            task.sendShellCallback(new String(buffer, 0, n));
        }
        return n > 0;
    }
}
