/*
 * Manages one shared FTPS session with a known-hosts check on the server certificate. connect
 * first calls createClient, which loads known_hosts_ftps into knownHosts and installs a
 * CertificateVerifier. During the TLS handshake inside client.connect, that verifier sets the
 * fingerprints and unknownHost. Login, PBSZ/PROT, the AppState2 updates and RefreshTask(7, this)
 * follow only when unknownHost is true or strictHostCheck is false. Otherwise an "Unknown host"
 * exception stores the pending connection in AppState2 and hands control to the UI for
 * confirmation. knownHosts and unknownHost are reset on the failure and unknown-host paths so the
 * next attempt starts fresh.
 */
package app.ftp2;

import android.content.Context;
import android.text.TextUtils;

import app.explorer.MultiActionRunnable;
import app.explorer.RefreshTask;
import app.ftp.ProgressRunnable;
import org.greenrobot.eventbus.EventBus;
import app.ssh.connect.SessionListener;
import app.ssh.connect.SyncListener;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.App;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import events.ErrorEvent;

import org.apache.commons.net.ftp.FTPReply;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;


public final class FtpsConnectionManager {
    /**
     * Shared by all instances; createClient replaces an empty value with "TLSv1.2".
     */
    public static String tlsProtocol = "";
    public static FtpsConnectionManager instance;
    public FTPSClient client;
    public SessionListener connectionListener;
    public boolean implicitTls;
    /**
     * Lines of known_hosts_ftps in "host SHA1HEX" form, appended by createClient and searched by
     * CertificateVerifier.
     */
    public List knownHosts;
    public boolean secureLoggedIn;

    public String sha1Fingerprint;
    public String sha256Fingerprint;
    public String subjectDn;
    public int timeout2;
    public SyncListener transferListener;
    public boolean strictHostCheck;
    /**
     * Set to true by CertificateVerifier when a known-hosts line matches, so true here means the
     * host is recognised.
     */
    public boolean unknownHost;
    /**
     * Message shown after SSLContext.getInstance fails; createClient then returns null.
     */
    public String tlsError;

    /**
     * manager.getClass() only throws NullPointerException for a null manager. The digest of the
     * DER encoding becomes uppercase hex, two characters per byte. For example, byte 0x3A gives
     * value 58; (58 & 240) >> 4 = 3 gives '3' and 58 & 15 = 10 gives 'A'. SHA1 yields 40
     * characters and SHA256 yields 64; an unknown algorithm or encoding failure yields "".
     */
    public static String computeDigest(FtpsConnectionManager manager, String algorithm, X509Certificate certificate) {
        manager.getClass();
        String hex = "";
        try {
            byte[] encoded = certificate.getEncoded();
            byte[] digest = MessageDigest.getInstance(algorithm).digest(encoded);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
                int value = digest[i] & 255;
                stringBuffer.append(hexDigits[(value & 240) >> 4]);
                stringBuffer.append(hexDigits[value & 15]);
            }
            hex = stringBuffer.toString();
            return hex;
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return hex;
        }
    }

    /**
     * First-call defaults: strict checking is on, no host is recognised yet and all fingerprint
     * strings are empty.
     */
    public static FtpsConnectionManager getInstance2() {
        if (instance == null) {
            FtpsConnectionManager ftpsConnectionManager = new FtpsConnectionManager();
            ftpsConnectionManager.secureLoggedIn = false;
            ftpsConnectionManager.strictHostCheck = true;
            ftpsConnectionManager.unknownHost = false;
            ftpsConnectionManager.sha1Fingerprint = "";
            ftpsConnectionManager.sha256Fingerprint = "";
            ftpsConnectionManager.subjectDn = "";
            ftpsConnectionManager.knownHosts = new ArrayList();
            ftpsConnectionManager.implicitTls = false;
            ftpsConnectionManager.tlsError = "";
            instance = ftpsConnectionManager;
        }
        return instance;
    }

    public static String getLastReply(FTPSClient ftpsSession) {
        try {
            String[] replies = ftpsSession.getReplyStrings();
            if (replies != null && replies.length > 0) {
                for (String reply : replies) {
                }
            }
            return replies[0];
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    public static String toColonHex(FtpsConnectionManager manager, String hex) {
        manager.getClass();
        // The regex appends a colon after every pair of characters, so "3A4B" becomes "3A:4B:" and
        // an odd-length "3A4" becomes "3A:4".
        String withColons = hex.replaceAll("..", "$0:");
        return withColons.endsWith(":") ? q41.m(withColons, 1, 0) : withColons;
    }

    public final String connect(Context context, String host, String user, String password, int port, boolean implicit, String encoding, int connectTimeout) {
        Context applicationContext = context;
        if (applicationContext == null) {
            AppState2.getInstance().getApp().getClass();
            applicationContext = App.createdInstance.getApplicationContext();
        }
        // Both values must be set before createClient, which reads implicitTls to build the
        // FTPSClient.
        this.implicitTls = implicit;
        this.timeout2 = connectTimeout;
        FTPSClient createdSession = createClient(applicationContext, host);
        this.client = createdSession;
        // A null client means the SSLContext could not be created; tlsError then holds the
        // message.
        if (createdSession == null) {
            UiThread.runOnMainThread(new ProgressRunnable(8, this, false));
            return "error";
        }
        FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
        ftpClientConfig.setServerTimeZoneId(AppState2.getInstance().timeZone);
        this.client.configure(ftpClientConfig);
        try {
            this.client.setDefaultPort(port);
            InetAddress.getByName(host);
            PrintCommandListener ftpLogWriter = new PrintCommandListener(new PrintWriter(System.out), true);
            this.client.addProtocolCommandListener(ftpLogWriter);
            setEncoding2(encoding);
            FTPSClient ftpsSession = this.client;
            // Client mode makes this side start the TLS handshake, which is when
            // CertificateVerifier runs.
            ftpsSession.setUseClientMode(true);
            ftpsSession.enterLocalPassiveMode();
            ftpsSession.setConnectTimeout(this.timeout2);
            AppState2.getInstance().setConnector(this.client);
            try {
                this.client.connect(host, port);
            } catch (Exception e) {
                // Exception(Throwable) takes cause.toString() as its message, so the catch below
                // sees text such as "java.net.ConnectException: ...", never "Unknown host".
                throw new Exception(e);
            }
            int connectReplyCode = this.client.getReplyCode();
            FTPSClient ftpsSession2 = this.client;
            // The server's fingerprint is checked against the known-hosts list before any credentials are sent.
            if (!this.unknownHost && this.strictHostCheck) {
                this.unknownHost = false;
                // Replacing the list after clearing it means the next createClient reloads the
                // file into an empty list.
                this.knownHosts.clear();
                this.knownHosts = new ArrayList();
                throw new Exception("Unknown host");
            }
            this.secureLoggedIn = false;
            // Raw USER and PASS are sent first; only a 2xx reply to PASS counts as logged in, and
            // otherwise login() is tried again further down.
            this.client.sendCommand("USER", user);
            this.client.sendCommand("PASS", password);
            if (FTPReply.isPositiveCompletion(this.client.getReplyCode())) {
                this.secureLoggedIn = true;
            }
            this.client.setFileType(FTP.BINARY_FILE_TYPE);
            this.client.changeWorkingDirectory("/");
            this.client.enterLocalPassiveMode();
            this.client.sendCommand("SYST", null);
            String readResponse = this.client.getReplyString();
            StorageHelper.logAnalyticsEvent(null, "EVENT_SYST", "TYPE_FTPS", readResponse);
            // Windows servers receive raw "PBSZ 0" and "PROT P" followed by execPROT; other
            // servers get execPBSZ(0) and execPROT("P"). In both branches failures are only
            // printed.
            if (readResponse.contains("Windows") || readResponse.contains("windows") || readResponse.contains("WINDOWS")) {
                this.client.configure(new FTPClientConfig("WINDOWS"));
                AppState2.getInstance().passive = true;
                FTPSClient ftpsSession3 = this.client;
                ftpsSession3.sendCommand("PBSZ 0", null);
                String pbszReply = this.client.getReplyString();
                FTPSClient ftpsSession4 = this.client;
                ftpsSession4.sendCommand("PROT P", null);
                String protReply = this.client.getReplyString();
                try {
                    this.client.execPROT("P");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    this.client.execPBSZ(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.client.execPROT("P");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.client.setFileType(FTP.BINARY_FILE_TYPE);
            this.client.setKeepAlive(true);
            AppState2.getInstance().setUploader(this.client);
            AppState2.getInstance().host = host;
            AppState2.getInstance().timeout = port;
            AppState2.getInstance().selection = encoding;
            AppState2.getInstance().user = user;
            AppState2.getInstance().keyPath = password;
            AppState2.getInstance().account = "FTPS";
            // A server whose fingerprint is not in the known-hosts list is reported as "Unknown host"
            // so that the user can confirm it.
            if (this.unknownHost || !this.strictHostCheck) {
                if (!this.secureLoggedIn) {
                    this.secureLoggedIn = this.client.login(user, password);
                }
                if (!this.secureLoggedIn) {
                    FTPSClient ftpsSession5 = this.client;
                    // 503 is the reply for a bad command sequence; in that case one more login is
                    // attempted.
                    if (ftpsSession5.getReplyCode() == 503) {
                        this.secureLoggedIn = ftpsSession5.login(user, password);
                    }
                    if (!this.secureLoggedIn) {
                        ErrorEvent errorEvent = new ErrorEvent();
                        errorEvent.message = getLastReply(this.client);
                        EventBus.getDefault().post(errorEvent);
                        SessionListener sessionListener = this.connectionListener;
                        if (sessionListener != null) {
                            // The listener is notified even though login failed, before the last
                            // reply line is returned.
                            sessionListener.onConnecting();
                        }
                        // Returns the server's first reply line, for example the "530 ..." text,
                        // which is non-empty and so distinct from success.
                        return getLastReply(this.client);
                    }
                } else {
                    getLastReply(this.client);
                    AppState2.getInstance().setUploader(this.client);
                    AppState2.getInstance().host = host;
                    AppState2.getInstance().timeout = port;
                    AppState2.getInstance().user = user;
                    AppState2.getInstance().keyPath = password;
                }
            } else {
                this.unknownHost = false;
                this.knownHosts.clear();
                this.knownHosts = new ArrayList();
                throw new Exception("Unknown host");
            }
        } catch (Exception e) {
            // When AppState2 is busy, an error other than "Unknown host" is not posted, and
            // control falls through to start RefreshTask and return "".
            if (!e.getMessage().equals("Unknown host")) {
                if (!AppState2.getInstance().busy) {
                    ErrorEvent errorEvent2 = new ErrorEvent();
                    errorEvent2.message = e.getMessage();
                    EventBus.getDefault().post(errorEvent2);
                    return e.getMessage();
                }
            } else {
                AppState2.getInstance().setUploader(this.client);
                AppState2.getInstance().host = host;
                AppState2.getInstance().timeout = port;
                AppState2.getInstance().user = user;
                AppState2.getInstance().keyPath = password;
                AppState2.getInstance().selection = encoding;
                // hasError receives the implicit flag, which sits alongside pendingSsl below.
                AppState2.getInstance().hasError = implicit;
                // what MainActivity connects with again once the user trusts the certificate
                AppState2.getInstance().pendingHost = host;
                AppState2.getInstance().pendingUsername = user;
                AppState2.getInstance().pendingPassword = password;
                AppState2.getInstance().pendingPort = port;
                AppState2.getInstance().pendingEncoding = encoding;
                AppState2.getInstance().pendingSsl = implicit;
                // The main thread gets this manager, the context and the host with action 4, while
                // the listeners receive an ErrorEvent carrying the literal "unkownhost". Receivers
                // must match that exact spelling.
                UiThread.runOnMainThread(new MultiActionRunnable(this, applicationContext, host, 4));
                ErrorEvent errorEvent3 = new ErrorEvent();
                errorEvent3.message = "unkownhost";
                EventBus.getDefault().post(errorEvent3);
                this.knownHosts.clear();
                this.unknownHost = false;
                // Returns "" as on success but without starting RefreshTask, so callers cannot
                // tell the two apart by the return value alone.
                return "";
            }
        }
        new Thread(new RefreshTask(7, this)).start();
        return "";
    }

    /**
     * Same rule as the plain-FTP setEncoding: empty or "default" selects UTF-8.
     */
    public final void setEncoding2(String encoding) {
        if (TextUtils.isEmpty(encoding) || encoding.equalsIgnoreCase("default")) {
            this.client.setControlEncoding("UTF-8");
        } else {
            this.client.setControlEncoding(encoding);
        }
    }

    /**
     * Loads known hosts and builds the TLS client. It returns null only when the requested TLS
     * version is unavailable.
     */
    public final FTPSClient createClient(Context context, String host) {
        if (context == null) {
            AppState2.getInstance().getApp().getClass();
            context = App.createdInstance.getApplicationContext();
        }
        String dataDir = context.getApplicationInfo().dataDir;
        // The path is built from the app's dataDir and "/known_hosts_ftps".
        File file = new File(q41.n(dataDir, "/known_hosts_ftps"));
        // Loads the saved "host fingerprint" lines; skipped when the file cannot be created.
        readKnownHosts:
        {
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        // A newly created file is empty, so it is still scanned below and adds
                        // nothing.
                        break readKnownHosts;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break readKnownHosts;
                }
            } else if (!file.exists()) {
                break readKnownHosts;
            }
            try {
                Scanner scanner = new Scanner(file);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // Lines are appended without clearing, so calling this twice without connect's
                    // resets repeats entries. That is harmless because the verifier stops at the
                    // first match.
                    this.knownHosts.add(line.replace("\n", ""));
                }
                scanner.close();
            } catch (Exception ignored) {
            }
            for (int i = 0; i < this.knownHosts.size(); i++) {
            }
        }
        SSLContext sslContext = null;
        initContext:
        {
            try {
                if (TextUtils.isEmpty(tlsProtocol)) {
                    tlsProtocol = "TLSv1.2";
                }
                try {
                    sslContext = SSLContext.getInstance(tlsProtocol);
                } catch (NoSuchAlgorithmException e) {
                    try {
                        // A message such as "X SSLContext not available" becomes "X not
                        // available!" followed by the hint.
                        this.tlsError = e.getMessage().replace("SSLContext ", "").concat("!\nPlease try another TLS version.");
                    } catch (Exception ignored) {
                        // Reached when the exception has no message, because replace on null
                        // throws.
                        this.tlsError = "TLS version not available!\nPlease try another TLS version.";
                    }
                    return null;
                }
            } catch (Exception ignored) {
                break initContext;
            }
            try {
                // The verifier is built for this host and manager, so its results land in this
                // instance's fields.
                sslContext.init(null, new TrustManager[]{new CertificateVerifier(this, host)}, new SecureRandom());
            } catch (Exception ignored) {
            }
        }
        FTPSClient ftpsSession;
        // Without a context, the library's default constructor is used and no CertificateVerifier
        // is installed.
        if (sslContext != null) {
            ftpsSession = new FTPSClient(this.implicitTls, sslContext);
        } else {
            ftpsSession = new FTPSClient(this.implicitTls);
        }
        return ftpsSession;
    }
}
