/*
 * Plain-FTP counterpart of FtpsConnectionManager, kept as one lazily created shared instance.
 * connect builds a new FTPClient set to UNIX listing style with the device's time zone and active
 * mode, then connects and logs in. A failed login posts an ErrorEvent and returns the reply code
 * as text. After a successful login it switches to binary, sends SYST and may reconfigure for
 * Windows. It then copies the session details into AppState2, sends FEAT and starts RefreshTask(6,
 * this) on a new thread.
 */
package app.ftp2;

import android.text.TextUtils;
import android.util.Log;

import app.explorer.RefreshTask;
import org.greenrobot.eventbus.EventBus;
import app.ssh.connect.SessionListener;
import app.ssh.connect.SyncListener;
import app.util.AppState2;
import app.util.StorageHelper;

import events.ErrorEvent;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTP;

import app.debug.DebugLog;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.TimeZone;

import org.apache.commons.net.SocketClient;


public final class FtpConnectionManager {
    public static FtpConnectionManager instance;
    public SessionListener connectionListener;
    public boolean connected;
    public FTPClient client;
    public int timeout;
    public SyncListener transferListener;

    /**
     * The first call creates the instance with connected false; later calls return that same
     * object.
     */
    public static FtpConnectionManager getInstance() {
        if (instance == null) {
            FtpConnectionManager ftpConnectionManager = new FtpConnectionManager();
            instance = ftpConnectionManager;
            ftpConnectionManager.connected = false;
        }
        return instance;
    }

    /**
     * Returns the first reply line; a null array or empty array throws inside the try and yields
     * "error".
     */
    public static String getLastReply(FTPClient ftpClient) {
        String[] replies = ftpClient.getReplyStrings();
        try {
            if (replies != null && replies.length > 0) {
                for (String reply : replies) {
                }
            }
            return replies[0];
        } catch (Exception e) {
            return "error";
        }
    }

    public final String connect(String host, String user, String password, int port, String encoding, int connectTimeout) {
        String result;
        // Stored before the client exists because it is applied to the new client a few lines
        // below.
        this.timeout = connectTimeout;
        this.client = new FTPClient();
        FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
        TimeZone timeZone = TimeZone.getDefault();
        timeZone.getDisplayName(false, 0);
        DebugLog.log();
        timeZone.getID();
        DebugLog.log();
        String serverTimeZone = AppState2.getInstance().timeZone;
        DebugLog.log();
        // The device's default zone ID is used here, while the FTPS path uses AppState2's timeZone
        // instead.
        ftpClientConfig.setServerTimeZoneId(timeZone.getID());
        this.client.configure(ftpClientConfig);
        // Must follow client creation, since setEncoding writes to this.client.
        setEncoding(encoding);
        PrintCommandListener ftpLogWriter = new PrintCommandListener(new PrintWriter(System.out), true);
        this.client.addProtocolCommandListener(ftpLogWriter);
        FTPClient ftpClient2 = this.client;
        ftpClient2.setConnectTimeout(this.timeout);
        try {
            ftpClient2.setDefaultPort(port);
            ftpClient2.enterLocalActiveMode();
            // Resolving the host first makes an unresolvable name throw here, before connect, and
            // end up in the catch below.
            InetAddress.getByName(host);
            AppState2.getInstance().setConnector(this.client);
            SocketClient ftpBaseClient = this.client;
            // getDefaultPort now returns the port set above, so this connects to the caller's
            // port.
            ftpBaseClient.connect(host, ftpBaseClient.getDefaultPort());
            boolean login = this.client.login(user, password);
            this.connected = login;
            if (!login) {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = getLastReply(this.client);
                EventBus.getDefault().post(errorEvent);
                this.client.disconnect();
                // The caller receives the numeric code as text, for example "530", rather than the
                // empty string of success.
                return String.valueOf(this.client.getReplyCode());
            }
            this.client.setFileType(FTP.BINARY_FILE_TYPE);
            this.client.sendCommand("SYST", null);
            String readResponse = this.client.getReplyString();
            StorageHelper.trackSessionEvent(2, readResponse);
            StorageHelper.logAnalyticsEvent(null, "EVENT_SYST", "TYPE_FTP", readResponse);
            // Only "Windows" or "windows" is matched here; the FTPS path also accepts "WINDOWS".
            if (readResponse.contains("Windows") || readResponse.contains("windows")) {
                this.client.configure(new FTPClientConfig("WINDOWS"));
                AppState2.getInstance().passive = true;
            }
            getLastReply(this.client);
            AppState2.getInstance().host = host;
            AppState2.getInstance().timeout = port;
            AppState2.getInstance().user = user;
            AppState2.getInstance().keyPath = password;
            AppState2.getInstance().setConnector(this.client);
            AppState2.getInstance().account = "FTP";
            AppState2.getInstance().selection = encoding;
            FTP ftpProtocol = this.client;
            ftpProtocol.sendCommand("FEAT", null);
        } catch (Exception e) {
            // When AppState2 is busy, the error is not posted, and control falls through to start
            // RefreshTask and return "" as on success.
            if (AppState2.getInstance().busy) {
                result = "";
            } else {
                ErrorEvent errorEvent2 = new ErrorEvent();
                errorEvent2.message = e.getMessage();
                EventBus.getDefault().post(errorEvent2);
                return errorEvent2.message;
            }
        }
        new Thread(new RefreshTask(6, this)).start();
        result = "";
        Log.d("FtpConnection", "FTP Server Response: " + this.client.getReplyString());
        return result;
    }

    /**
     * An empty encoding or "default" in any letter case falls back to UTF-8; any other value is
     * passed to the client as given.
     */
    public final void setEncoding(String encoding) {
        if (TextUtils.isEmpty(encoding) || encoding.equalsIgnoreCase("default")) {
            this.client.setControlEncoding("UTF-8");
        } else {
            this.client.setControlEncoding(encoding);
        }
    }
}
