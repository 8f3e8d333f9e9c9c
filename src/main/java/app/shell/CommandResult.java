/*
 * Holds what a batch of SshSession commands wrote, one array entry per line, with exitCode left
 * null when the echoed code was not a number.
 */
package app.shell;

/**
 * The output lines of commands run in an SshSession and their exit code.
 */
public class CommandResult {
    public final String[] lines;
    public Integer exitCode;

    public CommandResult(String[] lines) {
        this.lines = lines;
    }

    /**
     * The last line written, or null when the commands wrote nothing.
     */
    public final String getOutput() {
        // A null array and an empty one both give null.
        return this.lines == null || this.lines.length == 0 ? null : this.lines[this.lines.length - 1];
    }
}
