/*
 * session and file must both be set before setModes. Each mode runs one "mount -o remount" command
 * through the session, in the order given, on the file's mount point.
 */
package app.ssh.model;

import app.ssh.SshSession;

/**
 * Remounts the file system that holds file through the session's (root) shell, e.g. read-write
 * before the editor writes a file it may not write itself.
 */
public final class SafRequest {
    public SshSession session;
    public SafFile file;

    /** Remounts with each mode in turn ("rw", "ro"); nothing happens when no mount point holds the file. */
    public final void setModes(String[] modes) {
        String mountPoint = this.file.mountPoint();
        if (mountPoint == null) {
            return;
        }
        for (String mode : modes) {
            // Results are not checked, so every mode is run even after a remount fails.
            this.session.run(new String[]{"mount -o remount," + mode + " " + SafFile.quote(mountPoint)}, null, null);
        }
    }
}
