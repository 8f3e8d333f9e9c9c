/*
 * Tests the offline explorer's listing and its ".." row. Each test makes real folders in a
 * TemporaryFolder and stores a start folder in the "settings" preferences the explorer reads when
 * opened with a plain intent. It then polls until the worker thread has produced fileAdapter. The
 * first test checks the listed names and their order against FileComparator. The second taps ".."
 * and waits for currentPath to become the parent.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import filesort.FileComparator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import de.melrario.powerftp.TestViews;

/**
 * Job: the offline file manager from the navigation drawer lists its start folder, folders first,
 * in the order of the app's file comparator.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfflineExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheStartFolderFoldersFirst() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        File start = tmp.newFolder("start");
        for (String name : new String[]{"zeta", "Alpha"}) {
            // mkdir and createNewFile must return true, or the entries the expected list names
            // would not exist.
            assertEquals(true, new File(start, name).mkdir());
        }
        for (String name : new String[]{"b.txt", "a10.txt", "a2.txt", ".hidden"}) {
            assertEquals(true, new File(start, name).createNewFile());
        }
        // The drawer starts the screen with a plain intent; the start folder is the last local
        // folder saved in the settings. It runs behind MainActivity's licence check, so it is
        // opened directly.
        Context app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the values are stored before setup reads them.
        app.getSharedPreferences("settings", 0).edit()
                .putBoolean("save_last_local_dir", true)
                .putString("last_local_dir", start.getPath())
                .commit();
        ActivityOfflineExplorer explorer = Robolectric.buildActivity(ActivityOfflineExplorer.class,
                new Intent(app, ActivityOfflineExplorer.class)).setup().get();

        // The folder is read on a worker thread and shown from the main thread.
        for (int i = 0; i < 500 && explorer.fileAdapter == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(explorer.fileAdapter);
        assertEquals(start.getPath(), explorer.currentPath);

        List<String> shown = new ArrayList<>();
        for (File file : explorer.fileAdapter.files) {
            shown.add(file.getName());
        }
        // Hidden names are left out; ".." leads outside the storage root.
        assertEquals(Arrays.asList("..", "Alpha", "zeta", "a2.txt", "a10.txt", "b.txt"), shown);

        // Entries from index 1 skip "..". Sorting a copy with the comparator and comparing it to
        // the shown order proves the screen uses that comparator with these arguments.
        List<File> sorted = new ArrayList<>(explorer.fileAdapter.files.subList(1, shown.size()));
        Collections.sort(sorted, new FileComparator(0, true, true));
        assertEquals(explorer.fileAdapter.files.subList(1, shown.size()), sorted);
        // The RecyclerView's adapter counts ".." as a row too.
        assertEquals(shown.size(), explorer.fileList.getAdapter().getItemCount());
    }

    @Test
    public void parentRowGoesUpAsBackDoes() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        File start = tmp.newFolder("start");
        File inner = new File(start, "inner");
        assertEquals(true, inner.mkdir());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("last_local_dir", inner.getPath()).commit();
        ActivityOfflineExplorer explorer = Robolectric.buildActivity(ActivityOfflineExplorer.class,
                new Intent(app, ActivityOfflineExplorer.class)).setup().get();
        for (int i = 0; i < 500 && explorer.fileAdapter == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("..", explorer.fileAdapter.files.get(0).getName());

        // a tap on the ".." row
        TestViews.layOut(explorer.fileList);
        explorer.fileList.getChildAt(0).performClick();
        // Loops while currentPath is still the inner folder, so the test stops as soon as the move
        // up lands.
        for (int i = 0; i < 500 && explorer.currentPath.equals(inner.getPath()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(start.getPath(), explorer.currentPath);
    }
}
