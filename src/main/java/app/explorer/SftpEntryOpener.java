/*
 * Runnable that takes the SFTP listing entry at the activity's selected index. It starts a
 * FileInfoDialogs scan of that entry, using the activity's current remote path and the channel
 * given at construction.
 */
package app.explorer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class SftpEntryOpener implements Runnable {
    public final RemoteExplorerRunnable owner;
    public final Channel channel;

    public SftpEntryOpener(RemoteExplorerRunnable owner, Channel channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final void run() {
        // The cast expects the adapter's item at selectedIndex to be a ChannelSftp.LsEntry.
        ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) owner.activity.fileAdapter.items.get(owner.activity.selectedIndex);
        RemoteExplorerActivitySSH activity = owner.activity;
        FileInfoDialogs.startSftpScan(activity, activity.currentRemotePath, entry, channel);
    }
}
