/*
 * Runnable for ActivityImportFile that either rebuilds the file listing for a directory (kind 0)
 * or shows an alert dialog for a path (any other kind). The listing step resolves "/.." paths
 * against the activity's pending path and keeps only directories and .json files from the
 * directory's first level. It then sorts them, prepends storage volumes and a ".." entry where
 * they apply, and hands the list to the main thread as UiTask 15. It reads and writes the
 * activity's currentPath, pendingPath and browsingSdCard fields, so it should run as the single
 * writer of those fields.
 */
package app.explorer;

import android.text.TextUtils;

import de.melrario.powerftp.activities.ActivityImportFile;

import app.actions.Callback;
import checks.Checks;
import app.crashreport.StatusBarTinter;
import app.debug.DebugLog;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;
import app.filters.PathFilter;
import kotlin.sequences.SequencesKt;
import java.util.Iterator;
import filesort.FileComparator;
import app.storage.UiThread;
import kotlin.text.StringsKt;
import tasks.UiTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class ErrorToast implements Runnable {
    public final String path;
    public final ActivityImportFile activity;
    public final int kind;

    public ErrorToast(ActivityImportFile activity, String path, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String path = this.path;
        ActivityImportFile activity = this.activity;
        switch (kind) {
            case 0:
                {
                    // Collects the folders and .json files of the chosen directory.
                    activity.getClass();
                    // The shared entries list is cleared before the new listing is built.
                    activity.entries.clear();
                    // Going up: with pendingPath "/sdcard/Docs" and path "/sdcard/Docs/..", the
                    // string "/Docs/.." is removed, which leaves "/sdcard". Otherwise only "/.."
                    // is stripped.
                    if (path.endsWith("/..")) {
                        File pendingFile = new File(activity.pendingPath);
                        if (path.contains(activity.pendingPath)) {
                            activity.currentPath = path.replace(File.separator + pendingFile.getName() + "/..", "");
                        } else {
                            activity.currentPath = path.replace("/..", "");
                        }
                        // pendingPath follows the resolved directory, so the next ".." step starts
                        // from there.
                        activity.pendingPath = activity.currentPath.replace("/..", "");
                    } else {
                        activity.currentPath = path;
                    }
                    new ArrayList<>();
                    new ArrayList<>();
                    String currentPath = activity.currentPath;
                    Checks.requireParam(currentPath, "dir");
                    ArrayList list = new ArrayList<>();
                    // maxDepth(1) yields the directory itself and its direct children; PathFilter
                    // then filters that sequence.
                    Sequence sequence = FilesKt.walk(new File(currentPath), FileWalkDirection.TOP_DOWN).maxDepth(1);
                    PathFilter filter = new PathFilter(currentPath, 1);
                    Sequence filtered = SequencesKt.filter(sequence, filter);
                    Iterator iterator = filtered.iterator();
                    while (iterator.hasNext()) {
                        File entry = (File) iterator.next();
                        if (entry.isFile()) {
                            String name = entry.getName();
                            Checks.requireValue(name, "getName(...)");
                            // ignoreCase is false, so only names ending in lower-case ".json" are
                            // kept, for example "a.json" but not "a.JSON".
                            if (StringsKt.endsWith(name, ".json", false)) {
                                list.add(entry);
                            }
                        }
                        // Directories are added whatever their name, so a directory named "x.json"
                        // is added only once.
                        if (entry.isDirectory()) {
                            list.add(entry);
                        }
                    }
                    list.size();
                    DebugLog.trace();
                    // The flag is set when currentPath lies under a non-empty rootPath; nothing
                    // here sets it back to false.
                    if (!TextUtils.isEmpty(activity.rootPath) && activity.currentPath.contains(activity.rootPath)) {
                        activity.browsingSdCard = true;
                    }
                    // Sorting happens before any prepending, so the storage volumes and ".." stay
                    // at the top, outside the sort order.
                    Collections.sort(list, new FileComparator(0, true, true));
                    if (!activity.browsingSdCard && activity.defaultPath.equals(activity.currentPath)) {
                        // Volumes are shown only at the default path when not browsing the SD
                        // card. Each is inserted at index 0, so they end up in reverse order.
                        for (File entry : (ArrayList<File>) activity.storageVolumes) {
                            if (entry.isDirectory()) {
                                list.add(0, entry);
                            }
                        }
                    }
                    if (activity.rootPathSet && !activity.currentPath.equalsIgnoreCase(activity.storageRoot)) {
                        // ".." is inserted last at index 0, so it comes before the volumes. It is
                        // skipped at the storage root, where equalsIgnoreCase makes the case of
                        // the path irrelevant.
                        list.add(0, new File(".."));
                    }
                    // The finished list is handed to the main thread, because this runnable may
                    // run elsewhere.
                    UiThread.runOnMainThread(new UiTask(this, 15, list));
                    return;
                }
            default:
                // Any non-zero kind shows an alert dialog built for the path, with a Callback of
                // kind 11 pointing back here.
                new StatusBarTinter(activity.hostContext, new Callback(11, this)).showAlertDialog(path).show();
        }
    }
}
