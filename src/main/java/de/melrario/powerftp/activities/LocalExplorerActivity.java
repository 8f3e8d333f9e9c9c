/*
 * Lists folders of the device storage next to a remote FTP, FTPS or SSH session, and lets the user
 * select, rename, delete, create, inspect, open and upload local entries. onCreate reads settings
 * and intent extras, restores connection fields from a saved bundle, settles on a start directory
 * and calls loadPath, which clears the selection and hands the listing to a LocalExplorerHolder
 * task on UiThread. Selection lives both in selectedItems and in the LocalFileAdapter's selected
 * list, and the menu handlers read one or the other, so both must hold the same positions. State
 * shared with other screens goes through the AppState2 singleton and the static menu handler. The
 * three broadcast receivers registered in onCreate are unregistered in onDestroy.
 */
package de.melrario.powerftp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.LocalFileAdapter;

import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;

import app.misc.DialogTextWatcher;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.material.appbar.AppBarLayout;
import com.jcraft.jsch.Session;
import com.leinardi.android.speeddial.SpeedDialView;

import app.explorer.ButtonClickListener;

import app.explorer.DeleteListener;
import app.ssh.model.ConnectionInfo;

import de.melrario.powerftp.R;

import app.debug.DebugLog;

import app.dialog.CreateItemDialog;

import app.explorer.BrowsePath;
import explorer.ExplorerTask;
import app.explorer.BreadcrumbBar;
import app.explorer.FileInfoDialogs;
import app.explorer.LocalFileMenuHandler;
import explorer.LocalBroadcastReceiver;
import app.explorer.LocalExplorerCallbacks;
import app.explorer.LocalExplorerHolder;
import app.explorer.LocalExplorerRunnable;
import app.explorer.NewFolderCallback;
import app.explorer.NewItemCallback;
import app.explorer.NoOpDialogClickListener;
import app.explorer.RenameItemListener;
import app.explorer.SortToggleRunnable;

import com.leinardi.android.speeddial.SpeedDialActionItem;

import app.format.SizeFormatter;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import app.model.FileModel;

import input.InputUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.view.menu.MenuBuilder;

import app.explorer.TransferProgressDialog;
import app.progress.ProgressDialog2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import checks.Checks;

import app.ssh.connect.ConnectionManager;

import app.storage.TransferStats;
import app.storage.UiThread;

import app.crashreport.StatusBarTinter;

import app.webview.ToolbarHelper;

import app.transfer.FtpTransferTask;

import menus.MenuUtils;

/**
 * The BrowsePath callbacks onFolderOpen, onFolderSelect and getPath convert between a path shown
 * relative to the storage root and the absolute filesystem path kept in currentPath.
 */
public class LocalExplorerActivity extends BaseActivity implements AdapterView.OnItemClickListener, BrowsePath {

    /**
     * Static, so it outlives this instance; every onCreate replaces it with a handler bound to the
     * newest activity.
     */
    public static LocalFileMenuHandler fileListAdapterHolder;
    /** The same handler, under the name the refresh and menu code reads. */
    public static LocalFileMenuHandler menuHandler;
    public Session sshSession;
    public ProgressDialog2 progressDialog;
    public SharedPreferences settingsPrefs;
    public SharedPreferences.Editor settingsEditor;
    public LocalBroadcastReceiver reloadReceiver;
    public RelativeLayout rootLayout;
    /**
     * Read from the resume_transfer setting in onCreate, default true.
     */
    public boolean resumeTransfer;
    /**
     * Set to this only at the end of onCreate; the folder and file creation dialogs use it as
     * their owner, so they must not open before onCreate finishes.
     */
    public LocalExplorerActivity activityContext;
    /**
     * Storage directories from StorageHelper; onCreate takes the absolute path of the first one as
     * storageRootPath.
     */
    public ArrayList storageDirs;
    /**
     * Absolute path of the primary external storage, captured in onCreate; a start directory other
     * than this one sets hasParentPath.
     */
    public String externalStorageRoot;
    /**
     * Only one of the two path toolbars is visible, chosen by the advanced_server_toolbar setting
     * in onCreate.
     */
    public CoordinatorLayout advancedToolbarLayout;
    public AppBarLayout simpleToolbarLayout;
    public ToolbarHelper toolbarHelper;
    public RelativeLayout progressBarLayout;
    /**
     * Assigned in onCreateOptionsMenu; onMenuOpened and the sort handlers dereference it, so they
     * rely on the menu having been created first.
     */
    public Menu optionsMenu;
    public SpeedDialView speedDialView;
    public SwipeRefreshLayout swipeRefresh;
    public LocalBroadcastReceiver deleteReceiver;
    public LocalFileAdapter fileAdapter;
    public LocalBroadcastReceiver connectionErrorReceiver;
    public LocalExplorerCallbacks refreshAction;
    public LocalExplorerCallbacks reconnectAction;
    public File currentFile;
    public RecyclerView fileList;
    public TextView pathText;
    public TextView filesSizeText;
    /**
     * For FTP this becomes AppState2's connectorTask and for FTPS its uploadTask; onCreate leaves
     * it null for SFTP and SSH.
     */
    public FTPClient activeConnection;
    public Toolbar toolbar;
    /**
     * Start folder; onCreate resolves it in steps from the intent, the saved last_local_dir, the
     * saved bundle, the embedded launch path and AppState2.startLocalDir, in that order.
     */
    public String localDirectory;
    public Context appContext;
    public Resources resources;
    /**
     * The activity extra; the remote menu item finishes this screen only when it names one of the
     * two remote explorers.
     */
    public String callerActivity;
    /**
     * Taken from the currentRemoteDirectory extra and written to the saved bundle as remote_dir.
     */
    public String remoteDirectory;
    /**
     * Absolute path of the folder in view; getPath, delete, details, favorites, onBackPressed and
     * onSaveInstanceState all read it.
     */
    public String currentPath;
    public String lastPath;
    public int serverId;
    /**
     * Text field of the rename dialog; each showRenameDialog call replaces it with the field of a
     * freshly inflated layout.
     */
    public EditText folderNameEdit;
    /**
     * Holds a string compared against "FTP", "FTPS", "SFTP" and "SSH"; it comes from the type
     * extra or, on restore, from the saved bundle.
     */
    public String connectionType;
    /**
     * Final list changed in place; onItemClick replaces its contents with the children of the
     * folder that was tapped.
     */
    public final ArrayList currentFiles;
    /**
     * Integer positions into fileAdapter.items; select all assigns this same list object to the
     * adapter, so afterwards both names point to one list.
     */
    public ArrayList selectedItems;
    /**
     * TRUE when the start directory differs from the external storage root, reset to FALSE when it
     * equals the first storage directory.
     */
    public Boolean hasParentPath;
    public Boolean isSshSession;
    public long lastClickTime;
    public Boolean overwriteExisting;
    public final String embeddedLaunchPath;
    /**
     * 0 to 3 once set from the menu or the local_sort_mode setting; the -1 from the constructor
     * matches no case in onCreateOptionsMenu.
     */
    public int sortMode;
    public boolean sortAscending;
    public boolean sortFolderFirst;
    /**
     * When true and storageRootPath is not empty, onFolderOpen and getPath resolve paths against
     * storageRootPath instead of the external storage directory.
     */
    public boolean useCustomRoot;
    public boolean authTypeSsh;
    public String storageRootPath;
    public Boolean advancedToolbarEnabled;
    public boolean isWindowsRoot;
    public String clipboardPath;
    /**
     * Adapter position of the single selected entry; rename uses selectedItems instead, while
     * edit, details, favorites and onMenuOpened use this field.
     */
    public int selectedIndex;
    /**
     * currentPath with a trailing separator added, set just before the delete dialog, whose list
     * carries bare file names only.
     */
    public String deleteBasePath;
    /** The folder a tap is about to open. */
    public String pendingPath;
    /** The same activity and loading layout, under the names the callbacks and receivers use. */
    public LocalExplorerActivity dialogContext;
    public RelativeLayout loadingView;

    /**
     * These defaults last only until onCreate; for example overwriteExisting starts as TRUE here
     * but onCreate replaces it with the overwrite_existing_files setting, default false.
     */
    public LocalExplorerActivity() {
        Boolean yes = Boolean.TRUE;
        currentFiles = new ArrayList<>();
        selectedItems = new ArrayList<>();
        isSshSession = hasParentPath = Boolean.FALSE;
        lastClickTime = 0L;
        overwriteExisting = yes;
        embeddedLaunchPath = "";
        sortMode = -1;
        sortAscending = true;
        sortFolderFirst = true;
        useCustomRoot = false;
        authTypeSsh = false;
        storageRootPath = "";
        advancedToolbarEnabled = yes;
        isWindowsRoot = false;
        clipboardPath = null;
        selectedIndex = 0;
        deleteBasePath = "";
        new HashMap<>();
        new ArrayList<>();
        new HashMap<>();
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has children. The
     * result reflects only the final delete of dir itself; a child that could not be removed shows
     * up as that final delete returning false. When listFiles returns null (not readable or an I/O
     * error) the children are skipped and only dir itself is tried. Example: a folder a holding
     * b.txt removes b.txt first and then a.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return dir.delete();
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so it also publishes currentPath and
     * hides the keyboard before finishing; returning true marks the navigation as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The list the delete menu passes here holds file names, not adapter positions; DeleteListener
     * in mode 2 receives it when Yes is pressed, and No only closes the dialog.
     */
    public final void showDeleteConfirm(String message, ArrayList positions) {
        String title = resources.getString(R.string.activity_main_delete);
        String positive = resources.getString(android.R.string.yes);
        String negative = resources.getString(android.R.string.no);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DeleteListener(this, positions, 2));
        builder.setNegativeButton(negative, new NoOpDialogClickListener());
        builder.show();
    }

    public final void openFile(File file) {
        try {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app; getUriForFile throws for a file outside that provider's
            // configured paths, which lands in the catch below.
            Uri contentUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file);
            Intent newIntent = new Intent(appContext, FileEditorActivity.class);
            newIntent.setData(contentUri);
            newIntent.putExtra("newFileText", "");
            startActivity(newIntent);
        } catch (Exception e) {
            // Posts the failure message through a LocalExplorerHolder in mode 0 instead of letting
            // the exception escape.
            UiThread.post(new LocalExplorerHolder(this, "Could not open file", 0));
        }
    }

    /**
     * Chooses the shared FTP client in AppState2 for the current connectionType; for any type
     * other than FTP or FTPS the new FTPClient created first stays in place.
     */
    public final void initConnection() {
        DebugLog.trace();
        this.activeConnection = new FTPClient();

        // connectionType must be non-null here, otherwise equals throws a NullPointerException.
        if (this.connectionType.equals("FTP")) {
            this.activeConnection = AppState2.getInstance().connectorTask;
        } else {
            if (this.connectionType.equals("FTPS")) {
                FTPSClient session = AppState2.getInstance().uploadTask;
                this.activeConnection = session;
                String name = session.getAuthValue();
                DebugLog.trace();
            }
        }
    }

    /**
     * Builds one speed dial entry from an id, a label string resource and an icon, with the label
     * tinted in colorPrimary.
     */
    public final void addSpeedDialAction(int id, int title, int icon) {
        Context context = getBaseContext();
        String rootPath = StorageHelper.lastPath;
        int iconTint = context.getColor(R.color.colorPrimary);
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(id, icon);
        builder.setLabel(title);
        builder.setLabelColor(iconTint);
        SpeedDialView speedDialView2 = this.speedDialView;
        speedDialView2.addActionItem(builder.create());
        // Each call replaces the selection listener with a fresh LocalExplorerCallbacks, so the
        // one set by the last call handles every action.
        this.speedDialView.setOnActionSelectedListener(new LocalExplorerCallbacks(this));
    }

    // Collect the selected entries and hand them to the upload task
    public final void uploadSelected() {
        // With nothing selected it only shows a toast and starts no task.
        if (fileAdapter.selected.size() > 0) {
            ArrayList files = new ArrayList<>();
            ArrayList allFiles = new ArrayList<>();
            int j = 0;
            // Builds the names and the File objects in the same order as the selection. Example:
            // items [a.txt, b.txt, c] with selection [2, 0] gives names ["c", "a.txt"] and the
            // matching Files in that order.
            for (int i = 0; i < fileAdapter.selected.size(); i++) {
                files.add(((File) fileAdapter.items.get(
                        ((Integer) fileAdapter.selected.get(i)).intValue()
                )).getName());
                allFiles.add(
                        (File) fileAdapter.items.get(
                                ((Integer) fileAdapter.selected.get(i)).intValue()
                        )
                );
            }
            for (; j < fileAdapter.selected.size(); j++) {
            }
            // ExplorerTask in mode 1 gets both lists and runs through UiThread.execute, so the
            // transfer work is not done in this method.
            UiThread.execute(
                    new ExplorerTask(
                            this,
                            files,
                            allFiles,
                            1
                    )
            );
        } else {
            Toast.makeText(appContext,
                    resources.getString(
                            R.string.menu_activity_ftp_select_at_least_one_item),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no selection it queues the current folder with a trailing slash; with exactly one
     * selected entry that is a folder it queues that folder's path. Any other selection does
     * nothing.
     */
    public final void addToFavorites() {
        if (this.selectedItems.size() < 1) {
            new FtpTransferTask(this, null, null,
                    this.connectionType,
                    -1,
                    0,
                    StorageHelper.ensureTrailingSlash(this.currentPath));
        } else {
            // The folder test reads selectedIndex rather than selectedItems, so selectedIndex has
            // to point at the single selected entry.
            if (fileAdapter.getFile(this.selectedIndex).isDirectory() &&
                    this.selectedItems.size() == 1) {
                new FtpTransferTask(this, null, null,
                        this.connectionType,
                        -1,
                        0,
                        StorageHelper.ensureTrailingSlash(this.currentPath)
                                + fileAdapter.getFile(this.selectedIndex).getName());
            }
        }
    }

    public final void showRenameDialog(File file) {
        String title = resources.getString(R.string.menu_activity_choose_local_folder_rename);
        String positive = resources.getString(android.R.string.ok);
        String negative = resources.getString(android.R.string.cancel);
        String invalidName = resources.getString(R.string.menu_activity_choose_local_folder_new_dir_invalid_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setPositiveButton(positive, new RenameItemListener(this, file, invalidName, 1));
        builder.setNegativeButton(negative, new NoOpDialogClickListener());

        // The new-folder dialog layout is reused for renaming, and its field is filled with the
        // current name so the user edits it instead of retyping it.
        View dialogLayout = getLayoutInflater().inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogLayout);

        folderNameEdit = (EditText) dialogLayout.findViewById(R.id.et_new_folder_name);
        folderNameEdit.setText(file.getName());

        Dialog dialog = builder.create();
        // This watcher is only handed over through AppState2.provider; the listener actually
        // attached to the field is the shared StorageHelper.taskHelper.
        DialogTextWatcher callback = new DialogTextWatcher(this, dialog, 19);
        AppState2.getInstance().provider = callback;
        folderNameEdit.addTextChangedListener(StorageHelper.taskHelper);

        // The dialog is created before show, and focus is requested only after show, once the
        // field is in the visible window.
        dialog.show();
        folderNameEdit.requestFocus();
    }

    public final void showError(String message) {
        // Posts the message as a LocalExplorerHolder in mode 1 through UiThread.post, so callers
        // need not be on the main thread.
        UiThread.post(new LocalExplorerHolder(this, message, 1));
    }

    /**
     * Same path as showError; both posts use mode 1.
     */
    public final void showMessage(String message) {
        showError(message);
    }

    /**
     * Delegates straight to loadPath.
     */
    public final void loadDirectory(String path) {
        loadPath(path);
    }

    public final void loadPath(String path) {
        // Shows the loading layout and hides the list until the load task swaps them back.
        rootLayout.setVisibility(View.VISIBLE);
        fileList.setVisibility(View.GONE);
        // collapse double slashes and drop a trailing one
        String str = path.replaceAll("\\/\\/", "/");
        // The length check leaves a bare root "/" untouched.
        if (str.length() > 1 && str.endsWith("/")) {
            str = q41.m(str, 1, 0);
        }
        // The click timer, the selection and the selection count in the subtitle are reset,
        // because the positions they refer to belong to the old listing.
        lastClickTime = 0L;
        selectedItems.clear();
        toolbar.setSubtitle(null);
        try {
            // speedDialView is null when the show_fab setting is off; the exception from that case
            // is swallowed here.
            speedDialView.close();
        } catch (Exception e) {
        }

        // LocalExplorerHolder in mode 2 carries the normalized path, and UiThread.execute runs the
        // listing.
        LocalExplorerHolder loadTask = new LocalExplorerHolder(this, str, 2);
        UiThread.execute(loadTask);
    }

    @Override
    public final void onFolderOpen(String path) {
        // With a custom root, "/" maps straight to storageRootPath and any other path is combined
        // with the parent folder of storageRootPath; without one the path is appended to the
        // external storage directory, so "/Download" turns into that directory followed by
        // "/Download".
        if (!TextUtils.isEmpty(storageRootPath) && useCustomRoot) {
            if (path.equals("/")) currentPath = storageRootPath;
            else currentPath = q41.n(
                    new File(storageRootPath).getParent(), path
            );
        } else currentPath =
                Environment.getExternalStorageDirectory().toString()
                        + path;
        // Guarantees a leading slash, which the combined custom-root path might lack.
        if (!currentPath.startsWith("/"))
            currentPath = "/".concat(currentPath);

        // Same trailing-slash step as in loadPath, so lastPath and currentPath carry no trailing
        // slash.
        if (currentPath.endsWith("/"))
            currentPath = q41.m(currentPath, 1, 0);

        lastPath = currentPath;
        loadPath(currentPath);
    }

    @Override
    public final void onFolderSelect(String parentPath) {
        // Opens the create dialog on the tapped folder with NewFolderCallback in mode 0; it
        // depends on activityContext, which onCreate sets.
        new CreateItemDialog(
                activityContext,
                new NewFolderCallback(
                        this,
                        0
                ),
                parentPath)
                .show();
    }

    @Override
    public final String getPath() {
        String path = currentPath;
        String newPath;

        // Reverse of onFolderOpen: the root string is removed with replace, which drops it
        // wherever it occurs and not only at the start. Example without a custom root: currentPath
        // "/storage/emulated/0/Download" with that storage root gives "/Download", and the root
        // itself gives "", which becomes "/" below.
        if (!TextUtils.isEmpty(storageRootPath) && useCustomRoot) {
            String relative = path.replace(storageRootPath, "");
            StringBuilder builder = new StringBuilder("/");
            newPath = q41.n(q41.l(new File(storageRootPath), builder), relative);
        } else {
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            newPath = path.replace(storageRoot, "");
        }
        if (!newPath.startsWith("/")) newPath = "/".concat(newPath);
        return newPath;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SD card tree picked: remember it and keep the access grant
        if (requestCode == 3) {
            if (resultCode != RESULT_OK) {
                return;
            }

            Uri treeUri = data.getData();
            if (treeUri != null) {
                SharedPreferences settings = appContext.getSharedPreferences("settings", 0);
                settings.edit().putString("ext_sdcard", treeUri.toString()).apply();
            }

            // Takes a persistable read and write grant so access to the tree survives restarts of
            // the app.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // All-files access: reload when granted, otherwise show a notice
        else if (requestCode == StorageHelper.MANAGE_STORAGE_REQUEST) {
            if (!Environment.isExternalStorageManager()) {
                new CreateItemDialog(this,
                        new LocalExplorerCallbacks(this),
                        -1).showNotice();
            } else {
                try {
                    // A failing reload is swallowed, leaving the screen as it was.
                    loadPath(localDirectory);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Publishes the folder in view to AppState2 before finishing, so whatever reads AppState2
        // after this screen closes sees it.
        AppState2.getInstance().localPath = this.currentPath;
        InputUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_filelistactivity_local_explorer);
        this.appContext = getApplicationContext();
        this.resources = this.appContext.getResources();
        View rootView = this.getWindow().getDecorView();
        // Tints the status bar using the window's decor view.
        new StatusBarTinter(this.appContext, rootView).apply();

        // Receiver in mode (1, 0) for the four path reset, reload and encoding actions;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering them.
        this.deleteReceiver = new LocalBroadcastReceiver(this, 1, 0);
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction("reset_file_path");
        deleteFilter.addAction("reset_and_reload");
        deleteFilter.addAction("dont_reset_file_path");
        deleteFilter.addAction("encoding_change");
        this.registerReceiver(this.deleteReceiver, deleteFilter, RECEIVER_NOT_EXPORTED);

        // Receiver in mode (0, 0) for connection_error and reconnecting broadcasts.
        this.connectionErrorReceiver = new LocalBroadcastReceiver(this, 0, 0);
        IntentFilter connectionErrorFilter = new IntentFilter("connection_error");
        connectionErrorFilter.addAction("reconnecting");
        this.registerReceiver(this.connectionErrorReceiver,
                connectionErrorFilter, RECEIVER_NOT_EXPORTED);

        this.swipeRefresh = findViewById(R.id.swiperefresh);
        this.fileList = findViewById(R.id.remotelistview_ftp);
        this.pathText = findViewById(R.id.fileactivity_ftp_path);
        this.filesSizeText = findViewById(R.id.fileactivity_ftp_filessize);
        this.rootLayout = findViewById(R.id.rl_local_explorer_activity);
        // loadingView is the same layout loadPath shows while a listing loads.
        this.loadingView = this.rootLayout;
        this.externalStorageRoot = Environment.getExternalStorageDirectory().toString();

        StorageHelper.logAnalyticsEvent(this, "activity_started",
                "activity_name", "LocalExplorer_Activity");

        // -1 when no server id came with the intent; the value is later passed to saveLocalDir.
        this.serverId = this.getIntent().getIntExtra("_id", -1);
        this.serverId = this.getIntent().getIntExtra("_id", -1);
        this.authTypeSsh = this.getIntent().getBooleanExtra("auth_type_ssh", false);

        this.settingsPrefs = this.appContext.getSharedPreferences("settings", 0);
        this.settingsEditor = this.settingsPrefs.edit();

        // The static StorageHelper.sdCardGranted takes the show_hidden_files_local setting,
        // default false.
        StorageHelper.sdCardGranted = this.settingsPrefs.getBoolean("show_hidden_files_local", false);
        // Sort mode, direction and folders-first come from settings with defaults 0, true and
        // true; onCreateOptionsMenu later mirrors them into the menu.
        this.sortMode = this.settingsPrefs.getInt("local_sort_mode", 0);
        this.sortAscending = this.settingsPrefs.getBoolean("local_sort_ascending", true);
        this.sortFolderFirst = this.settingsPrefs.getBoolean("local_sort_mode_folder_first", true);
        this.overwriteExisting = this.settingsPrefs.getBoolean("overwrite_existing_files", false);
        this.resumeTransfer = this.settingsPrefs.getBoolean("resume_transfer", true);
        this.advancedToolbarEnabled = this.settingsPrefs.getBoolean("advanced_server_toolbar", true);
        this.simpleToolbarLayout = findViewById(R.id.simple_server_path_toolbar);
        this.advancedToolbarLayout = findViewById(R.id.advanced_server_path_toolbar);
        // The advanced layout uses the ToolbarHelper's toolbar as the action bar and hides the
        // simple path row; the simple layout uses toolbar_ftp itself. Each has its own progress
        // bar layout.
        if (this.advancedToolbarEnabled) {
            this.toolbar = findViewById(R.id.action_bar);
            this.toolbar.setVisibility(View.VISIBLE);
            this.advancedToolbarLayout.setVisibility(View.VISIBLE);
            this.simpleToolbarLayout.setVisibility(View.GONE);
            this.toolbarHelper = new ToolbarHelper(this);
            Toolbar toolbar = (Toolbar) this.toolbarHelper.toolbar;
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setElevation(0.0F);
            this.findViewById(R.id.toolbar_ftp).setVisibility(View.GONE);
            this.findViewById(R.id.ll_path).setVisibility(View.GONE);
            this.progressBarLayout = findViewById(R.id.toolbar_local_window_progress_bar_rl2);
        } else {
            this.toolbar = findViewById(R.id.toolbar_ftp);
            this.toolbar.setVisibility(View.VISIBLE);
            this.advancedToolbarLayout.setVisibility(View.GONE);
            this.simpleToolbarLayout.setVisibility(View.VISIBLE);
            this.setSupportActionBar(this.toolbar);
            this.getSupportActionBar().setElevation(0.0F);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.progressBarLayout = findViewById(R.id.toolbar_local_window_progress_bar_rl);
        }

        if (this.getIntent() != null && this.getIntent().getStringExtra("host") != null &&
                this.getIntent().getStringExtra("username") != null) {
            this.getIntent().getIntExtra("port", -1);
            this.getIntent().getStringExtra("password");
        }

        this.toolbar.setTitle(this.resources.getString(R.string.navigation_local));
        // The speed dial exists only when show_fab is on; otherwise speedDialView stays null,
        // which the try block in loadPath absorbs.
        if (Boolean.valueOf(this.settingsPrefs.getBoolean("show_fab", true))) {
            this.speedDialView = findViewById(R.id.speedDial_local);
            this.speedDialView.setVisibility(View.VISIBLE);
            this.addSpeedDialAction(R.id.menu_id_new_favorite,
                    R.string.navigation_manage_favorites, R.drawable.ic_heart_24);
            this.addSpeedDialAction(R.id.menu_id_new_folder,
                    R.string.fab_new_folder, R.drawable.ic_create_new_folder_24px);
            this.addSpeedDialAction(R.id.menu_id_new_file,
                    R.string.fab_new_file, R.drawable.ic_create_new_file_24px);
        }

        // Receiver in mode (2, 0) for reloadlocal, registered like the other two.
        this.reloadReceiver = new LocalBroadcastReceiver(this, 2, 0);
        IntentFilter reloadFilter = new IntentFilter("reloadlocal");
        this.registerReceiver(this.reloadReceiver, reloadFilter, RECEIVER_NOT_EXPORTED);

        try {
            // connectionType has to end up non-null, because the string switch below throws a
            // NullPointerException on null.
            this.connectionType = this.getIntent().getStringExtra("type");
        } catch (Exception ex) {
            this.connectionType = AppState2.getInstance().connectionType;
        }

        this.callerActivity = this.getIntent().getStringExtra("activity");

        // Maps the type string to a stage number; anything unmatched keeps -1 and selects no
        // client.
        int stage = -1;
        switch (this.connectionType) {
            case "FTP":
                stage = 0;
                break;
            case "FTPS":
                stage = 1;
                break;
            case "SFTP":
                stage = 2;
                break;
        }

        // FTP and FTPS reuse the client objects stored in AppState2, while SFTP leaves
        // activeConnection null.
        switch (stage) {
            case 0:
                this.activeConnection = AppState2.getInstance().connectorTask;
                break;
            case 1:
                this.activeConnection = AppState2.getInstance().uploadTask;
                break;
        }

        this.isSshSession = this.getIntent().getBooleanExtra("isSSH", false);
        if (this.isSshSession) {
            // isWindowsRoot is read only for SSH sessions and otherwise stays false.
            this.isWindowsRoot = this.getIntent().getBooleanExtra("is_windows_root", false);
        }

        this.storageDirs = StorageHelper.getExternalStorageFiles(this.appContext);

        this.localDirectory = this.getIntent().getStringExtra("localDir");

        boolean saveLastLocalDirectory = settingsPrefs.getBoolean("save_last_local_dir", true);

        // The default start folder is external storage; with save_last_local_dir on, its default,
        // a stored non-empty last_local_dir takes its place.
        String defaultDirectory = this.localDirectory = Environment.getExternalStorageDirectory().toString();
        if (saveLastLocalDirectory
                && !TextUtils.isEmpty(settingsPrefs.getString("last_local_dir", defaultDirectory))) {
            this.localDirectory = settingsPrefs.getString("last_local_dir", this.localDirectory);
        }

        // trailing slash fix
        if (this.localDirectory.endsWith(File.separator)) {
            this.localDirectory = q41.m(this.localDirectory, 1, 0);
        }

        File localDirectoryFile = new File(this.localDirectory);

        // A missing path or a plain file falls back to external storage, shows the error and saves
        // the fallback for this server id.
        if (!localDirectoryFile.exists() || !localDirectoryFile.isDirectory()) {
            showError("No such local directory:\n" + this.localDirectory);
            this.localDirectory = Environment.getExternalStorageDirectory().toString();
            StorageHelper.saveLocalDir(this.serverId, this.localDirectory);
        } else {
            Log.i("PowerFTP", "User defined path: " + this.localDirectory);
        }

        if (this.getIntent().getStringExtra("currentRemoteDirectory") != null)
            this.remoteDirectory = this.getIntent().getStringExtra("currentRemoteDirectory");

        // The bundle exists only when the activity is recreated; it carries the keys written in
        // onSaveInstanceState, and this block copies the connection fields back into AppState2.
        if (b != null) {
            // This key pairs with the isPro value written in onSaveInstanceState and is fed back
            // through setUnlocked.
            boolean anonymous = b.getBoolean("876FEAD31");
            AppState2.getInstance().setUnlocked(anonymous);
            String username = b.getString("username");
            String host = b.getString("host");
            String password = b.getString("password");
            String remotePath = b.getString("remote_dir");
            String encoding = b.getString("encoding");
            String type = b.getString("type");
            b.getString("description");
            String currentLocalDir = b.getString("current_local_dir");
            // A saved current folder overrides the start folder chosen above.
            if (!TextUtils.isEmpty(currentLocalDir)) {
                this.localDirectory = currentLocalDir;
            }
            boolean windows = b.getBoolean("windows", false);
            AppState2.getInstance().windowsServer = windows;
            // -5 stands in when the bundle holds no port.
            int port = b.getInt("port", -5);
            this.appContext = this.getApplicationContext();
            if (this.settingsPrefs == null) {
                this.settingsPrefs = this.appContext.getSharedPreferences("settings", 0);
            }

            this.connectionType = type;

            AppState2.getInstance().host = host;
            AppState2.getInstance().username = username;
            AppState2.getInstance().password = password;
            AppState2.getInstance().remoteDir = remotePath;
            AppState2.getInstance().encoding = encoding;
            AppState2.getInstance().port = port;
            AppState2.getInstance().encoding = encoding;
            // Only an SSH type reconnects here; with private_key_auth the key path is restored and
            // connectWithKey is used, otherwise connect, and both paths get remotePath.
            if (this.connectionType.equals("SSH")) {
                boolean privateKeyAuth = b.getBoolean("private_key_auth");
                if (privateKeyAuth) {
                    AppState2.getInstance().privateKeyPath = b.getString("private_key_path");
                    ConnectionInfo credentials = Checks.connectionInfo =
                            new ConnectionInfo(port, username, host, password, encoding);
                    ConnectionManager.getInstance().context = this.getApplicationContext();
                    ConnectionManager.getInstance().info = credentials;
                    ConnectionManager.getInstance().connectWithKey(
                            new s4_2(this, 19, remotePath));
                } else {
                    ConnectionInfo credentials = Checks.connectionInfo =
                            new ConnectionInfo(port, username, host, password, encoding);
                    ConnectionManager.getInstance().context = this.getApplicationContext();
                    ConnectionManager.getInstance().info = credentials;
                    ConnectionManager.getInstance().connect(new DialogTextWatcher(this, remotePath, 21));
                }
            }
        }

        String newEmbeddedLaunchPath = this.embeddedLaunchPath;
        // A non-empty embedded path is used if it exists, otherwise external storage; a start
        // folder outside external storage switches on the custom root.
        if (!TextUtils.isEmpty(newEmbeddedLaunchPath)) {
            File f = new File(newEmbeddedLaunchPath);
            this.localDirectory = f.exists() ? newEmbeddedLaunchPath : externalStorageRoot;
            if (!this.localDirectory.contains(externalStorageRoot))
                this.useCustomRoot = true;
        } else {
            if (this.localDirectory == null) this.localDirectory = externalStorageRoot;
        }

        String EMBED_LAUNCH_PATH = getIntent().getStringExtra("localDir");
        // On a fresh launch (no bundle) with a localDir extra, a startLocalDir in AppState2 that
        // differs from the normalized storage path becomes the start folder and
        // StorageHelper.lastPath as well.
        if (!TextUtils.isEmpty(EMBED_LAUNCH_PATH)
                && b == null) {
            StorageHelper.normalizePath(EMBED_LAUNCH_PATH);
            String sd = StorageHelper.normalizePath(Environment.getExternalStorageDirectory().toString());
            if (!TextUtils.isEmpty(AppState2.getInstance().startLocalDir)
                    && !AppState2.getInstance().startLocalDir.equals(sd)) {
                this.localDirectory = AppState2.getInstance().startLocalDir;
                StorageHelper.lastPath = AppState2.getInstance().startLocalDir;
            }
        }

        // Case-insensitive test: any start folder other than the storage root gets a parent entry.
        // Example: "/storage/emulated/0/Download" sets TRUE, but if it also equals the first
        // storage directory the next check resets it to FALSE.
        if (!this.externalStorageRoot.equalsIgnoreCase(this.localDirectory)) {
            this.hasParentPath = Boolean.TRUE;
        }
        if (this.storageDirs.size() > 0) {
            this.storageRootPath = ((File) this.storageDirs.get(0)).getAbsolutePath();
            if (((File) this.storageDirs.get(0)).getAbsolutePath().equals(this.localDirectory))
                this.hasParentPath = Boolean.FALSE;
        }

        // lastPath and currentFile start at the chosen folder before the first listing loads.
        this.lastPath = this.localDirectory;
        this.currentFile = new File(this.localDirectory);
        this.loadPath(this.localDirectory);

        this.swipeRefresh.setOnRefreshListener(new LocalExplorerCallbacks(this));

        // Keep the activity and a static file list holder for other components
        this.activityContext = this;
        this.dialogContext = this;
        // A new handler is created on every onCreate, and both static fields point to it.
        LocalExplorerActivity.fileListAdapterHolder = new LocalFileMenuHandler(this);
        LocalExplorerActivity.menuHandler = LocalExplorerActivity.fileListAdapterHolder;

        LinearLayout rootLayout = this.findViewById(R.id.ll_path);
        // Tapping the path row is handled by ButtonClickListener in mode 19.
        rootLayout.setOnClickListener(new ButtonClickListener(19, this));

        try {
            this.getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        } catch (Exception ex) {
            // nothing
        }

        // Asks for storage access; the answer comes back in onRequestPermissionsResult or in
        // onActivityResult with MANAGE_STORAGE_REQUEST.
        StorageHelper.requestStorageAccess(this);

        this.refreshAction = new LocalExplorerCallbacks(this);
        this.reconnectAction = new LocalExplorerCallbacks(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Setting optional icons on the MenuBuilder shows icons in the overflow menu.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        this.getMenuInflater().inflate(R.menu.menu_activity_local, menu);
        this.optionsMenu = menu;

        // The check marks mirror the sortAscending and sortFolderFirst settings loaded in
        // onCreate.
        if (this.sortAscending) {
            menu.findItem(R.id.submenu_sort_type).setChecked(true);
        } else {
            menu.findItem(R.id.submenu_sort_type).setChecked(false);
        }

        if (this.sortFolderFirst) {
            menu.findItem(R.id.submenu_sort_folder_first).setChecked(true);
        } else {
            menu.findItem(R.id.submenu_sort_folder_first).setChecked(false);
        }

        // The active sort item is disabled and the others enabled: mode 0 disables submenu1, mode
        // 1 submenu2, mode 2 submenu3. Mode 3 has no case here, so the menu keeps the states from
        // the XML.
        switch (this.sortMode) {
            case 0:
                MenuUtils.setItemsEnabled(
                        menu,
                        R.id.submenu1,
                        false,
                        R.id.submenu2,
                        true
                );
                menu.findItem(R.id.submenu3).setEnabled(true);

                break;
            case 1:
                MenuUtils.setItemsEnabled(
                        menu,
                        R.id.submenu1,
                        true,
                        R.id.submenu2,
                        false
                );
                menu.findItem(R.id.submenu3).setEnabled(true);

                break;
            case 2:
                MenuUtils.setItemsEnabled(
                        menu,
                        R.id.submenu1,
                        true,
                        R.id.submenu2,
                        true
                );
                menu.findItem(R.id.submenu3).setEnabled(false);

                break;
        }
        // For non-pro users with note_how_to_upload still on, a LocalExplorerRunnable in mode 4
        // runs 1333 ms after the menu is built.
        if (settingsPrefs.getBoolean("note_how_to_upload", true)
                && !AppState2.getInstance().isPro) {
            Handler handler = new Handler();
            Runnable runnable = new LocalExplorerRunnable(this, 4);
            handler.postDelayed(runnable, 1333L);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if onCreate got far enough to create it.
        if (this.reloadReceiver != null) {
            unregisterReceiver(this.reloadReceiver);
        }
        if (this.deleteReceiver != null) {
            unregisterReceiver(this.deleteReceiver);
        }
        if (this.connectionErrorReceiver != null) {
            unregisterReceiver(this.connectionErrorReceiver);
        }
    }

    @Override
    public final void onItemClick(AdapterView a, View v, int pos, long id) {
        // A tapped folder replaces currentFiles with its children and refreshes the adapter.
        if (((File) this.currentFiles.get(pos)).isDirectory()) {
            this.currentFile = (File) this.currentFiles.get(pos);
            this.currentFiles.clear();
            // The list is cleared before this check, so an unreadable folder (listFiles returns
            // null) leaves currentFiles empty and the adapter is not notified.
            if (this.currentFile.listFiles() == null) {
                return;
            }

            for (File mCurrentFile : this.currentFile.listFiles()) {
                this.currentFiles.add(mCurrentFile);
            }

            this.fileAdapter.notifyDataSetChanged();
        } else {
            TransferProgressDialog downloadDialog =
                    new TransferProgressDialog(this);
            downloadDialog.stats = new TransferStats();
            downloadDialog.setIndeterminate(false);
            downloadDialog.setProgressStyle(1);
            File clickedFile = (File) this.currentFiles.get(pos);
        }
    }

    @Override
    public final boolean onMenuOpened(int id, Menu menu) {
        // Item states follow the selection count: with none, only add-to-favorites is enabled
        // among these; with one, rename, delete and details are enabled and edit only for a plain
        // file; with several, rename, edit and favorites are disabled.
        if (this.selectedItems.size() == 0) {
            this.optionsMenu.findItem(R.id.menu_rename).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_delete).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_details).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_add_to_favorites).setEnabled(true);
        } else if (this.selectedItems.size() == 1) {
            this.optionsMenu.findItem(R.id.menu_rename).setEnabled(true);
            this.optionsMenu.findItem(R.id.menu_delete).setEnabled(true);
            this.optionsMenu.findItem(R.id.menu_details).setEnabled(true);
            if (this.fileAdapter.getFile(this.selectedIndex).isFile()) {
                this.optionsMenu.findItem(R.id.menu_edit_file).setEnabled(true);
            } else {
                this.optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
            }
        } else if (this.selectedItems.size() > 1) {
            this.optionsMenu.findItem(R.id.menu_rename).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_delete).setEnabled(true);
            this.optionsMenu.findItem(R.id.menu_details).setEnabled(true);
            this.optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
            this.optionsMenu.findItem(R.id.menu_add_to_favorites).setEnabled(false);
        }

        // Select all is disabled once every selectable entry is selected; with ".." first the
        // target count is one less. Example: items ["..", a, b] with two selected disables it.
        if (this.selectedItems.size() == this.fileAdapter.items.size() - 1 &&
                ((File) this.fileAdapter.items.get(0)).getName().equals("..")) {
            this.optionsMenu.findItem(R.id.menu_select_all).setEnabled(false);
        } else if (this.selectedItems.size() == this.fileAdapter.items.size()) {
            this.optionsMenu.findItem(R.id.menu_select_all).setEnabled(false);
        } else {
            this.optionsMenu.findItem(R.id.menu_select_all).setEnabled(true);
        }
        if (this.selectedItems.size() < 1) {
            this.optionsMenu.findItem(R.id.menu_deselect_all).setEnabled(false);
        } else {
            this.optionsMenu.findItem(R.id.menu_deselect_all).setEnabled(true);
        }
        return super.onMenuOpened(id, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled before the adapter check, so going back to the remote screen works even before a
        // listing has loaded.
        if (id == R.id.menu_remote) {
            AppState2.getInstance().localPath = this.currentPath;
            new Intent("local_directory")
                    .putExtra("directory", this.currentPath);
            // Only the two remote explorer callers finish this screen; the menu item is consumed
            // either way.
            if (this.callerActivity.equals("RemoteExplorerActivityFTP")) {
                InputUtils.hideKeyboard(this);
                this.finish();
            } else if (this.callerActivity.equals("RemoteExplorerActivitySSH")) {
                InputUtils.hideKeyboard(this);
                this.finish();
            }
            return true;
        }

        LocalFileAdapter adapter = this.fileAdapter;
        int i = 0;
        // With no adapter, a single hand-built stack frame is attached to an exception so the
        // Crashlytics report points at this method.
        if (adapter == null) {
            // report where the missing adapter was hit
            StackTraceElement[] elements = {new StackTraceElement(getClass().getSimpleName(), "onOptionsItemSelected",
                    "onOptionsItemSelected.java", 1612)};
            Throwable error = new Exception();
            error.setStackTrace(elements);
            try {
                FirebaseCrashlytics.getInstance().recordException(error);
                UiThread.post(new LocalExplorerHolder(this, "There are no files selected", 0));
            } catch (Exception e) {
            }
            return super.onOptionsItemSelected(item);
        }

        // FTP and FTPS hand the upload to LocalExplorerRunnable in mode 5, SSH uses
        // uploadSelected, and other types such as "SFTP" do nothing, though uploadRequested is
        // still set.
        if (id == R.id.menu_upload) {
            BaseActivity.uploadRequested = true;
            if (!this.connectionType.equals("FTP") && !this.connectionType.equals("FTPS")) {
                if (this.connectionType.equals("SSH")) {
                    uploadSelected();
                }
            } else {
                UiThread.execute(new LocalExplorerRunnable(this, 5));
            }
            return true;
        }

        if (id == R.id.menu_rename) {
            // Rename needs exactly one selected entry and reads its position from selectedItems.
            if (this.selectedItems.size() == 1) {
                showRenameDialog(this.fileAdapter.getFile((Integer) this.selectedItems.get(0)));
                return true;
            }
            String message = resources.getString(R.string.menu_activity_ftp_select_an_item);
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            return true;
        }

        if (id == R.id.menu_delete) {
            String message;
            // One selected entry uses the single-item question, several the plural one, and none
            // shows a toast.
            if (this.selectedItems.size() == 1) {
                message = resources.getString(R.string.activity_servers_delete_sure_one);
            } else {
                if (this.selectedItems.size() <= 1) {
                    String hint = resources.getString(R.string.menu_activity_ftp_select_at_least_one_item);
                    Toast.makeText(appContext, hint, Toast.LENGTH_LONG).show();
                    return true;
                }
                message = resources.getString(R.string.activity_servers_delete_sure_many);
            }
            ArrayList names = new ArrayList<>();
            // Example: "/storage/emulated/0/Download" becomes "/storage/emulated/0/Download/" for
            // the delete that follows.
            String base = this.deleteBasePath = this.currentPath;
            String separator = File.separator;
            if (!base.endsWith(separator)) {
                this.deleteBasePath = q41.p(new StringBuilder(), this.deleteBasePath, separator);
            }
            // Names come from the adapter's selected list, not from selectedItems, so the two must
            // hold the same positions.
            for (; i < this.fileAdapter.selected.size(); i++) {
                names.add(((File) this.fileAdapter.items.get(
                        ((Integer) this.fileAdapter.selected.get(i)).intValue())).getName());
            }
            if (this.fileAdapter.selected.size() > 0) {
                showDeleteConfirm(message, names);
            }
            return true;
        }

        if (id == R.id.menu_select_all) {
            this.selectedItems.clear();
            LocalFileAdapter current = this.fileAdapter;
            if (current == null) {
                current.selected = new ArrayList<>();
            }
            this.fileAdapter.selected.clear();
            for (; i < this.fileAdapter.items.size(); i++) {
                // Skips the ".." entry and the entry whose absolute path equals
                // AppState2.skipPath, ignoring case.
                if (!((File) this.fileAdapter.items.get(i)).getName().equals("..")
                        && !AppState2.getInstance().skipPath.equalsIgnoreCase(
                        ((File) this.fileAdapter.items.get(i)).getAbsolutePath())) {
                    this.selectedItems.add(Integer.valueOf(i));
                }
            }
            // Both adapter fields now share selectedItems, so later changes to one list show up in
            // all three.
            this.fileAdapter.selectedPositions = this.fileAdapter.selected = this.selectedItems;
            String label = resources.getString(R.string.itemselected);
            // The subtitle is the count followed by the itemselected string, for example 3 and
            // then that label.
            this.toolbar.setSubtitle(this.selectedItems.size() + label);
            this.fileAdapter.notifyDataSetChanged();
            return true;
        }

        if (id == R.id.menu_deselect_all) {
            LocalFileAdapter current = this.fileAdapter;
            if (current == null) {
                current.selected = new ArrayList<>();
            }
            // The adapter's list is cleared before selectedItems; after select all they are the
            // same object.
            this.fileAdapter.selected.clear();
            this.selectedItems.clear();
            this.toolbar.setSubtitle(null);
            this.fileAdapter.notifyDataSetChanged();
            return true;
        }

        if (id == R.id.menu_details) {
            // Several entries go to the local info dialog as a list of Files; exactly one builds a
            // FileModel from selectedIndex.
            if (this.selectedItems.size() > 1) {
                ArrayList files = new ArrayList<>();
                for (; i < this.selectedItems.size(); i++) {
                    files.add(this.fileAdapter.getFile(((Integer) this.selectedItems.get(i)).intValue()));
                }
                FileInfoDialogs.showLocalFileInfo(this, files);
            } else if (this.selectedItems.size() > 0) {
                ((File) this.fileAdapter.items.get(this.selectedIndex)).lastModified();
                new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy");
                String name = ((File) this.fileAdapter.items.get(this.selectedIndex)).getName();
                String size = SizeFormatter.format(((File) this.fileAdapter.items.get(this.selectedIndex)).length());
                boolean directory = ((File) this.fileAdapter.items.get(this.selectedIndex)).isDirectory();
                FileModel details = new FileModel();
                details.name = name;
                details.size = size;
                details.path = ((File) this.fileAdapter.items.get(this.selectedIndex)).getAbsolutePath();
                details.isDirectory = directory;
                String path = this.currentPath;
                // A slash is added only when the path is longer than "/", so the root does not get
                // a double slash before the name.
                String parent = path.length() > 1 ? path.concat("/") : path;
                AppState2.getInstance().detailsPath = q41.n(parent, name);
                AppState2.getInstance().detailsRoot = "/";
                FileInfoDialogs.showRemoteFileInfo(this, details);
            } else {
                Toast.makeText(appContext,
                        resources.getString(R.string.menu_activity_ftp_select_at_least_one_item),
                        Toast.LENGTH_LONG).show();
            }
            return true;
        }

        if (id == R.id.menu_local_new_file) {
            // New file uses NewItemCallback in mode 1 with dialog type 1; new folder uses
            // NewFolderCallback in mode 1 with type 0.
            new CreateItemDialog(activityContext, new NewItemCallback(this, 1), 1).show();
            return true;
        }

        if (id == R.id.menu_new_folder) {
            new CreateItemDialog(activityContext, new NewFolderCallback(this, 1), 0).show();
            return true;
        }

        if (id == R.id.menu_edit_file) {
            // Opens only when exactly one entry is selected and the entry at selectedIndex is not
            // a folder; this branch has no return, so it also reaches the super call at the end.
            if (this.selectedItems.size() == 1 && !this.fileAdapter.getFile(this.selectedIndex).isDirectory()) {
                openFile(this.fileAdapter.getFile(this.selectedIndex));
            }
        } else {
            // The sort parent item only opens its submenu, so it is consumed here.
            if (id == R.id.menu_sort) {
                return true;
            }
            // Each sort item sets sortMode to its number (0 to 3), reloads currentPath, disables
            // itself and enables the other three, then runs a LocalExplorerRunnable with the same
            // number.
            if (id == R.id.submenu1) {
                this.sortMode = 0;
                loadPath(this.currentPath);
                this.optionsMenu.findItem(R.id.submenu1).setEnabled(false);
                this.optionsMenu.findItem(R.id.submenu2).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu3).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu4).setEnabled(true);
                UiThread.execute(new LocalExplorerRunnable(this, 0));
                return true;
            }
            if (id == R.id.submenu2) {
                this.sortMode = 1;
                loadPath(this.currentPath);
                this.optionsMenu.findItem(R.id.submenu1).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu2).setEnabled(false);
                this.optionsMenu.findItem(R.id.submenu3).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu4).setEnabled(true);
                UiThread.execute(new LocalExplorerRunnable(this, 1));
                return true;
            }
            if (id == R.id.submenu3) {
                this.sortMode = 2;
                loadPath(this.currentPath);
                this.optionsMenu.findItem(R.id.submenu1).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu2).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu3).setEnabled(false);
                this.optionsMenu.findItem(R.id.submenu4).setEnabled(true);
                UiThread.execute(new LocalExplorerRunnable(this, 2));
                return true;
            }
            if (id == R.id.submenu4) {
                this.sortMode = 3;
                loadPath(this.currentPath);
                this.optionsMenu.findItem(R.id.submenu1).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu2).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu3).setEnabled(true);
                this.optionsMenu.findItem(R.id.submenu4).setEnabled(false);
                UiThread.execute(new LocalExplorerRunnable(this, 3));
                return true;
            }
            // Direction and folders-first toggles are handled by SortToggleRunnable in modes 0 and
            // 1, which receives the menu item itself.
            if (id == R.id.submenu_sort_type) {
                UiThread.execute(new SortToggleRunnable(this, item, 0));
                return true;
            }
            if (id == R.id.submenu_sort_folder_first) {
                UiThread.execute(new SortToggleRunnable(this, item, 1));
                return true;
            }
            if (id == R.id.menu_add_to_favorites) {
                addToFavorites();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Touch listeners on the breadcrumb are attached each time the menu is prepared; with the
        // simple toolbar toolbarHelper is null, and that exception is swallowed.
        try {
            ((BreadcrumbBar) this.toolbarHelper.holder).attachTouchListeners();
        } catch (Exception e) {
            // nothing
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Resume actions once requested permission was fulfilled
        if (requestCode == StorageHelper.PERMISSION_REQUEST) {
            // grantResults lines up with permissions by index; a result of 0, PERMISSION_GRANTED,
            // for read access reloads localDirectory, and any other result shows the notice with
            // NewItemCallback in mode 0.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                    if (grantResult == 0) {
                        loadPath(localDirectory);
                    } else {
                        new CreateItemDialog(this,
                                new NewItemCallback(this, 0),
                                -1).showNotice();
                    }
                }
                permission.equals("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Writes the keys onCreate reads back when a bundle is present; connection fields come
        // from AppState2, so a recreated activity can restore them into the singleton.
        bundle.putBoolean("876FEAD31", AppState2.getInstance().isPro);
        bundle.putString("host", AppState2.getInstance().host);
        bundle.putString("username", AppState2.getInstance().username);
        bundle.putString("password", AppState2.getInstance().password);
        bundle.putInt("port", AppState2.getInstance().port);
        bundle.putString("remote_dir", this.remoteDirectory);
        bundle.putString("encoding", AppState2.getInstance().encoding);
        bundle.putString("type", this.connectionType);
        bundle.putBoolean("windows", AppState2.getInstance().windowsServer);
        bundle.putBoolean("private_key_auth", AppState2.getInstance().privateKeyAuth);
        bundle.putString("private_key_path", AppState2.getInstance().privateKeyPath);
        // Saved so onCreate reopens the folder that was in view instead of the start folder.
        bundle.putString("current_local_dir", this.currentPath);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
