/*
 * The constructor starts the shell process and attaches a StreamReader whose Callback fills output
 * line by line, then checks that the shell answers "echo connected". run() is synchronized, so one
 * batch at a time owns output. It clears the list, writes the commands plus an echo of a numbered
 * marker and $?, and polls output every 10 ms until that marker line shows up. close() asks the
 * shell to exit, then destroys the process.
 */
package app.ssh;

import app.shell.CommandResult;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * A local shell kept open for several commands: "su" when root is asked for, else "sh". The editor
 * writes files it may not write itself through it. Output arrives through StreamReader and the
 * session's Callback into output; run() waits for the end marker it echoes after the commands.
 */
public final class SshSession {
    public static final String TAG = "SshSession";
    /**
     * Prefix of the end line; each run adds its own count, so a late marker from an earlier,
     * timed-out run is not taken for the current one.
     */
    private static final String MARKER = "--end-of-commands--";

    public volatile boolean connected;
    public final HashSet listeners = new HashSet();
    /**
     * Filled from the reader thread and read in run, so every walk over it holds its lock.
     */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    public Process shell;
    public StreamReader reader;
    /**
     * Makes each marker unique and is changed only inside synchronized run.
     */
    private int runs;

    public SshSession(boolean root) {
        try {
            this.shell = Runtime.getRuntime().exec(root ? "su" : "sh");
            this.reader = new StreamReader(this.shell, new Callback(0, this));
            CommandResult result = run(new String[]{"echo connected"}, null, null);
            // True only if "connected" came back as the last line before the marker.
            this.connected = result != null && "connected".equals(result.getOutput());
        } catch (Exception e) {
            this.connected = false;
        }
    }

    /**
     * Runs the commands and returns what they wrote with the exit code of the last one, or null
     * when the shell is gone, the wait (timeoutMs, null: 30 s) runs out, or resultCodes is given
     * and does not hold the exit code.
     */
    public final synchronized CommandResult run(String[] commands, Integer[] resultCodes, Integer timeoutMs) {
        // With a dead reader the marker can never arrive, so nothing is written.
        if (this.shell == null || this.reader == null || !this.reader.alive) {
            return null;
        }
        synchronized (this.output) {
            // Drops lines left from earlier runs before the new marker is sent.
            this.output.clear();
        }
        // The trailing space separates count and exit code: run 3 expects "--end-of-commands--3
        // 0", and the space also keeps run 3 from matching the line of run 31.
        String marker = MARKER + (++this.runs) + ' ';
        try {
            OutputStream in = this.shell.getOutputStream();
            StringBuilder script = new StringBuilder();
            for (String command : commands) {
                script.append(command).append('\n');
            }
            // $? is the status of the last command only.
            script.append("echo ").append(marker).append("$?\n");
            in.write(script.toString().getBytes());
            in.flush();
        } catch (Exception e) {
            return null;
        }
        // Deadline in wall-clock milliseconds, 30000 from now when timeoutMs is null.
        long end = System.currentTimeMillis() + (timeoutMs == null ? 30000 : timeoutMs);
        while (System.currentTimeMillis() < end && this.reader.alive) {
            synchronized (this.output) {
                int start = 0;
                for (int i = 0; i < this.output.size(); i++) {
                    String line = this.output.get(i);
                    // An older run's marker moves start past itself, so only lines after it count
                    // for this run.
                    if (!line.startsWith(marker) && line.startsWith(MARKER)) {
                        start = i + 1;
                    } else if (line.startsWith(marker)) {
                        // Copies the lines between start and this run's marker. exitCode stays
                        // null when the text after the marker is not a number.
                        CommandResult result = new CommandResult(this.output.subList(start, i).toArray(new String[0]));
                        try {
                            result.exitCode = Integer.valueOf(line.substring(marker.length()).trim());
                        } catch (NumberFormatException ignored) {
                        }
                        // resultCodes acts as a whitelist, and a null exit code passes only if the
                        // array holds null.
                        if (resultCodes != null && !Arrays.asList(resultCodes).contains(result.exitCode)) {
                            return null;
                        }
                        return result;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with null, as a timeout does.
                return null;
            }
        }
        return null;
    }

    /**
     * Expects a started shell. "exit" is sent first so the shell can end on its own, and a failed
     * write still leads to destroy.
     */
    public final void close() {
        this.connected = false;
        try {
            this.shell.getOutputStream().write("exit\n".getBytes());
            this.shell.getOutputStream().flush();
        } catch (Exception ignored) {
        }
        this.shell.destroy();
    }
}
