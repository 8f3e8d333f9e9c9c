package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jcraft.jsch.ChannelSftp;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.common.channel.Channel;
import org.apache.sshd.common.session.ConnectionService;
import org.apache.sshd.common.session.helpers.AbstractConnectionService;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyPair;
import java.time.Duration;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ssh.connect.ConnectionManager;
import app.ssh.model.ConnectionInfo;
import app.util.AppState2;
import app.util.DownloadResultState;
import checks.Checks;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;
import shared.turboeditor.home.MainActivityEditor;

/**
 * The SFTP explorer (browse and file jobs) after the app's connect, against an SSH server on this machine:
 * each test selects an entry the way a long press does and presses the app's own menu item.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExplorerActivitySSHTest {
    /**
     * The Robolectric application; it supplies the data dir for known_hosts, the settings
     * preferences and the context for intents.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, started in startServer and stopped in stopServer.
     */
    private SshServer server;
    /**
     * The server's key; openExplorer writes its public half into known_hosts so the connect meets
     * a known host.
     */
    private KeyPair hostKey;
    /**
     * The server's SFTP root on this machine, so tests check server-side effects as plain files.
     */
    private File root;
    /**
     * Handed to the explorer as "localDir"; downloads land here.
     */
    private File localDir;
    private RemoteExplorerActivitySSH activity;
    /**
     * Synchronized because the exec handler adds from server threads while the test thread reads
     * its size.
     */
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept so stopServer can tear the screen down; it holds either the explorer or, in the
     * host-key test, MainActivity.
     */
    private ActivityController<?> screen;

    @Before
    public void startServer() throws Exception {
        // Robolectric empties the main looper between tests, which can strand EventBus's main-thread poster: a fresh bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is not public, so reflection needs access before it can write it.
        bus.setAccessible(true);
        // With the static set to null, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
        // The root starts with exactly two entries, hello.txt and docs; the zip test relies on
        // that count.
        root = Files.createTempDirectory("sftproot").toFile();
        localDir = Files.createTempDirectory("local").toFile();
        // Five bytes, which the download tests wait for.
        Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
        assertTrue(new File(root, "docs").mkdir());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A new RSA key each run, so known_hosts has to be written again in each test.
        hostKey = generator.generateKeyPair();
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; server.getPort() gives the bound one after
        // start.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // Only the pair tester/secret1 logs in.
        server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret1".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Maps the SFTP root "/" onto the temporary folder, so a remote "/docs" is root/docs.
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        // exec: a command that answers like echo (the app sends "echo %cd%" after its connect)
        server.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
            @Override
            public void run() {
                commands.add(command); // every exec command the app sends
                try {
                    // Drops one leading "echo " and sends the rest plus a newline, e.g. "echo
                    // console works" answers "console works\n"; any other command comes back as it
                    // is.
                    getOutputStream().write((command.replaceFirst("^echo ", "") + "\n").getBytes());
                    getOutputStream().flush();
                    // Exit status 0 ends the exec channel, so the app's reader sees the end of the
                    // output.
                    onExit(0);
                } catch (IOException e) {
                    // A failed write ends with status 1 and the exception's message.
                    onExit(1, e.getMessage());
                }
            }
        });
        // Binds the port; tests read it after this call.
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // Null when no connect has been started yet.
        Thread connecting = ConnectionManager.getInstance().connectThread;
        if (connecting != null) {
            connecting.join(20000); // the app's last connect ends before its server goes
        }
        if (screen != null) {
            screen.pause().stop().destroy(); // no receiver of this test hears the next one
        }
        // true stops at once rather than waiting for sessions to close.
        server.stop(true);
    }

    /** The connect of ConnectionHolder ("SFTP") with a known host, then the intent ExplorerReceiver starts. */
    private void openExplorer() throws Exception {
        // The port the system picked in startServer.
        int port = server.getPort();
        String knownHost = "[127.0.0.1]:" + port + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n";
        // The same file the app writes when a user accepts a host key, as the host-key test shows.
        Files.write(new File(context.getApplicationInfo().dataDir, "known_hosts").toPath(), knownHost.getBytes());
        // the connection singleton outlives a test: a reconnect the last test's screen left running can race the first try
        connect();
        // At most three connects in all: the first plus attempts 1 and 2, stopping as soon as a
        // session is up.
        for (int attempt = 1; attempt < 3 && !connected(); attempt++) {
            connect();
        }
        assertTrue("connected", connected());
        // The extras carry the same host, port and login that connect used, plus the local and
        // remote folders.
        Intent intent = new Intent(context, RemoteExplorerActivitySSH.class);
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
        // setup runs the activity through create, start and resume.
        screen = Robolectric.buildActivity(RemoteExplorerActivitySSH.class, intent).setup();
        activity = (RemoteExplorerActivitySSH) screen.get();
        // Waits until the adapter exists and holds more than one entry, which means the first
        // listing has arrived.
        waitFor(() -> activity.fileAdapter != null && activity.fileAdapter.entries.size() > 1);
    }

    private static boolean connected() {
        // The session is null before any connect in this process.
        return AppState2.getInstance().session != null && AppState2.getInstance().session.isConnected();
    }

    private void connect() throws Exception {
        // The values match the extras openExplorer puts into the explorer's intent.
        ConnectionInfo info = new ConnectionInfo(server.getPort(), "tester", "127.0.0.1", "secret1", "default");
        Checks.connectionInfo = info;
        AppState2.getInstance().host = "127.0.0.1";
        AppState2.getInstance().username = "tester";
        AppState2.getInstance().password = "secret1";
        AppState2.getInstance().port = server.getPort();
        ConnectionManager.getInstance().context = context;
        ConnectionManager.getInstance().info = info;
        // Resets the folder the manager lists so a test does not start where the last one ended.
        ConnectionManager.getInstance().getStatus().path = "/"; // the singleton's listing folder outlives a test
        // Waits at most 20 s; if the session is not up by then, openExplorer's retry and assert
        // deal with it.
        ConnectionManager.getInstance().startSession(10000).join(20000);
    }

    /** The row of the entry, once listed. */
    private View row(String name) throws Exception {
        // Polls up to about 30 s for the entry before searching for its row.
        waitFor(() -> listed(name));
        // The entries' index is the adapter position, so i is used for both scrolling and the view
        // holder.
        for (int i = 0; i < activity.fileAdapter.entries.size(); i++) {
            Object entry = activity.fileAdapter.entries.get(i);
            if (entry != null && ((ChannelSftp.LsEntry) entry).getFilename().equals(name)) {
                // Scrolling makes the RecyclerView bind a holder for that position; the idle runs
                // the layout pass that binds it.
                activity.fileListView.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return activity.fileListView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached only if the entry left the list after waitFor saw it.
        throw new AssertionError(name + " not listed");
    }

    /** A long press on the row selects the entry. */
    private void select(String name) throws Exception {
        // A long press is how the app selects; the menu items then act on the selection.
        row(name).performLongClick();
    }

    private boolean listed(String name) {
        // Entries may be null and are skipped; every other entry is read as an SFTP listing entry.
        for (Object entry : activity.fileAdapter.entries) {
            if (entry != null && ((ChannelSftp.LsEntry) entry).getFilename().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Types into the app's input dialog and presses OK. */
    private static void enterAndConfirm(String text) {
        // The latest dialog is the one the menu item just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_folder_name)).setText(text);
        confirm();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's tasks run on background threads and post back to the main thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 600 rounds of 50 ms give about 30 s; each round idles the main looper so results posted
        // from background threads are delivered.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that never held fails with "in time".
        assertTrue("in time", done.call());
    }

    @Test
    public void listsTheServerFolder() throws Exception {
        openExplorer();
        List<String> names = new ArrayList<>();
        for (Object entry : activity.fileAdapter.entries) {
            if (entry != null) {
                ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry) entry;
                // A trailing slash marks folders, so "docs/" and "hello.txt" are told apart.
                names.add(lsEntry.getFilename() + (lsEntry.getAttrs().isDir() ? "/" : ""));
            }
        }
        assertTrue(names.toString(), names.contains("docs/"));
        assertTrue(names.toString(), names.contains("hello.txt"));
    }

    @Test
    public void zipDownloadIsProOnlyAndTheFreeVersionGetsTheOffer() throws Exception {
        AppState2.getInstance().isPro = false; // app state outlives a test; billing answers "not purchased"
        openExplorer();
        select("hello.txt");
        // Taken before the menu click, so any exec command it caused would raise the count.
        int sent = commands.size();

        shadowOf(activity).clickMenuItem(R.id.menu_zip_download);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertTrue(upgrade.findViewById(R.id.btn_buy_dialog_about_pro) != null); // the Pro offer
        // Half a second for a background task to reach the server before the count is compared.
        Thread.sleep(500);
        assertEquals("no command on the server", sent, commands.size());
        assertEquals(2, root.list().length); // no archive made
    }

    @Test
    public void downloadsTheSelectedFileIntoTheLocalFolder() throws Exception {
        openExplorer();
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        File downloaded = new File(localDir, "hello.txt");
        // Five bytes means all of "hello" arrived.
        waitFor(() -> downloaded.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath())));
    }

    @Test
    public void createsRenamesAndDeletesOnTheServer() throws Exception {
        openExplorer();
        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        enterAndConfirm("made");
        waitFor(() -> new File(root, "made").isDirectory() && listed("made")); // the reload is done

        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_rename);
        enterAndConfirm("renamed.txt");
        waitFor(() -> new File(root, "renamed.txt").isFile() && !new File(root, "hello.txt").exists());

        select("docs");
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // Presses Yes in the delete confirmation.
        confirm();
        // docs is empty, so one remove suffices on the server.
        waitFor(() -> !new File(root, "docs").exists());
    }

    @Test
    public void downloadInAFolderWithBracketsInItsNameLandsInTheLocalFolder() throws Exception {
        // A folder name with a space and parentheses.
        assertTrue(new File(root, "docs (1)").mkdir());
        Files.write(new File(root, "docs (1)/a.txt").toPath(), "a".getBytes());
        openExplorer();
        // A plain click opens the folder rather than selecting it.
        row("docs (1)").performClick();
        select("a.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        File downloaded = new File(localDir, "a.txt");
        // One byte: the "a" written above.
        waitFor(() -> downloaded.length() == 1);
    }

    @Test
    public void deleteOfAFileThatIsGoneFromTheServerClosesItsDialog() throws Exception {
        openExplorer();
        select("hello.txt");
        assertTrue(new File(root, "hello.txt").delete()); // removed by someone else meanwhile
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        confirm();
        // Passes only once the delete dialog has closed and the list no longer shows the file.
        waitFor(() -> !activity.activeDialog.isShowing() && !listed("hello.txt"));
    }

    @Test
    public void acceptingAnUnknownHostKeySavesItForTheNextConnect() throws Exception {
        File knownHosts = new File(context.getApplicationInfo().dataDir, "known_hosts");
        // Without the file the server's key is unknown to the app.
        knownHosts.delete();
        screen = Robolectric.buildActivity(MainActivity.class).setup(); // the screen the connect starts from
        // This connect meets the unknown key and stops to ask.
        connect();
        // Lets the host key dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not connected to an unknown host", !AppState2.getInstance().session.isConnected());

        confirm(); // the app's host key dialog: Yes
        // Accepting wrote the key to known_hosts.
        assertTrue(knownHosts.length() > 0);
        // "hostkeychecked": the main screen connects again, now to a known host
        waitFor(() -> AppState2.getInstance().session.isConnected());
    }

    @Test
    public void searchOpensTheResultsScreenWithTheMatches() throws Exception {
        openExplorer();
        // Written after the listing, so the match comes from the search on the server, not from
        // the list on screen.
        Files.write(new File(root, "docs/hello-notes.txt").toPath(), "notes".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_search_infolder);
        enterAndConfirm("hello");
        // peek leaves the intent in place; getNextStartedActivity below takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearchResults.class.getName(), started.getComponent().getClassName());

        ActivitySearchResults results = Robolectric.buildActivity(ActivitySearchResults.class, started).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_search_results);
        assertEquals(2, list.getAdapter().getItemCount()); // hello.txt and docs/hello-notes.txt
    }

    @Test
    public void permissionsDialogChangesTheModeOnTheServer() throws Exception {
        // A fixed starting mode, independent of the system's umask.
        Files.setPosixFilePermissions(new File(root, "hello.txt").toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        openExplorer();
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_permissions);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.owner_exec)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.other_read)).setChecked(false);
        // Owner gains x (rw- to rwx), others lose r (r-- to ---), group stays r--, which gives
        // "rwxr-----".
        confirm();
        waitFor(() -> "rwxr-----".equals(PosixFilePermissions.toString(
                Files.getPosixFilePermissions(new File(root, "hello.txt").toPath()))));
    }

    @Test
    public void cutAndPasteMovesTheFileIntoAnotherFolder() throws Exception {
        openExplorer();
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_cut);
        row("docs").performClick(); // opens the folder
        // Waits until the path names docs and docs itself is gone from the list, i.e. the folder's
        // own listing is shown.
        waitFor(() -> activity.currentRemotePath.contains("docs") && !listed("docs"));
        // The paste button puts the cut file into the folder now shown.
        activity.findViewById(R.id.btn_ftp_paste).performClick();
        waitFor(() -> new File(root, "docs/hello.txt").isFile() && !new File(root, "hello.txt").exists());
        // the list reloads 100 ms after the paste (Robolectric's clock moves only when told)
        waitFor(() -> {
            // Moves the looper clock 100 ms each round so the delayed reload can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return listed("hello.txt");
        });
    }

    @Test
    public void detailsOfAFolderCountItsContentAndSize() throws Exception {
        // 1500 + 548 = 2048 bytes, which is 2.00 KB at 1024 bytes per KB.
        Files.write(new File(root, "docs/a.txt").toPath(), new byte[1500]);
        assertTrue(new File(root, "docs/sub").mkdir());
        Files.write(new File(root, "docs/sub/b.txt").toPath(), new byte[548]);
        AppState2.getInstance().fileInfoDialog = null; // app state outlives a test
        openExplorer();
        select("docs");
        shadowOf(activity).clickMenuItem(R.id.menu_details);
        // The dialog can show before the count is done, so the wait also needs the size field
        // filled.
        waitFor(() -> AppState2.getInstance().fileInfoDialog != null
                && text(R.id.tv_dialog_totalSize).length() > 0);
        assertEquals("2", text(R.id.tv_dialog_totalSubDirs)); // docs and docs/sub
        // a.txt and sub/b.txt.
        assertEquals("2", text(R.id.tv_dialog_totalSubFiles));
        assertEquals("2.00 KB", text(R.id.tv_dialog_totalSize)); // 1500 + 548 bytes
    }

    @Test
    public void consoleCommandRunsOnTheServerAndItsOutputIsLogged() throws Exception {
        openExplorer();
        ((EditText) activity.findViewById(R.id.tv_cmd_input)).setText("echo console works");
        // Sends the typed text as an exec command; the server's handler returns "console works".
        activity.findViewById(R.id.btn_log_send_cmd).performClick();
        TextView log = activity.findViewById(R.id.tv_logoutput);
        waitFor(() -> log.getText().toString().contains("console works"));
    }

    @Test
    public void editedRemoteFileIsUploadedOnSave() throws Exception {
        openExplorer();
        select("hello.txt");
        // Editing downloads the file and starts the editor marked as an online file.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_file);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("from_online", false));

        FileEditorActivity editor = Robolectric.buildActivity(FileEditorActivity.class, started).setup().get();
        // The editor loads the file off the main thread; its text is only there after fileOpened.
        waitFor(() -> editor.fileOpened);
        // Offset 5 is right after "hello".
        editor.textEditor.getText().insert(5, " world");
        String edited = editor.textEditor.getText().toString(); // "hello world\n": the editor reads line by line
        shadowOf(editor).clickMenuItem(MainActivityEditor.MENU_SAVE);
        // Saving uploads the editor's text, so the server file must equal it byte for byte.
        waitFor(() -> edited.equals(new String(Files.readAllBytes(new File(root, "hello.txt").toPath()))));
    }

    private static String text(int id) {
        // Reads from the details dialog that the app keeps in AppState2.
        return ((TextView) AppState2.getInstance().fileInfoDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void localExplorerUploadsTheSelectedFileToTheServer() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // no shared storage by default
        File sdcard = Environment.getExternalStorageDirectory();
        // 6 bytes times 20000 is 120000 bytes.
        byte[] content = "upload".repeat(20000).getBytes(); // more than one SFTP write
        Files.write(new File(sdcard, "up.txt").toPath(), content);
        DownloadResultState.transferMonitor = null; // as in a fresh process: no download ran before (an earlier test's stays)
        openExplorer();
        shadowOf(activity).clickMenuItem(R.id.menu_local);
        // The local explorer's intent is there right after the click, with no wait.
        Intent started = shadowOf(activity).getNextStartedActivity();
        LocalExplorerActivity local = Robolectric.buildActivity(LocalExplorerActivity.class, started).setup().get();
        // The local adapter holds File objects, so the check compares paths.
        waitFor(() -> local.fileAdapter != null && local.fileAdapter.items.contains(new File(sdcard, "up.txt")));
        RecyclerView list = local.fileList;
        // Lays the list out so its rows exist as children.
        TestViews.layOut(list);
        list.getChildAt(local.fileAdapter.items.indexOf(new File(sdcard, "up.txt"))).performLongClick();
        shadowOf(local).clickMenuItem(R.id.menu_upload);
        File uploaded = new File(root, "up.txt");
        // Waits for all 120000 bytes on the server.
        waitFor(() -> uploaded.length() == content.length);
        assertEquals(new String(content), new String(Files.readAllBytes(uploaded.toPath())));
    }

    @Test
    public void downloadOverwritesAnExistingLocalFileWhenSetSo() throws Exception {
        // commit stores the setting before the download reads it.
        context.getSharedPreferences("settings", 0).edit().putBoolean("overwrite_existing_files", true).commit();
        File local = new File(localDir, "hello.txt");
        Files.write(local.toPath(), "old local copy".getBytes()); // longer than the server's: nothing to resume
        openExplorer();
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        waitFor(() -> local.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(local.toPath())));
    }

    @Test
    public void deleteWhoseConnectionBreaksReconnectsDeletesAllAndReloads() throws Exception {
        Files.write(new File(root, "b.txt").toPath(), "b".getBytes());
        // true only until the first remove, so exactly one delete is broken.
        AtomicBoolean drop = new AtomicBoolean(true);
        ((SftpSubsystemFactory) server.getSubsystemFactories().get(0)).addSftpEventListener(new SftpEventListener() {
            @Override
            public void removing(ServerSession session, Path path, boolean isDirectory) throws IOException {
                if (drop.getAndSet(false)) { // the SFTP channel breaks at the first delete, without an answer
                    // Closes every channel of the session, including the SFTP one the app uses.
                    for (Channel channel : ((AbstractConnectionService) session.getService(ConnectionService.class)).getChannels()) {
                        channel.close(false);
                    }
                    try {
                        Thread.sleep(1000); // the app's channel sees it closed: its next requests report "Pipe closed"
                    } catch (InterruptedException ignored) {
                    }
                    // The server then fails this remove.
                    throw new IOException("connection lost");
                }
            }
        });
        openExplorer();
        select("hello.txt");
        // The test expects both files deleted, so this tap joins b.txt to the selection begun by
        // the long press.
        row("b.txt").performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        confirm();
        // Both files gone, the dialog closed and a reload showing docs without b.txt means the app
        // reconnected, finished the delete and listed again.
        waitFor(() -> !new File(root, "hello.txt").exists() && !new File(root, "b.txt").exists()
                && !activity.activeDialog.isShowing() && listed("docs") && !listed("b.txt"));
    }

    @Test
    public void detailsOfSeveralItemsCountThemAll() throws Exception {
        // 1019 bytes makes the selection's total exactly 2048 together with hello.txt and
        // docs/a.txt.
        Files.write(new File(root, "two.txt").toPath(), new byte[1019]);
        Files.write(new File(root, "docs/a.txt").toPath(), new byte[1024]);
        AppState2.getInstance().fileInfoDialog = null; // app state outlives a test
        openExplorer();
        shadowOf(activity).clickMenuItem(R.id.menu_select_all); // hello.txt, two.txt and docs
        shadowOf(activity).clickMenuItem(R.id.menu_details);
        waitFor(() -> AppState2.getInstance().fileInfoDialog != null
                && text(R.id.tv_dialog_totalSize).length() > 0);
        assertEquals("2.00 KB", text(R.id.tv_dialog_totalSize)); // 5 + 1019 + 1024 bytes
    }

    @Test
    public void fullscreenConsoleShowsTheOutputOfItsCommand() throws Exception {
        openExplorer();
        // Starts the fullscreen console; its intent is read at once.
        activity.findViewById(R.id.btn_console_fullscreen).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityConsoleFullscreen console = Robolectric.buildActivity(ActivityConsoleFullscreen.class, started).setup().get();
        EditText input = console.findViewById(R.id.et_fullscreen_cmd_input);
        input.setText("echo fullscreen works");
        // Sends the command via the keyboard's send action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> console.outputTextView.getText().toString().contains("fullscreen works"));
    }

    @Test
    public void tappingASearchResultOpensItsFolder() throws Exception {
        openExplorer();
        // Written after the listing, so only the server search finds it.
        Files.write(new File(root, "docs/notes.txt").toPath(), "notes".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_search_infolder);
        enterAndConfirm("notes");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        screen.pause(); // the results screen covers the explorer
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivitySearchResults results = Robolectric.buildActivity(ActivitySearchResults.class, started).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_search_results);
        TestViews.layOut(list);
        // The only result is docs/notes.txt.
        list.getChildAt(0).performClick();
        // Tapping a result closes the results screen.
        assertTrue(results.isFinishing());
        // Resuming the explorer stands for returning to it; it must then show docs with notes.txt
        // listed.
        screen.resume();
        waitFor(() -> activity.currentRemotePath.contains("docs") && listed("notes.txt"));
    }
}
