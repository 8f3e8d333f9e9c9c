/*
 * Opens an SFTP channel on the explorer's JSch session, taking the shared session from AppState2
 * when the activity has none and calling connectSession when it is missing or disconnected. A
 * JSchException is printed and leaves channel null, or holding an unconnected channel if only
 * connect failed.
 */
package app.explorer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import app.util.AppState2;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class SftpChannelOpener implements Runnable {

    public final RemoteExplorerActivitySSH activity;

    public volatile Channel channel;

    public SftpChannelOpener(RemoteExplorerActivitySSH activity) {
        this.activity = activity;
        this.channel = null;
    }

    @Override
    public void run() {

        try {
            if (activity.session == null) activity.session = AppState2.getInstance().session;
            if (activity.session == null || !activity.session.isConnected()) {
                activity.connectSession();
            }
            channel = activity.session.openChannel("sftp");
            channel.setInputStream(null);
            channel.connect(0);
            ChannelSftp channelSftp = (ChannelSftp) channel;
        } catch (JSchException e) {
            e.printStackTrace();
        }
    }

}
