/*
 * Holds the local file pane's state and lists it again on request. The constructor wires list
 * clicks, long clicks and swipe-to-refresh, resolves the storage roots and the start folder, and
 * loads the sort settings from the "settings" preferences into static fields. currentDir,
 * fileAdapter, listTask and the sort flags are static, so every instance shares them, and
 * RemoteMenuHandler builds local paths from currentDir. refresh checks storage permission and
 * normalises currentDir. It then shows the container, hides the list and starts a DelayedTask in
 * the background; without permission it asks for access instead.
 */
package app.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.FileListAdapter;
import androidx.core.content.ContextCompat;
import app.storage.UiThread;
import app.ssh.Callback;
import app.tasks2.DirectoryLoadTask;
import app.ui.clicks.FavoritesItemClickListener;
import app.util.AppState2;
import app.util.StorageHelper;
import com.google.android.gms.internal.ads.q41;
import de.melrario.powerftp.App;

import java.io.File;
import java.util.ArrayList;

public final class RemoteExplorerHolder {
    public static Callback listTask;
    public static FileListAdapter fileAdapter;
    public static int lastSelected = 0;
    /**
     * sortMode, sortAscending and foldersFirst are read from local_sort_mode, local_sort_ascending
     * and local_sort_mode_folder_first each time an instance is built; SortModeTask writes
     * local_sort_mode.
     */
    public static boolean sortAscending = true;
    public static boolean foldersFirst = true;
    public static int sortMode = 0;
    /**
     * The folder being listed, shared by all instances; the constructor sets it and refresh
     * rewrites it when it ends in "/..".
     */
    public static String currentDir = "";
    /** The local window the SFTP explorer shows; it clears it when the shared window closes. */
    public static RemoteExplorerHolder current;
    /** Told the outcome of a finished transfer (tasks.UiTask) when a screen has set it. */
    public static kotlin.jvm.functions.Function1<Boolean, ?> callback;
    public final Activity ownerActivity;
    public final Context hostActivity;
    public final Context context;
    public final RelativeLayout container;
    /** The container under the name the list task uses when it hides it again. */
    public final RelativeLayout emptyView;
    public final ListView listView;
    public final Toolbar toolbar;
    public final Toolbar actionBar;
    public final TextView titleView;
    public final TextView subtitleView;
    public final String rootPath;
    public final ArrayList<File> roots;
    public SharedPreferences prefs;
    /**
     * Left by refresh as whether currentDir differs from rootPath, ignoring case.
     */
    public boolean pathChanged = false;
    /**
     * The folder the constructor settled on; refresh uses its last name segment to resolve "/.."
     * and then sets it to the resolved folder.
     */
    public String targetPath;
    public String className = "";
    public String firstRoot;
    /**
     * External storage directory, or AppState2's root path when that is null.
     */
    public String externalRoot = "";
    public String emptyText = "";
    public String pendingPath = null;
    /**
     * Set to true by refresh once currentDir contains firstRoot; refresh never sets it back to
     * false.
     */
    public boolean inCurrentRoot = false;

    public RemoteExplorerHolder(Context context, Activity hostActivity, ListView listView, RelativeLayout container, final Toolbar toolbar, TextView titleView, TextView subtitleView, String rootPath, SwipeRefreshLayout swipe, String initialDir, Activity ownerActivity) {
        this.className = ownerActivity.getClass().getSimpleName();
        this.externalRoot = Environment.getExternalStorageDirectory().toString();

        if (this.externalRoot == null) {
            this.externalRoot = AppState2.getInstance().getRootPath();
        }

        this.roots = StorageHelper.getExternalStorageFiles(context);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);

        this.prefs = prefs;
        this.context = context;
        this.hostActivity = hostActivity;
        this.container = container;
        this.emptyView = container;
        this.listView = listView;
        this.toolbar = toolbar;
        this.actionBar = toolbar;
        this.ownerActivity = ownerActivity;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.rootPath = rootPath;
        this.pathChanged = false;

        currentDir = initialDir;

        // A non-empty StorageHelper.lastPath takes precedence over initialDir.
        if (!TextUtils.isEmpty(StorageHelper.lastPath)) {
            currentDir = StorageHelper.lastPath;
        }

        listView.setOnItemClickListener(new FavoritesItemClickListener(this));
        boolean showHiddenFiles = prefs.getBoolean("show_hidden_files_local", false);

        // The show_hidden_files_local preference, default false, is copied into
        // StorageHelper.sdCardGranted.
        StorageHelper.sdCardGranted = showHiddenFiles;

        // Either way targetPath equals currentDir apart from letter case; when the two match
        // ignoring case, rootPath's spelling is kept.
        if (!currentDir.equalsIgnoreCase(rootPath)) {
            targetPath = currentDir;
        } else {
            targetPath = rootPath;
        }

        currentDir = targetPath;

        if (currentDir.endsWith(File.separator)) {
            currentDir = q41.m(currentDir, 1, 0);
        }

        // firstRoot stays null when no external storage files are found; refresh guards it with
        // TextUtils.isEmpty.
        if (this.roots.size() > 0) {
            this.firstRoot = ((File) this.roots.get(0)).getAbsolutePath();

            AppState2.getInstance().summary = ((File) this.roots.get(0)).getAbsolutePath();
        }

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // The static listTask is replaced on every construction, so it refers to the newest
        // instance.
        listTask = new Callback(7, this);

        final SharedPreferences prefs1;
        final int sm;

        prefs1 = this.prefs;
        String sortModeKey = "local_sort_mode";

        // The defaults are sort mode 0, ascending and folders first.
        sm = prefs1.getInt(sortModeKey, 0);
        sortMode = sm;

        boolean sa = prefs1.getBoolean("local_sort_ascending", true);

        sortAscending = sa;
        foldersFirst = prefs1.getBoolean("local_sort_mode_folder_first", true);
        swipe.setOnRefreshListener(new DirectoryLoadTask(this, swipe, 22));
    }

    /**
     * Returns the adapter's own item list, not a copy. Before any adapter exists the exception
     * path returns a new empty list, so changes made to that list reach no adapter.
     */
    public static ArrayList getFileList() {
        try {
            return fileAdapter.items;
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    /** The positions selected in the list (the adapter's selection), or null before the first listing. */
    public static ArrayList getSelectedIndices() {
        return fileAdapter == null ? null : fileAdapter.selectedPositions;
    }

    public final ArrayList getSelection() {
        return getSelectedIndices();
    }

    /** Lists the current folder again. */
    public final void reload() {
        refresh();
    }

    /**
     * Lists currentDir again when the app may read storage. From API 30 this needs all-files
     * access; below that READ_EXTERNAL_STORAGE must be granted, where 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public final void refresh() {
        Context ctx = this.context;
        String savedPath = StorageHelper.lastPath;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean hasStorageAccess;
        if (sdkInt >= 30) {
            hasStorageAccess = Environment.isExternalStorageManager();
        } else {
            String permission = "android.permission.READ_EXTERNAL_STORAGE";
            if (ContextCompat.checkSelfPermission(ctx, permission) == 0) {
                hasStorageAccess = true;
            } else {
                hasStorageAccess = false;
            }
        }

        if (hasStorageAccess) {
            String root = this.firstRoot;

            if (!TextUtils.isEmpty(root) && currentDir.contains(root)) {
                this.inCurrentRoot = true;
            }

            if (this.externalRoot == null) {
                this.externalRoot = AppState2.getInstance().getRootPath();
            }

            try {
                if (!this.externalRoot.equalsIgnoreCase(currentDir)) {
                    this.pathChanged = true;
                }

                int index = 0;

                // A storage root counts as unchanged
                while (index < this.roots.size()) {
                    if (((File) this.roots.get(index)).getAbsolutePath().equals(currentDir)) {
                        this.pathChanged = false;
                    }

                    ++index;
                }
            } catch (Exception ignored) {
            }

            this.toolbar.setSubtitle(null);

            try {
                // Before the first listing fileAdapter is null, and the catch skips the clear.
                fileAdapter.items.clear();
            } catch (Exception ignored) {
            }

            // Going up a level: with targetPath "/sdcard/Music" and currentDir "/sdcard/Music/..",
            // currentDir contains targetPath, so "/Music/.." is removed and both become "/sdcard".
            // Otherwise every "/.." is simply removed from the path.
            if (currentDir.endsWith("/..")) {
                File parentFile = new File(targetPath);
                if (currentDir.contains(targetPath)) {
                    currentDir = currentDir.replace(File.separator + parentFile.getName() + "/..", "");
                } else {
                    currentDir = currentDir.replace("/..", "");
                }

                targetPath = currentDir.replace("/..", "");
            }

            // This last test sets pathChanged: true for any folder other than rootPath, ignoring
            // case.
            if (!currentDir.equalsIgnoreCase(rootPath)) {
                this.pathChanged = true;
            } else {
                this.pathChanged = false;
            }

            // 0 is View.VISIBLE and 8 is View.GONE, so the container is shown and the list is
            // hidden as the background DelayedTask with mode 8 is started.
            this.container.setVisibility(0);
            this.listView.setVisibility(8);
            UiThread.runInBackground(new DelayedTask(8, this));
        } else {
            // Without access no listing happens; the request goes to App's current activity, and
            // any exception from it is ignored.
            try {
                StorageHelper.requestStorageAccess(App.getInstance().currentActivity);
            } catch (Exception ignored) {
            }
        }
    }
}
