/*
 * Opens an SFTP channel on the activity's SSH session and passes the connected channel, with this
 * task, to an SshChannelTask through UiThread.runInBackground. When the activity has no session it
 * takes the one in AppState2, and it calls connectSession when the session is still missing or not
 * connected. Any exception is printed and the task ends.
 */
package app.explorer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;

import app.storage.UiThread;
import app.util.AppState2;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class SftpConnectTask implements Runnable {
    public final RemoteExplorerActivitySSH activity;
    public final ChannelSftp.LsEntry entry;

    public SftpConnectTask(RemoteExplorerActivitySSH remoteExplorerActivity, ChannelSftp.LsEntry lsEntry) {
        this.activity = remoteExplorerActivity;
        this.entry = lsEntry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            if (this.activity.session == null) {
                this.activity.session = AppState2.current().session;
            }
            // Checked again after the fallback, because the session taken from AppState2 may
            // itself be null or disconnected.
            if (this.activity.session == null || !this.activity.session.isConnected()) {
                this.activity.connectSession();
            }
            Channel channel = this.activity.session.openChannel("sftp");
            channel.setInputStream(null);
            channel.connect(0);
            ChannelSftp sftp = (ChannelSftp) channel;
            UiThread.runInBackground(new SshChannelTask(this, channel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
