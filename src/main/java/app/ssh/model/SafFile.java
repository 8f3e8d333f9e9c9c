/*
 * Pairs a path with the shell session that acts on it. mountPoint reads /proc/mounts directly,
 * without the shell. createMatcher stages the text in a temporary file, has the session's shell
 * cat it over path, and wraps the result in an ExitCodeMatcher. The temporary file is always
 * deleted afterwards.
 */
package app.ssh.model;

import app.shell.CommandResult;
import app.ssh.ExitCodeMatcher;
import app.ssh.SshSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A file the app may not write itself, reached through a (root) shell session.
 */
public final class SafFile {
    public final SshSession session;
    public final String path;

    public SafFile(SshSession session, String path) {
        this.session = session;
        this.path = path;
    }

    /** The mount point that holds path (the longest one in /proc/mounts), or null. */
    public final String mountPoint() {
        String best = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are space-separated: device, mount point, type and options, as in
                // "/dev/block/dm-0 /system ext4 ro".
                String[] fields = line.split(" ");
                if (fields.length < 2) {
                    continue;
                }
                String point = fields[1];
                // A slash is added before the prefix test, so /data holds /data/app.txt but not
                // /database/x, while / holds every absolute path.
                boolean holds = path.equals(point) || path.startsWith(point.endsWith("/") ? point : point + "/");
                // The longest match wins, so /data/media beats /data for /data/media/0/a.txt.
                if (holds && (best == null || point.length() > best.length())) {
                    best = point;
                }
            }
        } catch (IOException e) {
            // A read error gives null, the same as no match.
            return null;
        }
        return best;
    }

    /**
     * Writes text (UTF-8) over the file through the shell: a temporary copy is cat'ed onto it, so the
     * file keeps its owner and mode. The matcher holds the copy's exit code and 0 as the good one;
     * null when the copy could not be made.
     */
    public final ExitCodeMatcher createMatcher(String text) {
        File temp = null;
        try {
            // The text is written here first, so only the cat needs the shell's rights.
            temp = File.createTempFile("edit", ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // No accepted codes are passed, so run returns the result whatever the exit code, and
            // null on timeout or a dead shell.
            CommandResult result = session.run(new String[]{"cat " + quote(temp.getPath()) + " > " + quote(path)}, null, null);
            ExitCodeMatcher matcher = new ExitCodeMatcher(result == null ? null : result.lines);
            // expected becomes -1 when run gave no result or no numeric exit code, so it never
            // equals the good code 0.
            matcher.expected = result == null || result.exitCode == null ? -1 : result.exitCode;
            matcher.candidates = new Integer[]{0};
            return matcher;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (temp != null) {
                // Runs in finally, after run has seen the end marker, so the cat is done whether
                // or not the copy worked.
                temp.delete();
            }
        }
    }

    /** The path as one shell word. */
    static String quote(String path) {
        // Wraps the path in single quotes and turns each ' into '\'' (close, escaped quote,
        // reopen), so it's.txt becomes 'it'\''s.txt'.
        return "'" + path.replace("'", "'\\''") + "'";
    }
}
