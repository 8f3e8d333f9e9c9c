/*
 * Holds loosely typed slots that serve two roles: an FTP explorer helper that stages selected
 * remote files for a move and cancels transfers, and an upload planner that walks a local
 * directory tree and maps each local directory and file to a remote path. The eight-argument
 * constructor fills the slots with views, the explorer activity and the transfer config, while the
 * three-argument constructor fills them with a local root, a remote prefix, a local base path and
 * empty collections. In the planner role, buildDirectoryMap and buildFileMap each call
 * collectFiles, which fills the shared list and the sessionHolder map that both builders then
 * read. Progress and finish updates reach the main thread through runnables that take this object.
 */
package android.support.v4.media;


import android.content.Intent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.util.AppState2;

import app.explorer.RemoteExplorerClickListener;
import app.explorer.TransferFinishedRunnable;
import app.explorer.ProgressUpdateRunnable;


import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;


import app.config.TransferConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;




import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;


import app.debug.DebugLog;

import app.util.StorageHelper;



public final class b_2 {
    /**
     * Static, so it sums file sizes across every instance and every buildFileMap call; nothing
     * here resets it.
     */
    public static long totalFileBytes = 0;
    /**
     * Each slot is an Object whose real type depends on the constructor and method in use, and
     * callers cast it back, so a slot holding the wrong type fails with ClassCastException where
     * it is used.
     */
    public Object context;
    public Object executor;
    public Object handlerRef;
    public Object rootDir;
    public Object resultMapA;
    public Object resultMapB;
    public Object sessionHolder;
    public Object fileListOrView;
    /**
     * The same slots under the letters the move and transfer readers use (RemoteExplorerClickListener,
     * DeferredRefresh, TransferFinishedRunnable, StatusUpdateTask): z is executor, A handlerRef, B
     * rootDir, C resultMapA, D resultMapB, E sessionHolder and F fileListOrView. The constructor and
     * moveFiles fill both names.
     */
    public Object z;
    public Object A;
    public Object B;
    public Object C;
    public Object D;
    public Object E;
    public Object F;
    /** The upload views: the current file's name, and the bars for that file and for the whole upload. */
    public Object s;
    public Object primaryBar;
    public Object secondaryBar;

    public b_2(Object context, Object executor, Object handlerRef, Object rootDir, Object resultMapA, Object resultMapB, Object sessionHolder, Object fileListOrView) {
        this.context = context;
        this.executor = executor;
        this.handlerRef = handlerRef;
        this.rootDir = rootDir;
        this.resultMapA = resultMapA;
        this.resultMapB = resultMapB;
        this.sessionHolder = sessionHolder;
        this.fileListOrView = fileListOrView;
        this.z = executor;
        this.A = handlerRef;
        this.B = rootDir;
        this.C = resultMapA;
        this.D = resultMapB;
        this.E = sessionHolder;
        this.F = fileListOrView;
    }

    public b_2() {
    }

    /**
     * Planner setup: prefixPath becomes the remote prefix in executor, and initialValues becomes
     * the local base path in handlerRef that is cut out of local paths.
     */
    public b_2(File varRootDir, String prefixPath, String initialValues) {
        this.context = "";
        // The TreeMaps keep their File keys sorted by path.
        this.resultMapA = new TreeMap();
        this.resultMapB = new TreeMap();
        this.sessionHolder = new HashMap();
        this.fileListOrView = new ArrayList();
        ((Map) this.resultMapA).clear();
        this.rootDir = varRootDir;
        this.executor = prefixPath;
        this.handlerRef = initialValues;
    }

    /**
     * Mode 1 marks an error and mode 0 in showProgressAt a normal update; both post the update to
     * the main thread instead of touching views directly.
     */
    public final void showErrorAt(int progressVal) {
        UiThread.runOnMainThread(new ProgressUpdateRunnable(this, progressVal, 1));
    }

    public final void showProgressAt(int progressVal) {
        UiThread.runOnMainThread(new ProgressUpdateRunnable(this, progressVal, 0));
    }

    /**
     * Expects executor to be a LinearLayout, handlerRef and rootDir to be ImageButtons and
     * fileListOrView the explorer activity. Any exception, including a failed cast or a stale
     * position, is caught and reported by re-showing menu item 1 and a toast.
     */
    public final void moveFiles() {
        try {
            ((LinearLayout) this.executor).setVisibility(0);
            ((ImageButton) this.handlerRef).setEnabled(true);
            DebugLog.trace();

            this.resultMapA = new ArrayList();
            // Positions index into the adapter's current items, so the selection must match the
            // list on screen.
            for (int i = 0; i < RemoteExplorerActivityFTP.selectedPositions.size(); i++) {
                ((ArrayList) this.resultMapA).add((FTPFile) ((RemoteExplorerActivityFTP) this.fileListOrView).fileAdapter.getItems().get(((Integer) RemoteExplorerActivityFTP.selectedPositions.get(i)).intValue()));
            }

            // The static selection is replaced here, so later taps start from an empty selection.
            RemoteExplorerActivityFTP.selectedPositions = new ArrayList<>();
            ((RemoteExplorerActivityFTP) this.fileListOrView).getClass();

            ((ImageButton) this.handlerRef).setEnabled(true);
            // From here resultMapB holds the source folder path, not a map.
            this.resultMapB = ((RemoteExplorerActivityFTP) this.fileListOrView).currentPath;
            this.C = this.resultMapA;
            this.D = this.resultMapB;
            ((ImageButton) this.handlerRef).setEnabled(true);
            ((ImageButton) this.handlerRef) .setOnClickListener(new RemoteExplorerClickListener(this, 0));
            ((ImageButton) this.rootDir)  .setOnClickListener(new RemoteExplorerClickListener(this, 1));
        } catch (Exception e) {
            ((RemoteExplorerActivityFTP) this.fileListOrView).mainMenu.getItem(1).setVisible(true);
            ((RemoteExplorerActivityFTP) this.fileListOrView).showToast((RemoteExplorerActivityFTP) this.fileListOrView, "Error, could not move file(s)!");
        }
    }

    /**
     * Unregisters the transfer config from EventBus first, then broadcasts cancel_transfer and
     * posts the finish runnable. The runnable takes the values in a different order from this
     * method: failed, size and speed come before numberFile.
     */
    public final void cancelTransfer(boolean notify, int numberFile, int failed, int sizeVal, long speedVal) {
        DebugLog.trace();
        Intent cancelIntent = new Intent("cancel_transfer");
        EventBus eventHub = EventBus.getDefault();
        TransferConfig transferConfig = (TransferConfig) this.executor;
        eventHub.unregister(transferConfig);

        // Two fallbacks fill a missing appContext: the application context of the created App,
        // then the base context of its current activity.
        if (((RemoteExplorerActivityFTP) this.fileListOrView).appContext == null) {
            AppState2 appState = AppState2.getInstance();
            App app = appState.getApp();
            app.getClass();
            ((RemoteExplorerActivityFTP) this.fileListOrView).appContext = App.createdInstance.getApplicationContext();
        }
        if (((RemoteExplorerActivityFTP) this.fileListOrView).appContext == null) {
            RemoteExplorerActivityFTP explorer = (RemoteExplorerActivityFTP) this.fileListOrView;
            App instance = App.getInstance();
            explorer.appContext = instance.currentActivity.getBaseContext();
        }
        ((RemoteExplorerActivityFTP) this.fileListOrView).appContext.sendBroadcast(cancelIntent);

        UiThread.runOnMainThread(new TransferFinishedRunnable(this, notify, failed, sizeVal, speedVal, numberFile));
    }

    /**
     * Depth-first walk: each entry is inserted at its listing index i in the shared list, and a
     * directory is walked right after it is inserted. Entries already in the list are skipped, so
     * repeated calls add nothing. A startDir whose listing is null, such as a plain file, throws
     * NullPointerException at entries.length.
     */
    public final Map collectFiles(File startDir) {
        File[] entries = startDir.listFiles();
        int i;
        for (i = 0; i < entries.length; i++) {
            if (entries[i].isDirectory()) {
                if (!((ArrayList) this.fileListOrView).contains(entries[i])) {
                    ((ArrayList) this.fileListOrView).add(i, entries[i]);
                    collectFiles(entries[i]);
                }
            } else if (entries[i].isFile()) {
                if (!((ArrayList) this.fileListOrView).contains(entries[i])) {
                    ((ArrayList) this.fileListOrView).add(i, entries[i]);
                }
            }
        }
        i = 0;
        // Every listed File maps to whether it is a directory; the same map is returned and grows
        // across calls.
        while (i < ((ArrayList) this.fileListOrView).size()) {
            ((Map) this.sessionHolder).put(((ArrayList) this.fileListOrView).get(i), Boolean.valueOf(((File) ((ArrayList) this.fileListOrView).get(i)).isDirectory()));
            i++;
        }
        return (Map) this.sessionHolder;
    }

    public final Map buildDirectoryMap() {
        String rootPath = (String) this.executor;
        // Ensures one separator between the prefix and the relative part when they are joined.
        if (!rootPath.endsWith("/"))
            rootPath = rootPath.concat(File.separator);
        Map fileMap = collectFiles((File) this.rootDir);
        ArrayList pathsList = new ArrayList();
        pathsList.addAll(fileMap.keySet());
        ArrayList<File> pathItems = new ArrayList<File>();

        for (int idx = 0; idx < pathsList.size(); idx++)
            pathItems.add(idx, (File) pathsList.get(idx));

        for (int idx = 0; idx < pathItems.size(); idx++) {
            File entry = pathItems.get(idx);
            if (pathItems.get(idx).isDirectory()) {
                try {
                    // the base path is split on literally, not as a pattern
                    String relative = entry.getAbsolutePath().split(Pattern.quote((String) this.handlerRef))[1];
                    if (relative.charAt(0) == '/')
                        relative = relative.substring(1, relative.length());
                    String fullPath = String.valueOf(rootPath.concat(relative).concat(File.separator));
                    ((Map) this.resultMapA).put(new File(fullPath), "e1cf0317-4504-486d-be3a-8a07063c2c72-546z6gh9f");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (Map) this.resultMapA;
    }

    /**
     * Maps each regular file to its remote path and adds its size to totalFileBytes. Calling it
     * twice on one object counts the sizes twice, while the map keeps one entry per file.
     */
    public final Map buildFileMap() {
        String rootPath = (String) this.executor;
        if (!rootPath.endsWith("/"))
            rootPath = rootPath.concat(File.separator);
        Map fileMap = collectFiles((File) this.rootDir);
        ArrayList pathsList = new ArrayList();
        pathsList.addAll(fileMap.keySet());
        ArrayList<File> pathItems = new ArrayList<File>();

        for (int idx = 0; idx < pathsList.size(); idx++)
            pathItems.add(idx, (File) pathsList.get(idx));

        for (int idx = 0; idx < pathItems.size(); idx++) {
            File entry = pathItems.get(idx);
            if (!pathItems.get(idx).isDirectory()) {
                String relative = entry.getAbsolutePath();
                String adjusted = StorageHelper.normalizePath(relative);
                String fullPath = rootPath.concat(adjusted);
                ((Map) this.resultMapB).put(pathItems.get(idx), fullPath.replace((String) this.handlerRef, ""));
                long totalSize = totalFileBytes;
                long entrySize = pathItems.get(idx).length();
                totalFileBytes = totalSize + entrySize;
            }
        }
        return (Map) this.resultMapB;
    }
}
