/*
 * Starts itself from the constructor when given a process, as a daemon thread that never keeps the
 * process alive. It passes each line of the shell's standard output to the callback until end of
 * stream or an error.
 */
package app.ssh;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the output of an SshSession's shell on its own thread and hands each line to the session's
 * Callback; the end of the stream is reported once through onStreamDied.
 */
public final class StreamReader extends Thread {
    public volatile boolean alive;
    public final Process shell;
    public final Callback callback;

    public StreamReader(Process shell, Callback callback) {
        this.shell = shell;
        this.callback = callback;
        // Without a process, alive starts false and no thread runs, so SshSession.run returns null
        // at once.
        this.alive = shell != null;
        setDaemon(true);
        if (this.alive) {
            start();
        }
    }

    @Override
    public final void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.shell.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                this.callback.onStreamInput(line);
            }
        } catch (Exception ignored) {
        }
        // alive is cleared before onStreamDied, so the callback already sees the reader as dead. A
        // read error ends the loop just as end of stream does.
        this.alive = false;
        this.callback.onStreamDied();
    }
}
