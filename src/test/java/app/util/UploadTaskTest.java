/*
 * End-to-end Robolectric test. It builds a local folder tree, starts an FTP server through
 * FtpTestServer with a fresh home folder, and logs a real FTPClient in. It then runs UploadTask
 * for a resumed activity and checks both the file contents in the server's home and the task's
 * filesDone count. The client is connected and logged in before the task gets it. The finally
 * block disconnects the client and stops the server whatever fails.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.UiThread;

import de.melrario.powerftp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import de.melrario.powerftp.FtpTestServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The FTP explorer's upload: an UploadTask started as the explorer starts it (with its progress
 * dialog) sends a local folder to an FTP server on 127.0.0.1, and the folder tree arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // started behind the licence check
public class UploadTaskTest {
    /**
     * TemporaryFolder gives each test new directories and deletes them afterwards, so neither the
     * server home nor the local tree carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsFolderTreeToFtpServer() throws Exception {
        File home = tmp.newFolder("home");
        File local = tmp.newFolder("local");
        File docs = new File(local, "docs");
        new File(docs, "sub").mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        // Files at two depths, docs/a.txt and docs/sub/b.txt, check that the upload descends into
        // sub.
        Files.write(new File(docs, "sub/b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));

        FtpServer server = FtpTestServer.start(home, "user", "secret");
        FTPClient client = new FTPClient();
        try {
            client.connect("127.0.0.1", FtpTestServer.port(server));
            assertTrue(client.login("user", "secret"));
            // In passive mode the client opens each data connection to the server.
            client.enterLocalPassiveMode();

            // UiThread builds a Handler when it loads, so (as in the app) it loads on the main thread.
            assertSame(Looper.getMainLooper(), UiThread.mainHandler.getLooper());
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
            // The theme is set before create because AppCompat views need an AppCompat theme to
            // inflate.
            controller.get().setTheme(R.style.AppTheme);
            AppCompatActivity activity = controller.create().start().resume().get();
            ArrayList<File> selection = new ArrayList<>(Collections.singletonList(docs));
            UploadTask task = new UploadTask(client, activity, selection, "/", local.getAbsolutePath(), false, false, false);
            task.execute();
            // Waits at most 30 seconds for the task's result, which must be true.
            assertTrue(task.get(30, TimeUnit.SECONDS));
            // Runs whatever the task posted to the main looper before the results are checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("first", new String(Files.readAllBytes(new File(home, "docs/a.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals("second", new String(Files.readAllBytes(new File(home, "docs/sub/b.txt").toPath()), StandardCharsets.UTF_8));
            // Two files were uploaded, so filesDone counts files only, not the folders docs and
            // sub.
            assertEquals(2, task.filesDone);
        } finally {
            client.disconnect();
            server.stop();
        }
    }
}
