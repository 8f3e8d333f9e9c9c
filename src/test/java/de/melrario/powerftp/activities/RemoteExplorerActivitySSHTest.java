package de.melrario.powerftp.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jcraft.jsch.ChannelSftp;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ssh.connect.ConnectionManager;
import app.ssh.model.ConnectionInfo;
import app.util.AppState2;
import checks.Checks;

/**
 * The SFTP browse job: after the connect that the main screen starts for an SFTP host
 * (ConnectionManager.startSession, as ConnectionHolder does), the SFTP explorer opens with the
 * extras of the "connected" broadcast and lists the folder of an SSH server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExplorerActivitySSHTest {
    private SshServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop(true);
        }
    }

    @Test
    public void listsTheServerFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Files.createTempDirectory("sftproot").toFile();
        Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
        assertTrue(new File(root, "docs").mkdir());

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair hostKey = generator.generateKeyPair();
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret1".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.start();
        int port = server.getPort();

        // The host is known already (no host key dialog): known_hosts in the app's data folder.
        String knownHost = "[127.0.0.1]:" + port + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n";
        Files.write(new File(app.getApplicationInfo().dataDir, "known_hosts").toPath(), knownHost.getBytes());

        // the connect of ConnectionHolder (protocol "SFTP")
        ConnectionInfo info = new ConnectionInfo(port, "tester", "127.0.0.1", "secret1", "default");
        Checks.connectionInfo = info;
        AppState2.getInstance().host = "127.0.0.1";
        AppState2.getInstance().username = "tester";
        AppState2.getInstance().password = "secret1";
        AppState2.getInstance().port = port;
        ConnectionManager.getInstance().context = app;
        ConnectionManager.getInstance().info = info;
        ConnectionManager.getInstance().startSession(10000).join(20000);
        assertTrue("connected", AppState2.getInstance().session != null && AppState2.getInstance().session.isConnected());

        // the intent ExplorerReceiver starts on "connected"
        File localDir = Files.createTempDirectory("local").toFile();
        Intent intent = new Intent(app, RemoteExplorerActivitySSH.class);
        intent.putExtra("host", "127.0.0.1");
        intent.putExtra("port", port);
        intent.putExtra("username", "tester");
        intent.putExtra("password", "secret1");
        intent.putExtra("encoding", "default");
        intent.putExtra("localDir", localDir.getAbsolutePath());
        intent.putExtra("remoteDir", "");
        intent.putExtra("keepealive", false);
        intent.putExtra("keepealivevalue", 60);
        intent.putExtra("_id", 1);
        RemoteExplorerActivitySSH activity = Robolectric.buildActivity(RemoteExplorerActivitySSH.class, intent).setup().get();

        // the listing runs in the background; its result comes back on the main thread
        for (int i = 0; i < 200 && activity.fileAdapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the listing arrived", activity.fileAdapter);
        List<String> names = new ArrayList<>();
        for (ChannelSftp.LsEntry entry : activity.fileAdapter.entries) {
            if (entry != null) {
                names.add(entry.getFilename() + (entry.getAttrs().isDir() ? "/" : ""));
            }
        }
        assertTrue(names.toString(), names.contains("docs/"));
        assertTrue(names.toString(), names.contains("hello.txt"));
    }
}
