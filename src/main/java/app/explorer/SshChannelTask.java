/*
 * Starts an SFTP scan over the given channel for the connect task's entry, using the activity's
 * current remote path as read when run() executes.
 */
package app.explorer;

import com.jcraft.jsch.Channel;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class SshChannelTask implements Runnable {
    public final Channel channel;
    public final SftpConnectTask holder;

    public SshChannelTask(SftpConnectTask sshTaskContext, Channel channel) {
        this.holder = sshTaskContext;
        this.channel = channel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoteExplorerActivitySSH remoteExplorerActivitySSH = this.holder.activity;
        FileInfoDialogs.startSftpScan(remoteExplorerActivitySSH, remoteExplorerActivitySSH.currentRemotePath, this.holder.entry, this.channel);
    }
}
