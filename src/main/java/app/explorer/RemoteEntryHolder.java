/*
 * Groups one SFTP listing entry with its path and the SSH explorer activity; it has no logic, and
 * each field is fixed at construction.
 */
package app.explorer;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class RemoteEntryHolder {
    public final ChannelSftp.LsEntry entry;
    public final String path;
    public final RemoteExplorerActivitySSH owner;

    public RemoteEntryHolder(final ChannelSftp.LsEntry entry, RemoteExplorerActivitySSH ownerRef, String path) {
        this.owner = ownerRef;

        this.entry = entry;
        this.path = path;
    }
}
