package app.ftp2;

import android.text.TextUtils;
import android.util.Log;

import app.explorer.RefreshTask;
import app.misc.EventBus;
import app.ssh.connect.SessionListener;
import app.ssh.connect.SyncListener;
import app.util.AppState;
import app.util.StorageHelper;

import events.ErrorEvent;

import ftpclient.FtpClient2;
import ftpclient.FtpClientConfig;
import ftpclient.FtpProtocol;

import logging.DebugLog;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.TimeZone;

import netclient.FtpBaseClient;

import net.nortatec.b_2;

public final class FtpConnectionManager {
    public static FtpConnectionManager instance;
    public SessionListener connectionListener;
    public boolean connected;
    public FtpClient2 client;
    public int timeout;
    public SyncListener transferListener;

    public static FtpConnectionManager getInstance() {
        if (instance == null) {
            FtpConnectionManager ftpConnectionManager = new FtpConnectionManager();
            instance = ftpConnectionManager;
            ftpConnectionManager.connected = false;
        }
        return instance;
    }

    public static String getLastReply(FtpClient2 ftpClient) {
        String[] replies = (String[]) ftpClient.replies.toArray(b_2.a);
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
        this.timeout = connectTimeout;
        this.client = new FtpClient2();
        FtpClientConfig ftpClientConfig = new FtpClientConfig("UNIX");
        TimeZone timeZone = TimeZone.getDefault();
        timeZone.getDisplayName(false, 0);
        DebugLog.log();
        timeZone.getID();
        DebugLog.log();
        String serverTimeZone = AppState.getInstance().timeZoneId;
        DebugLog.log();
        ftpClientConfig.timeZoneId = timeZone.getID();
        this.client.config = ftpClientConfig;
        setEncoding(encoding);
        FtpLogWriter ftpLogWriter = new FtpLogWriter(new PrintWriter(System.out));
        this.client.setLogWriter(ftpLogWriter);
        FtpClient2 ftpClient2 = this.client;
        ftpClient2.timeout = this.timeout;
        try {
            ftpClient2.port = port;
            ftpClient2.binaryMode = true;
            ftpClient2.passiveMode = false;
            InetAddress.getByName(host);
            AppState.getInstance().setConnector(this.client);
            FtpBaseClient ftpBaseClient = this.client;
            ftpBaseClient.open(ftpBaseClient.port, host);
            this.client.readWelcome();
            boolean login = this.client.login(user, password);
            this.connected = login;
            if (!login) {
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.message = getLastReply(this.client);
                EventBus.getInstance().post(errorEvent);
                this.client.disconnect();
                return String.valueOf(this.client.replyCode);
            }
            this.client.sendCommand("SYST", null);
            String readResponse = this.client.readResponse();
            StorageHelper.trackSessionEvent(2, readResponse);
            StorageHelper.logAnalyticsEvent(null, "EVENT_SYST", "TYPE_FTP", readResponse);
            if (readResponse.contains("Windows") || readResponse.contains("windows")) {
                this.client.config = new FtpClientConfig("WINDOWS");
                AppState.getInstance().passive = true;
            }
            getLastReply(this.client);
            AppState.getInstance().host = host;
            AppState.getInstance().timeout = port;
            AppState.getInstance().port = user;
            AppState.getInstance().keyPath = password;
            AppState.getInstance().setConnector(this.client);
            AppState.getInstance().account = "FTP";
            AppState.getInstance().selection = encoding;
            FtpProtocol ftpProtocol = this.client;
            ftpProtocol.sendCommand("FEAT", null);
        } catch (Exception e) {
            if (AppState.getInstance().busy) {
                result = "";
            } else {
                ErrorEvent errorEvent2 = new ErrorEvent();
                errorEvent2.message = e.getMessage();
                EventBus.getInstance().post(errorEvent2);
                return errorEvent2.message;
            }
        }
        new Thread(new RefreshTask(6, this)).start();
        result = "";
        Log.d("FtpConnection", "FTP Server Response: " + this.client.readResponse());
        return result;
    }

    public final void setEncoding(String encoding) {
        if (TextUtils.isEmpty(encoding) || encoding.equalsIgnoreCase("default")) {
            this.client.encoding = "UTF-8";
        } else {
            this.client.encoding = encoding;
        }
    }
}
