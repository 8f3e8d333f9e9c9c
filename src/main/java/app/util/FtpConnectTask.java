/*
 * Tests an FTP login on the thread that runs it. It gives the shared FtpConnectionManager a new
 * FTPClient, connects, logs in and posts the outcome as a ConnectionEvent on the default EventBus,
 * then logs out. A refused login posts failure with the server's last reply. Any exception posts
 * failure with its message. Success posts the last reply. Protocol commands are echoed to standard
 * output.
 */
package app.util;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;
import events.ConnectionEvent;
import app.ftp2.FtpConnectionManager;
import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import events.ErrorEvent;
import org.apache.commons.net.SocketClient;

public final class FtpConnectTask implements Runnable {
    public final String host;
    /**
     * Passed to login as the user name.
     */
    public final String code;
    /**
     * Passed to login as the password.
     */
    public final String id;
    /**
     * The control port, set as the client's default port.
     */
    public final int password;
    /**
     * Handed to manager.setEncoding.
     */
    public final String path;
    /**
     * Connect timeout in milliseconds, fixed at 8000 by the constructor.
     */
    public final int type;

    /**
     * Argument order: host, user name, password, port, encoding.
     */
    public FtpConnectTask(String str, String str2, String str3, int i, String str4) {
        this.host = str;
        this.code = str2;
        this.id = str3;
        this.password = i;
        this.path = str4;
        this.type = 8000;
    }

    @Override
    public final void run() {
        FtpConnectionManager manager = FtpConnectionManager.getInstance();
        String host = this.host;
        String code = this.code;
        String id = this.id;
        int password = this.password;
        // Each run replaces the shared manager's client, so later users of manager.client see this
        // connection.
        manager.timeout = this.type;
        manager.client = new FTPClient();
        // Listings are parsed in UNIX style, with dates in the time zone kept in AppState2.
        FTPClientConfig config = new FTPClientConfig("UNIX");
        config.setServerTimeZoneId(AppState2.getInstance().timeZone);
        manager.client.configure(config);
        manager.setEncoding(this.path);
        PrintCommandListener logWriter = new PrintCommandListener(new PrintWriter(System.out), true);
        manager.client.addProtocolCommandListener(logWriter);
        FTPClient client = manager.client;
        client.setConnectTimeout(manager.timeout);
        try {
            // The port set here is read back through getDefaultPort for connect.
            client.setDefaultPort(password);
            client.setListHiddenFiles(true);
            // EPSV is not tried on IPv4, so passive transfers there use PASV.
            client.setUseEPSVwithIPv4(false);
            // Resolving first makes an unknown host fail before connecting
            InetAddress.getByName(host);
            SocketClient baseClient = manager.client;
            baseClient.connect(host, baseClient.getDefaultPort());
            // manager.connected records the login result; false takes the failure path, which
            // posts and then returns.
            if (!(manager.connected = manager.client.login(code, id))) {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = FtpConnectionManager.getLastReply(manager.client);
                ConnectionEvent connectionEvent = new ConnectionEvent(false, errorEvent);
                EventBus.getDefault().post(connectionEvent);
                try {
                    // Logout errors are ignored because the failure event has already been posted.
                    manager.client.logout();
                } catch (Exception ignored) {
                }
                String.valueOf(manager.client.getReplyCode());
                return;
            }
            ErrorEvent errorEvent2 = new ErrorEvent();
            errorEvent2.message = FtpConnectionManager.getLastReply(manager.client);
            ConnectionEvent connectionEvent2 = new ConnectionEvent(true, errorEvent2);
            EventBus.getDefault().post(connectionEvent2);
        } catch (Exception exception) {
            ErrorEvent errorEvent3 = new ErrorEvent();
            errorEvent3.message = exception.getMessage();
            ConnectionEvent connectionEvent3 = new ConnectionEvent(false, errorEvent3);
            EventBus.getDefault().post(connectionEvent3);
            return;
        }
        // After a successful test login the session is logged out, but manager.connected stays
        // true.
        try {
            manager.client.logout();
        } catch (Exception ignored) {
        }
        FtpConnectionManager.getLastReply(manager.client);
    }
}
