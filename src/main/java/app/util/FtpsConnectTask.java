package app.util;

import android.content.Context;

import org.apache.commons.net.ftp.FTPSClient;
import org.greenrobot.eventbus.EventBus;

import app.ftp2.FtpsConnectionManager;
import events.ConnectionEvent;
import events.ErrorEvent;

/**
 * Checks an FTPS login, as FtpConnectTask does for FTP: connects (implicit TLS when secure is
 * set), logs in, posts one ConnectionEvent with the outcome, then logs out.
 */
public final class FtpsConnectTask implements Runnable {
    public final Context context;
    public final String host;
    public final String user;
    public final String password;
    public final int port;
    public final boolean secure;
    public final String directory;

    public FtpsConnectTask(Context context, String host, String user, String password, int port, boolean secure, String directory) {
        this.context = context;
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.secure = secure;
        this.directory = directory;
    }

    @Override
    public final void run() {
        FTPSClient client = new FTPSClient(secure);
        client.setConnectTimeout(8000);
        ErrorEvent errorEvent = new ErrorEvent();
        try {
            client.connect(host, port);
            boolean loggedIn = client.login(user, password);
            errorEvent.message = FtpsConnectionManager.getLastReply(client);
            EventBus.getDefault().post(new ConnectionEvent(loggedIn, errorEvent));
        } catch (Exception exception) {
            errorEvent.message = exception.getMessage();
            EventBus.getDefault().post(new ConnectionEvent(false, errorEvent));
            return;
        }
        try {
            client.logout();
            client.disconnect();
        } catch (Exception ignored) {
        }
    }
}
