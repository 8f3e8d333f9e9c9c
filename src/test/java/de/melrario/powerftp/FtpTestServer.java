package de.melrario.powerftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** An Apache FtpServer on 127.0.0.1 with one user who may write in home, for the tests. */
public final class FtpTestServer {
    private FtpTestServer() {
    }

    public static FtpServer start(File home, String name, String password) throws Exception {
        return start(home, name, password, null);
    }

    /** With an SSL configuration, an FTPS server. */
    public static FtpServer start(File home, String name, String password, SslConfiguration ssl) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        // The three-argument start passes null here, which leaves the listener plain FTP.
        listenerFactory.setSslConfiguration(ssl);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getAbsolutePath());
        // Without WritePermission the user could only read, and uploads into home would be
        // refused.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    public static int port(FtpServer server) {
        // The cast is needed because the FtpServer interface has no getListener. The name must
        // match the one used in addListener.
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }
}
