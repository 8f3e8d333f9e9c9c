/*
 * Tests an FTPS login through the shared FtpsConnectionManager and reports it as a ConnectionEvent
 * on the default EventBus. It sets the manager's implicit TLS flag, timeout and strict host check,
 * then has the manager create the client. It connects and sends USER and PASS by hand. It sets
 * binary and passive mode and requests PROT P protection, choosing the commands from the SYST
 * reply, and falls back to login() if PASS was not accepted. Success is logged out before the
 * success event. A refused login or an exception posts failure. A client that cannot be created
 * instead posts a ProgressRunnable to the main thread.
 */
package app.util;

import android.content.Context;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;
import events.ConnectionEvent;
import org.apache.commons.net.PrintCommandListener;
import app.ftp2.FtpsConnectionManager;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPSClient;
import events.ErrorEvent;
import app.ftp.ProgressRunnable;
import org.apache.commons.net.ftp.FTPReply;
import app.storage.UiThread;

public final class FtpLoginTask implements Runnable {
    /**
     * Context handed to createClient.
     */
    public final Context ad;
    /**
     * Sent as USER and used as login's user name.
     */
    public final String id;
    /**
     * Port, used as both the default port and the connect port.
     */
    public final int password;
    /**
     * Sent as PASS and used as login's password.
     */
    public final String path;
    /**
     * Copied to the manager's implicitTls before the client is created.
     */
    public final boolean secure;
    /**
     * Handed to setEncoding2.
     */
    public final String encoding;
    /**
     * Connect timeout in milliseconds, fixed at 8000.
     */
    public final int type;
    /**
     * Host name, resolved, handed to createClient and connected to.
     */
    public final String url;

    /**
     * Argument order: context, host, user name, password, port, implicit TLS flag, encoding.
     */
    public FtpLoginTask(Context context, String str, String str2, String str3, int i, boolean z, String str4) {
        this.ad = context;
        this.url = str;
        this.id = str2;
        this.path = str3;
        this.password = i;
        this.secure = z;
        this.encoding = str4;
        this.type = 8000;
    }

    @Override
    public final void run() {
        FtpsConnectionManager instance2 = FtpsConnectionManager.getInstance2();
        String str = this.id;
        String str2 = this.path;
        int i2 = this.password;
        String str3 = this.encoding;
        instance2.implicitTls = this.secure;
        instance2.timeout2 = this.type;
        instance2.strictHostCheck = true;
        // implicitTls, timeout2 and strictHostCheck are all set before createClient runs.
        instance2.client = instance2.createClient(this.ad, this.url);
        if (instance2.client == null) {
            // No ConnectionEvent is posted on this path; the main-thread ProgressRunnable gets 8,
            // the manager and true.
            UiThread.runOnMainThread(new ProgressRunnable(8, instance2, true));
            return;
        }
        try {
            instance2.client.setDefaultPort(i2);
            // Resolving first makes an unknown host throw into the failure path before connect.
            InetAddress.getByName(this.url);
            PrintCommandListener logWriter = new PrintCommandListener(new PrintWriter(System.out), true);
            instance2.client.addProtocolCommandListener(logWriter);
            instance2.setEncoding2(str3);
            FTPSClient session = instance2.client;
            session.setUseClientMode(true);
            // EPSV is tried on IPv4 here, unlike the plain FTP task.
            session.setUseEPSVwithIPv4(true);
            session.setConnectTimeout(instance2.timeout2);
            // The client is registered with AppState2 before connecting.
            AppState2.getInstance().setConnector(instance2.client);
            instance2.client.connect(this.url, i2);
            // Reset before the manual USER and PASS, so a value left by an earlier run cannot
            // count.
            instance2.secureLoggedIn = false;
            instance2.client.sendCommand("USER", str);
            instance2.client.sendCommand("PASS", str2);
            // Only a 2xx reply to PASS counts. Example: 230 sets secureLoggedIn, while 331 or 530
            // leave it false for the later login() call.
            if (FTPReply.isPositiveCompletion(instance2.client.getReplyCode())) {
                instance2.secureLoggedIn = true;
            }
            instance2.client.setFileType(FTP.BINARY_FILE_TYPE);
            instance2.client.changeWorkingDirectory("/");
            instance2.client.enterLocalPassiveMode();
            // The SYST reply picks the listing parser and the form of the protection commands.
            instance2.client.sendCommand("SYST", null);
            String systemReply = instance2.client.getReplyString();
            // Any of three spellings of Windows chooses the WINDOWS parser and sets AppState2's
            // passive flag. It sends PBSZ 0 and PROT P as raw commands and then calls execPROT.
            if (systemReply.contains("Windows") || systemReply.contains("windows") || systemReply.contains("WINDOWS")) {
                instance2.client.configure(new FTPClientConfig("WINDOWS"));
                AppState2.getInstance().passive = true;
                instance2.client.sendCommand("PBSZ 0", null);
                instance2.client.getReplyString();
                instance2.client.sendCommand("PROT P", null);
                instance2.client.getReplyString();
                try {
                    instance2.client.execPROT("P");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other servers get execPBSZ(0) then execPROT("P"). Each failure is printed and
                // the login goes on.
                try {
                    instance2.client.execPBSZ(0);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    instance2.client.execPROT("P");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            FTPSClient connected = instance2.client;
            // Limits sockets opened after this call to the manager's tlsProtocol.
            connected.setEnabledProtocols(new String[]{FtpsConnectionManager.tlsProtocol});
            connected.setListHiddenFiles(true);
            connected.setKeepAlive(true);
            // login() runs only when the manual PASS was not accepted.
            if (!instance2.secureLoggedIn) {
                instance2.secureLoggedIn = instance2.client.login(str, str2);
            }
            if (!instance2.secureLoggedIn) {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = FtpsConnectionManager.getLastReply(instance2.client);
                ConnectionEvent connectionEvent = new ConnectionEvent(false, errorEvent);
                EventBus.getDefault().post(connectionEvent);
                FtpsConnectionManager.getLastReply(instance2.client);
                return;
            }
            // A successful test session is closed before success is reported, and logout errors
            // are ignored.
            try {
                instance2.client.logout();
            } catch (Exception ignored) {
            }
            ErrorEvent errorEvent2 = new ErrorEvent();
            errorEvent2.message = FtpsConnectionManager.getLastReply(instance2.client);
            ConnectionEvent connectionEvent2 = new ConnectionEvent(true, errorEvent2);
            EventBus.getDefault().post(connectionEvent2);
        } catch (Exception exception) {
            ErrorEvent errorEvent3 = new ErrorEvent();
            errorEvent3.message = exception.getMessage();
            ConnectionEvent connectionEvent3 = new ConnectionEvent(false, errorEvent3);
            EventBus.getDefault().post(connectionEvent3);
            exception.getMessage();
            return;
        }
        FtpsConnectionManager.getLastReply(instance2.client);
    }
}
