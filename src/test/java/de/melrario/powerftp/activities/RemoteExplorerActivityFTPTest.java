package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ftp2.FtpConnectionManager;
import app.util.AppState2;
import de.melrario.powerftp.R;

/**
 * The FTP browse job: after the connect that MainActivity runs (FtpConnectionManager), the FTP
 * explorer opens with the extras MainActivity passes on "ftpconnected" and lists the home folder
 * of an FTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExplorerActivityFTPTest {
    private FtpServer server;

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private FtpServer startServer(File home, int port) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret1");
        user.setHomeDirectory(home.getAbsolutePath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        users.save(user);
        factory.setUserManager(users);
        FtpServer ftpServer = factory.createServer();
        ftpServer.start();
        return ftpServer;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsTheServerFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File home = Files.createTempDirectory("ftphome").toFile();
        Files.write(new File(home, "hello.txt").toPath(), "hello".getBytes());
        assertTrue(new File(home, "docs").mkdir());
        int port = freePort();
        server = startServer(home, port);

        // the connect runs from the main screen, the app's current activity then
        Robolectric.buildActivity(MainActivity.class).setup();
        // the connect of ConnectionHolder (protocol "FTP"): an empty result means connected
        assertEquals("", FtpConnectionManager.getInstance().connect("127.0.0.1", "tester", "secret1", port, "default", 10000));
        assertNotNull(AppState2.getInstance().connectorTask);

        // the intent of MainActivity.onEvent("ftpconnected")
        File localDir = Files.createTempDirectory("local").toFile();
        AppState2.getInstance().serverDescription = "";
        AppState2.getInstance().localDir = localDir.getAbsolutePath();
        Intent intent = new Intent(app, RemoteExplorerActivityFTP.class);
        intent.putExtra("port", port);
        intent.putExtra("host", "127.0.0.1");
        intent.putExtra("username", "tester");
        intent.putExtra("password", "secret1");
        intent.putExtra("_id", 1);
        intent.putExtra("type", "FTP");
        intent.putExtra("localDir", localDir.getAbsolutePath());
        intent.putExtra("keepealive", false);
        intent.putExtra("keepealivevalue", 60);
        intent.putExtra("remoteDir", "");
        intent.putExtra("encoding", "default");
        RemoteExplorerActivityFTP activity = Robolectric.buildActivity(RemoteExplorerActivityFTP.class, intent).setup().get();

        // the listing runs in the background; its result comes back on the main thread
        for (int i = 0; i < 200 && activity.fileAdapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the listing arrived", activity.fileAdapter);
        assertEquals("/", activity.currentPath);
        List<String> names = new ArrayList<>();
        for (FTPFile file : activity.fileAdapter.getItems()) {
            names.add(file.getName());
        }
        assertEquals(2, names.size());
        // folders come first
        assertEquals("docs", names.get(0));
        assertTrue(activity.fileAdapter.getItems().get(0).isDirectory());
        assertEquals("hello.txt", names.get(1));
        assertTrue(activity.fileAdapter.getItems().get(1).isFile());

        // and the rows on screen show them
        RecyclerView list = activity.findViewById(R.id.remotelistview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_item_name)).getText().toString());
        }
        assertEquals(names, shown);
        assertEquals("/", ((TextView) activity.findViewById(R.id.tv_cwd)).getText().toString());
    }
}
