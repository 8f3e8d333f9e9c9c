/*
 * Runs one of two jobs for the offline explorer, picked by mode: mode 0 opens a dialog built from
 * dir, and any other mode moves the explorer's currentPath to dir and rebuilds its listing. The
 * listing branch resolves a trailing "/..", lists the directory's immediate entries, and hides
 * dot-names unless StorageHelper.sdCardGranted is set. It then sorts by the static sortMode, adds
 * SD card and ".." entries, posts the list to the main thread and schedules a background
 * follow-up. All state it touches lives on the shared explorer.
 */
package app.explorer;

import android.text.TextUtils;

import app.storage.UiThread;
import app.crashreport.StatusBarTinter;
import app.filters.PathFilter;
import app.support.DialogOkListener;
import tasks.UiTask;
import app.tasks3.CodedTask;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import filesort.FileComparator;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import java.util.Iterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class MessageTask implements Runnable {

    public final int mode;
    public final ActivityOfflineExplorer explorer;
    /** The same explorer, under the name the UI step that shows the listing uses. */
    public final ActivityOfflineExplorer activity;
    public final String dir;

    public MessageTask(ActivityOfflineExplorer explorer, String dir, int mode) {
        this.mode = mode;
        this.explorer = explorer;
        this.activity = explorer;
        this.dir = dir;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                new StatusBarTinter(explorer.instance, new DialogOkListener(11, this)).showAlertDialog(dir).show();
                break;
            }
            default: {
                // Reset here because the loops below add up the byte length of each listed file;
                // the old selection goes with the old listing.
                explorer.lastUpdate = 0;
                explorer.selectedItems.clear();
                // Going up: with pendingPath "/sdcard/Music" and dir "/sdcard/Music/..", dir
                // contains pendingPath, so "/Music/.." is removed and currentPath becomes
                // "/sdcard"; otherwise only "/.." is stripped, so "/a/b/.." gives "/a/b".
                if (dir.endsWith("/..")) {
                    File f = new File(explorer.pendingPath);
                    if (dir.contains(explorer.pendingPath)) {
                        explorer.currentPath = dir.replace(File.separator + f.getName() + "/..", "");
                    } else {
                        explorer.currentPath = dir.replace("/..", "");
                    }
                    // pendingPath follows the resolved path, since the next "/.." step is tested
                    // against it.
                    explorer.pendingPath = explorer.currentPath.replace("/..", "");
                } else {
                    explorer.currentPath = dir;
                }
                final ArrayList<File> folders = new ArrayList<>();
                final ArrayList<File> files = new ArrayList<>();
                if (!TextUtils.isEmpty(explorer.basePath) && explorer.currentPath.contains(explorer.basePath)) explorer.inSubDir = true;

                StorageHelper.ensureTrailingSlash(explorer.currentPath);
                String path = explorer.currentPath;
                // walk the directory top-down and keep the entries accepted by the filter
                ArrayList<File> entries = new ArrayList<>();
                // Kotlin's walk yields the start directory itself plus, with maxDepth(1), only its
                // direct children; PathFilter then decides which of them stay.
                Sequence walk = FilesKt.walk(new File(path), FileWalkDirection.TOP_DOWN).maxDepth(1);
                PathFilter filter = new PathFilter(path, 2);
                Sequence filtered = SequencesKt.filter(walk, filter);
                Iterator iterator = filtered.iterator();
                while (iterator.hasNext()) {
                    entries.add((File) iterator.next());
                }

                for (File f2 : entries) {
                    if (f2.isDirectory()) {
                        if (!StorageHelper.sdCardGranted) {
                            if (!f2.getName().startsWith(".")) folders.add(f2);
                        } else {
                            folders.add(f2);
                        }
                    }
                }

                // Files follow the same dot-name rule; each kept file adds its length to
                // lastUpdate, so files of 100 and 250 bytes give 350, while directories add
                // nothing.
                for (File f3 : entries) {
                    if (f3.isFile()) {
                        if (!StorageHelper.sdCardGranted) {
                            if (!f3.getName().startsWith(".")) {
                                files.add(f3);
                                explorer.lastUpdate += f3.length();
                            }
                        } else {
                            files.add(f3);
                            explorer.lastUpdate += f3.length();
                        }
                    }
                }
                // Directories precede files here; a sortMode outside 0 to 3 keeps that unsorted
                // order.
                folders.addAll(files);
                if (ActivityOfflineExplorer.sortMode == 0) {
                    Collections.sort(folders, new FileComparator(0, explorer.sortAscending, explorer.sortFoldersFirst));
                }
                if (ActivityOfflineExplorer.sortMode == 1) {
                    Collections.sort(folders, new FileComparator(1, explorer.sortAscending, explorer.sortFoldersFirst));
                }
                if (ActivityOfflineExplorer.sortMode == 2) {
                    Collections.sort(folders, new FileComparator(2, explorer.sortAscending, explorer.sortFoldersFirst));
                }
                if (ActivityOfflineExplorer.sortMode == 3) {
                    Collections.sort(folders, new FileComparator(3, explorer.sortAscending, explorer.sortFoldersFirst));
                }
                // Only at the exact externalStorageRoot string and while inSubDir is false do SD
                // card directories go in; each is inserted at index 0, so [A, B] ends up as B, A
                // ahead of the listing.
                if (!explorer.inSubDir) if (explorer.externalStorageRoot.equals(explorer.currentPath)) {
                    for (File f4 : explorer.sdCardDirs) {
                        if (f4.isDirectory()) {
                            folders.add(0, f4);
                        }
                    }
                }

                // Added last at index 0, ".." is the first entry; it appears only under a custom
                // root and not at rootPath itself, case ignored.
                if (explorer.isCustomRoot && !explorer.currentPath.equalsIgnoreCase(explorer.rootPath)) {
                    folders.add(0, new File(".."));
                }
                // The finished list goes to the main thread; the background follow-up is scheduled
                // after that.
                UiThread.runOnMainThread(new UiTask(this, 16, folders)
                );
                UiThread.runInBackground(new CodedTask(24, this));
                break;
            }
        }
    }
}
