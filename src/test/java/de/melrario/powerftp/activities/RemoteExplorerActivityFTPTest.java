/*
 * Exercises the FTP explorer end to end against an Apache FtpServer on a loopback port. Setup
 * writes a file and a folder into the server user's home, connects through FtpConnectionManager
 * while MainActivity is the current activity, and builds RemoteExplorerActivityFTP with the extras
 * it would receive. The tests drive menu items and taps, then poll with waitFor, which alternates
 * real sleeps for the background threads and the server with main-looper idling for results posted
 * back. Outcomes are checked on disk and in fileAdapter. Screens the explorer starts are built by
 * hand from the intent that startedActivity finds.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.ftp2.FtpConnectionManager;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;

/**
 * The FTP explorer (browse and file jobs) against an FTP server on 127.0.0.1: the explorer is opened as
 * MainActivity opens it on "ftpconnected", and its own menu items do the work.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExplorerActivityFTPTest {
    /**
     * TemporaryFolder gives each test new home and local folders and deletes them afterwards, so
     * no test sees another test's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in setup and stopped after each test, so every test gets its own server and port.
     */
    private FtpServer server;
    /**
     * The FTP user's home; the explorer's "/" maps to this folder, so remote results are checked
     * here.
     */
    private File home;
    /**
     * Passed to the explorer as localDir; downloads land in this folder.
     */
    private File local;
    private RemoteExplorerActivityFTP activity;

    @Before
    public void openExplorer() throws Exception {
        home = tmp.newFolder("home");
        local = tmp.newFolder("local");
        // "hello" is 5 bytes, the length the download test waits for.
        Files.write(new File(home, "hello.txt").toPath(), "hello".getBytes());
        assertTrue(new File(home, "docs").mkdir());
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port. The real port is read back once the server has
        // started.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret1");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets this user rename, delete, create folders, upload and move, which
        // the tests need on top of plain reading.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // The bound port exists only after start, and reaching the listener needs the cast to
        // DefaultFtpServer.
        int port = ((DefaultFtpServer) server).getListener("default").getPort();

        // the connect runs from the main screen, the app's current activity then
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test takes an empty string as a successful connect; any other text fails here with
        // that text shown.
        assertEquals("", FtpConnectionManager.getInstance().connect("127.0.0.1", "tester", "secret1", port, "default", 10000));
        // the intent of MainActivity.onEvent("ftpconnected")
        AppState2.getInstance().serverDescription = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteExplorerActivityFTP.class);
        intent.putExtra("port", port);
        intent.putExtra("host", "127.0.0.1");
        intent.putExtra("username", "tester");
        intent.putExtra("password", "secret1");
        intent.putExtra("_id", 1);
        intent.putExtra("type", "FTP");
        intent.putExtra("localDir", local.getAbsolutePath());
        intent.putExtra("keepealive", false);
        intent.putExtra("keepealivevalue", 60);
        // An empty remote folder leaves the explorer at the server's root, which the first test
        // sees as "/".
        intent.putExtra("remoteDir", "");
        intent.putExtra("encoding", "default");
        activity = Robolectric.buildActivity(RemoteExplorerActivityFTP.class, intent).setup().get();
        // The adapter appears once the first listing has come back, so every test starts with the
        // root already listed.
        waitFor(() -> activity.fileAdapter != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // the app's tasks run in the background and report on the main thread
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 600 rounds of 50 ms, about 30 seconds. Each round also runs main-looper work, so
        // callbacks posted from background threads get executed. The condition is checked before
        // the first sleep, so one that is already true costs no wait.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check turns a timeout into a failed assertion instead of letting the test go on
        // in a stale state.
        assertTrue("in time", done.call());
    }

    // the next start of that screen (the start of MainActivity opened FailedActivity before)
    private Intent startedActivity(Class<?> type) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; the
        // callable writes the matching intent into it.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll removes one queued intent. Intents for other screens are dropped, and
            // polling goes on until one matches or waitFor times out.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // a long press on a row selects it
    private static void longPress(RecyclerView list, int position) {
        // Laying out first creates the row views; a position beyond the rows on screen would give
        // null.
        TestViews.layOut(list);
        list.getChildAt(position).performLongClick();
    }

    private void select(String name) {
        // indexOfFile gives -1 for a name that is not listed, as parentRowGoesUpAsBackDoes checks,
        // so selecting a missing name fails here.
        longPress(activity.findViewById(R.id.remotelistview), activity.fileAdapter.indexOfFile(name));
    }

    // types into the app's open dialog (when it has an input) and presses its OK button
    private static void answer(String text) {
        // Always the newest dialog, so the caller must open the dialog through the menu first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // null is for confirmation dialogs that have no input field.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_new_folder_name)).setText(text);
        }
        // The click only starts the action; callers wait for its result with waitFor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheServerFolderFoldersFirst() {
        assertEquals("/", activity.currentPath);
        List<String> names = new ArrayList<>();
        for (FTPFile file : activity.fileAdapter.getItems()) {
            names.add(file.getName());
        }
        // This order would also be alphabetical, so the isDirectory check below confirms that the
        // first entry is the folder.
        assertEquals(Arrays.asList("docs", "hello.txt"), names);
        assertTrue(activity.fileAdapter.getItems().get(0).isDirectory());

        // and the rows on screen show them
        RecyclerView list = activity.findViewById(R.id.remotelistview);
        TestViews.layOut(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_item_name)).getText().toString());
        }
        // The rows on screen show the same names, in the same order, as the adapter.
        assertEquals(names, shown);
        assertEquals("/", ((TextView) activity.findViewById(R.id.tv_cwd)).getText().toString());
    }

    @Test
    public void downloadsTheSelectedFile() throws Exception {
        select("hello.txt");
        // The download goes into the localDir given in the intent.
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        File downloaded = new File(local, "hello.txt");
        // Waiting for the full 5 bytes avoids reading a partly written file.
        waitFor(() -> downloaded.length() == 5);
        assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath())));
    }

    @Test
    public void renamesDeletesAndCreatesFolders() throws Exception {
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_rename);
        // The rename dialog uses the same input id as the new-folder dialog, which answer fills.
        answer("renamed.txt");
        // Both the server's disk and the refreshed listing must show the new name.
        waitFor(() -> new File(home, "renamed.txt").exists() && activity.fileAdapter.indexOfFile("renamed.txt") >= 0);
        assertFalse(new File(home, "hello.txt").exists());

        Files.write(new File(home, "docs/inner.txt").toPath(), "inner".getBytes()); // a folder goes with its content
        select("docs");
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // The delete confirmation has no input, so only its OK is pressed.
        answer(null);
        waitFor(() -> !new File(home, "docs").exists());

        // No selection is needed; the folder is created in the current folder, the root here.
        shadowOf(activity).clickMenuItem(R.id.menu_new_folder);
        answer("created");
        waitFor(() -> new File(home, "created").isDirectory());
    }

    @Test
    public void localExplorerListsTheLocalFolderAndUploadsToTheSession() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // no shared storage by default
        File sdcard = Environment.getExternalStorageDirectory();
        // "upload" is 6 bytes, the length waited for after the upload.
        Files.write(new File(sdcard, "up.txt").toPath(), "upload".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_local);
        Intent started = startedActivity(LocalExplorerActivity.class);
        LocalExplorerActivity local = Robolectric.buildActivity(LocalExplorerActivity.class, started).setup().get();
        waitFor(() -> local.fileAdapter != null);
        // The local explorer opens at the root of shared storage, not at the localDir passed to
        // the FTP explorer.
        assertEquals(sdcard.getAbsolutePath(), local.currentPath);
        // items holds File objects, so indexOf matches by File.equals, which compares paths.
        int row = local.fileAdapter.items.indexOf(new File(sdcard, "up.txt"));
        assertTrue("the local file is listed", row >= 0);

        longPress(local.fileList, row);
        shadowOf(local).clickMenuItem(R.id.menu_upload);
        File uploaded = new File(home, "up.txt");
        // The upload goes to the session's current remote folder, which is the root mapped to
        // home.
        waitFor(() -> uploaded.length() == 6);
        assertEquals("upload", new String(Files.readAllBytes(uploaded.toPath())));
    }

    @Test
    public void searchesTheFolderTreeAndShowsTheResults() throws Exception {
        // A second hit inside docs shows that the search goes down into subfolders.
        Files.write(new File(home, "docs/hello2.txt").toPath(), "again".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_search_infolder);
        answer("hello");
        Intent started = startedActivity(ActivitySearchResults.class);
        ActivitySearchResults results = Robolectric.buildActivity(ActivitySearchResults.class, started).setup().get();
        // each hit with the folder it lies in
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < results.adapter.paths.size(); i++) {
            // Each folder path ends with a slash, so appending the name gives the full path:
            // "/docs/" and "hello2.txt" give "/docs/hello2.txt".
            paths.add(results.adapter.paths.get(i) + ((FTPFile) results.adapter.results.get(i)).getName());
        }
        // Sorted because the order in which hits arrive is not part of the check.
        Collections.sort(paths);
        assertEquals(Arrays.asList("/docs/hello2.txt", "/hello.txt"), paths);
    }

    @Test
    public void filtersTheShownListing() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        // "DOC" matches "docs" but not "hello.txt", so the filter ignores case.
        answer("DOC");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.fileAdapter.getItemCount());
        assertEquals("docs", activity.fileAdapter.getFile(0).getName());
    }

    @Test
    public void tappingASearchResultOpensItsFolder() throws Exception {
        Files.write(new File(home, "docs/notes.txt").toPath(), "notes".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_search_infolder);
        answer("notes");
        Intent started = startedActivity(ActivitySearchResults.class);
        // The explorer is paused here and resumed only after the result is tapped, as when the
        // results screen opens over it and then closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity); // the results screen covers it
        ActivitySearchResults results = Robolectric.buildActivity(ActivitySearchResults.class, started).setup().get();
        tap(results.findViewById(R.id.rv_search_results), 0);
        // Tapping a hit closes the results screen.
        assertTrue(results.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // After resuming, the explorer has moved into the hit's folder and lists its file.
        waitFor(() -> activity.currentPath.contains("docs") && activity.fileAdapter.indexOfFile("notes.txt") >= 0);
    }

    // ---- the ".." row, the shared window's local pane, cancelling a search ----

    private static void tap(RecyclerView list, int position) {
        // The same layout step as in longPress, so the row at that position exists.
        TestViews.layOut(list);
        list.getChildAt(position).performClick();
    }

    @Test
    public void parentRowGoesUpAsBackDoes() throws Exception {
        tap("docs");
        // In a subfolder the listing starts with the ".." row at position 0.
        waitFor(() -> "/docs".equals(activity.currentPath) && activity.fileAdapter.indexOfFile("..") == 0);
        tap("..");
        waitFor(() -> activity.fileAdapter.indexOfFile("hello.txt") >= 0);
        assertEquals("/", activity.currentPath);
        assertEquals("/", ((TextView) activity.findViewById(R.id.tv_cwd)).getText().toString());
        // At the root no ".." row is listed.
        assertEquals(-1, activity.fileAdapter.indexOfFile(".."));
    }

    @Test
    public void sharedWindowListsTheLocalFolderAndUploadsFromIt() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // no shared storage by default
        Files.write(new File(local, "pane.txt").toPath(), "pane".getBytes());
        Files.write(new File(local, "two.txt").toPath(), "two".getBytes());
        AppState2.getInstance().isPro = true; // the shared window is Pro-only; the app state outlives a test
        // The finally block resets the flag even when an assertion fails, so later tests see the
        // default.
        try {
            shadowOf(activity).clickMenuItem(R.id.menu_shared_window);
            android.widget.ListView pane = activity.findViewById(R.id.local_listview);
            // The local pane is a ListView filled from the local folder; the wait lasts until it
            // has rows.
            waitFor(() -> pane.getAdapter() != null && pane.getAdapter().getCount() > 0);
            // Upload with nothing selected only asks for a selection; the item still works afterwards
            activity.secondToolbar.getMenu().performIdentifierAction(R.id.menu_local_shared_window_upload, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.menu_activity_ftp_select_at_least_one_item), ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.airbnb.lottie.R.id.text)).getText().toString());
            // After select all, both local files are uploaded: 4 bytes for "pane" and 3 bytes for
            // "two".
            activity.secondToolbar.getMenu().performIdentifierAction(R.id.menu_local_shared_window_select_all, 0);
            activity.secondToolbar.getMenu().performIdentifierAction(R.id.menu_local_shared_window_upload, 0);
            File uploaded = new File(home, "pane.txt");
            File second = new File(home, "two.txt");
            waitFor(() -> uploaded.length() == 4 && second.length() == 3);
        } finally {
            AppState2.getInstance().isPro = false;
        }
    }

    @Test
    public void cancelledSearchSendsNoFurtherListing() throws Exception {
        // the server holds the search's first listing until the search dialog is cancelled
        List<String> commands = Collections.synchronizedList(new ArrayList<>());
        // The latch holds the server's LIST handling until the test has cancelled, so the cancel
        // arrives while the search is in the middle of a listing.
        java.util.concurrent.CountDownLatch cancelled = new java.util.concurrent.CountDownLatch(1);
        ((DefaultFtpServer) server).getFtplets().put("hold", new org.apache.ftpserver.ftplet.DefaultFtplet() {
            @Override
            public org.apache.ftpserver.ftplet.FtpletResult beforeCommand(org.apache.ftpserver.ftplet.FtpSession session,
                    org.apache.ftpserver.ftplet.FtpRequest request) throws java.io.IOException {
                // Every command is recorded in order as "COMMAND argument", so later checks can
                // match the sequence as one string.
                commands.add(request.getCommand() + " " + request.getArgument());
                if (request.getCommand().equals("LIST")) {
                    try {
                        // The wait is capped at 20 seconds, so a missed countDown cannot hold the
                        // server thread indefinitely.
                        cancelled.await(20, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new java.io.IOException(e);
                    }
                }
                // Returning null lets the command go on once the hold is over.
                return null;
            }
        });
        shadowOf(activity).clickMenuItem(R.id.menu_search_infolder);
        answer("hello");
        // Waits until the search has sent its first LIST, which the server is now holding.
        waitFor(() -> commands.toString().contains("LIST"));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the latest dialog is the user's cancel of the running search.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Released only after the cancel, so the held listing finishes after the search was told
        // to stop.
        cancelled.countDown();
        // the search ends by going back to the folder it started from
        waitFor(() -> commands.toString().matches(".*LIST.*CWD.*"));
        // No command names docs, so the search did not go on into the subfolder after the cancel.
        assertFalse(commands.toString(), commands.toString().contains("docs"));
    }

    private void tap(String name) {
        tap(activity.findViewById(R.id.remotelistview), activity.fileAdapter.indexOfFile(name));
    }

    @Test
    public void cutAndPasteMovesTheFileIntoTheOpenedFolder() throws Exception {
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_cut);
        View moveBar = activity.findViewById(R.id.button_toolbar);
        // After cut, the move bar that holds the paste button is visible.
        assertEquals(View.VISIBLE, moveBar.getVisibility());
        tap("docs");
        waitFor(() -> "/docs".equals(activity.currentPath));
        // Paste moves the cut file into the current folder, /docs.
        activity.findViewById(R.id.btn_ftp_paste).performClick();
        waitFor(() -> new File(home, "docs/hello.txt").exists());
        // the list comes back 100 ms after the move, on a background looper: Robolectric's clock is moved on
        for (int i = 0; i < 300 && activity.fileAdapter.indexOfFile("hello.txt") < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(activity.fileAdapter.indexOfFile("hello.txt") >= 0);
        assertFalse(new File(home, "hello.txt").exists());
        // The move bar hides again once the paste is done.
        assertEquals(View.GONE, moveBar.getVisibility());
    }

    @Test
    public void cutAndPasteMovesAFolderIntoOneWhoseNameBeginsWithIt() throws Exception {
        // The target /docs2 begins with the text of the moved folder's path /docs but is not
        // inside it, and the move must still go through.
        assertTrue(new File(home, "docs2").mkdir());
        // A folder made directly on disk only shows up after a fresh listing.
        activity.loadRemoteList(); // what pulling the list down does
        waitFor(() -> activity.fileAdapter.indexOfFile("docs2") >= 0);
        select("docs");
        shadowOf(activity).clickMenuItem(R.id.menu_cut);
        tap("docs2");
        waitFor(() -> "/docs2".equals(activity.currentPath));
        activity.findViewById(R.id.btn_ftp_paste).performClick();
        waitFor(() -> new File(home, "docs2/docs").isDirectory());
    }

    @Test
    public void editedRemoteFileIsUploadedOnSave() throws Exception {
        select("hello.txt");
        shadowOf(activity).clickMenuItem(R.id.menu_edit_file);
        Intent started = startedActivity(FileEditorActivity.class);
        FileEditorActivity editor = Robolectric.buildActivity(FileEditorActivity.class, started).setup().get();
        // The editor is used only after it reports the file as opened.
        waitFor(() -> editor.fileOpened);
        // Inserting at 5, the end of "hello", gives "hello world".
        editor.textEditor.getText().insert(5, " world");
        String edited = editor.textEditor.getText().toString();
        shadowOf(editor).clickMenuItem(shared.turboeditor.home.MainActivityEditor.MENU_SAVE);
        // Saving uploads the text, so the server's file ends up equal to the editor's contents.
        waitFor(() -> edited.equals(new String(Files.readAllBytes(new File(home, "hello.txt").toPath()))));
    }

    @Test
    public void deletesOneCommandAtATimeAndListsWhatIsLeft() throws Exception {
        // a command sent while another still waits for its reply; a DELE's reply comes slowly
        boolean[] overlapped = new boolean[1];
        org.apache.commons.net.ProtocolCommandListener watch = new org.apache.commons.net.ProtocolCommandListener() {
            volatile boolean waiting;

            @Override
            public void protocolCommandSent(org.apache.commons.net.ProtocolCommandEvent event) {
                // If a command is sent while the previous one is still waiting for its reply, the
                // flag is set; nothing ever clears it.
                overlapped[0] |= waiting;
                // waiting stays true from a send until the next reply arrives.
                waiting = true;
                if (event.getCommand().equals("DELE")) {
                    // Slowing each DELE widens the window in which a second command could go out
                    // too early.
                    android.os.SystemClock.sleep(300);
                }
            }

            @Override
            public void protocolReplyReceived(org.apache.commons.net.ProtocolCommandEvent event) {
                waiting = false;
            }
        };
        // The listener is attached to the explorer's own client, so it sees every command the
        // delete sends.
        activity.ftpClient.addProtocolCommandListener(watch);
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        answer(null);
        // An empty listing shows both items are gone and the list has been reloaded.
        waitFor(() -> activity.fileAdapter.getItemCount() == 0);
        // Removed so the listener does not stay on the client after this test.
        activity.ftpClient.removeProtocolCommandListener(watch);
        assertFalse(new File(home, "docs").exists() || new File(home, "hello.txt").exists());
        assertFalse("one command at a time", overlapped[0]);
    }

    @Test
    public void breadcrumbTapShowsTheFoldersOfThePath() throws Exception {
        tap("docs");
        waitFor(() -> "/docs".equals(activity.currentPath) && activity.fileAdapter.indexOfFile("..") == 0); // listed
        View path = activity.findViewById(R.id.fullpath);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at (5, 5), 10 ms apart, make a tap on the path view.
        path.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        path.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling for one second lets any delayed reaction to the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.widget.LinearLayout crumbs = activity.findViewById(R.id.buttons);
        assertEquals(3, crumbs.getChildCount()); // "/", an arrow, "docs"
        assertEquals("docs", ((TextView) crumbs.getChildAt(2)).getText().toString());
        // The first crumb, "/", takes the explorer back to the root.
        crumbs.getChildAt(0).performClick();
        waitFor(() -> "/".equals(activity.currentPath));
    }
}
