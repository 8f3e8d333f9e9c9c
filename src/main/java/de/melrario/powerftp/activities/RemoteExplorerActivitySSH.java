package de.melrario.powerftp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SftpFileAdapter;

import app.misc.DialogTextWatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.android.gms.ads.AdView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.appbar.AppBarLayout;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.leinardi.android.speeddial.SpeedDialView;

import app.ssh.connect.ConnectionManager;
import app.ssh.connect.SftpBrowser;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.DownloadResultState;
import app.util.StorageHelper;
import app.util.SftpUploadTask;

import de.melrario.powerftp.R;

import app.debug.DebugLog;

import app.dialog.CreateItemDialog;
import dialogs.PermissionsClickListener;
import app.dialog.ProgressTask;
import dialogs.PermissionsState;

import androidx.core.content.ContextCompat;

import events.ErrorEvent;
import events.StatusEvent;

import app.explorer.AnimationEndListener2;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import app.ssh.model.ConnectionInfo;
import app.explorer.DeleteListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import listeners.ScanListener;

import androidx.appcompat.view.menu.MenuBuilder;

import app.net.FileOpener;

import org.greenrobot.eventbus.ThreadMode;

import app.progress.ProgressDialog2;

import app.tasks2.DirectoryLoadTask;
import app.tasks2.UpgradeDialog;

import app.explorer.UploadClickListener;
import app.explorer.BreadcrumbBar;
import app.explorer.BrowsePath;
import app.explorer.ConnectRunnable;
import app.explorer.ConnectTask;
import app.explorer.MoveState;
import app.explorer.FileActionHandler;
import app.explorer.FilterClickListener;
import app.explorer.MessageRunnable;
import app.explorer.NoOpClickListener;
import app.explorer.RemoteMenuHandler2;
import app.explorer.RemoteLongClickListener;
import app.explorer.ProgressEnabledListener;
import app.explorer.RemoteEntryHolder;
import app.explorer.RemoteExplorerCallback;
import app.explorer.RemoteExplorerCallbacks;
import app.explorer.RemoteExplorerHolder;
import app.explorer.RemoteExplorerRunnable;
import app.explorer.RemoteLongClickCallback;
import app.explorer.RemoteOpenCallback;
import app.explorer.RemoteReloadReceiver;
import app.explorer.RemoteSearchCallback;
import app.explorer.RemoteSshListener;
import app.explorer.SftpTask;
import app.explorer.DeleteEntryClickListener;
import app.explorer.RenameItemListener;
import app.explorer.SortToggleRunnable3;
import app.explorer.SshExplorerRef;
import app.explorer.SshFileUploader;
import app.explorer.ToolbarClickListener;
import app.explorer.TransferProgressDialog;
import app.explorer.ZipArchiveTask;
import app.explorer.ZipDownloadTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.selection.SelectRangeRunnable;

import checks.Checks;

import filesort.FileSortComparator;

import app.crashreport.StatusBarTinter;

import strings.PathJoiner;

import app.storage.TransferStats;
import app.storage.UiThread;

import app.transfer.FtpTransferTask;


import menus.MenuUtils;

import app.webview.ToolbarHelper;

import app.explorer.ExplorerAdapterHolder;
import widget.TouchListener;

/**
 * Implements BrowsePath, so pickers and the breadcrumb bar can read the current folder through
 * getPath and open one through onFolderOpen or onFolderSelect. Most fields are public because the
 * listener and task objects built with "this" read and write them directly.
 */
public class RemoteExplorerActivitySSH extends BaseActivity implements KeyEvent.Callback, BrowsePath {
    /**
     * Passed to StorageHelper.resolveFilePath when shared files arrive, and exposed again as TAG
     * for the other explorer classes.
     */
    public static final String logTag = "RemoteExplorerActivitySSH";
    /**
     * Shown by editRemoteFile when the cache target would fall outside its folder, and by
     * handleSessionError.
     */
    public final String genericErrorMessage = "An error occured!";
    /**
     * onActivityResult matches this request code; on success it stores the returned tree Uri under
     * "ext_sdcard" and takes persistable read and write permission on it.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE_UPLOAD_URI = 3;
    public static String defaultText = "";
    public DownloadResultState helperState;
    /**
     * Both flags become true only when onCreate receives a saved bundle. restoredFromState then
     * skips the first loadRemoteDir and the ConnectionManager setup of a fresh start, because the
     * restore branch already calls connectSession. reusedInstance is only written into the crash
     * record of onOptionsItemSelected.
     */
    public volatile boolean restoredFromState = false;
    public volatile boolean reusedInstance = false;
    /**
     * Replaced on every listing and every sort rather than updated in place. The selection list
     * lives on the adapter, so anything holding an older adapter sees an older selection.
     */
    public volatile SftpFileAdapter fileAdapter;
    /**
     * Folder the home menu item goes back to. onCreate copies remoteDir into it when that is not
     * empty, and it is saved under "start_dir".
     */
    public volatile String startDir;
    public TransferProgressDialog downloadProgressDialog;
    public CoordinatorLayout advancedToolbarLayout;
    public AppBarLayout simpleToolbarLayout;
    /**
     * Appended to the selection count in the toolbar subtitle; selecting 4 entries shows "4"
     * followed by this text.
     */
    public String selectedItemSuffix = "";
    /**
     * Positions into fileAdapter.entries. Select-all hands this very list to the adapter as its
     * selectedItems, so until another list is assigned, clearing one clears the other.
     */
    public ArrayList selectedIndices = new ArrayList();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Values 0 to 3 pick the FileSortComparator mode and which of the four sort submenu items is
     * shown disabled as the active one; it is saved as "remote_sort_mode".
     */
    public int sortMode = 0;
    public boolean sortByType = true;
    public boolean sortFoldersFirst = true;
    public TextView cwdView, fileSizeView;
    public LinearLayout placeholderLayout;
    public boolean logAnimating = false;
    public boolean showLogByDefault = false;
    public Toolbar toolbar;
    public ToolbarHelper advancedToolbarHelper;
    /**
     * Path shown for the remote list and saved as "remote_dir". onFolderOpen always stores it with
     * a leading and a trailing slash.
     */
    public volatile String currentRemotePath;
    public String remoteDir;
    public Session session;
    /**
     * Position of the single selected entry that rename, permissions, details, favorites and the
     * edit-menu check read. This activity only reads it; it starts at 0.
     */
    public int selectedIndex = 0;
    public Thread connectThread = null;
    /**
     * All four are registered in onCreate and unregistered in onDestroy, each behind a null check
     * there.
     */
    public RemoteReloadReceiver resetReceiver, connectionErrorReceiver, reloadReceiver, shellCallbackReceiver;
    public RecyclerView fileListView;
    public SpeedDialView speedDial;
    public RelativeLayout loadingProgressLayout;
    public String username;
    public String password;
    public int port;
    public AlertDialog activeDialog;
    public File pendingFile = null;
    public SftpUploadTask navigationState;
    public String encoding;
    public SwipeRefreshLayout swipeRefresh;
    public Menu menu;
    public Activity activity;
    public EditText folderNameInput;
    public String toolbarTitle;
    public String description;
    public int serverId;
    public String host;
    public String localDir;
    public Context appContext;
    public Resources resources;
    public Toolbar secondToolbar;
    public LinearLayout firstWindowLayout;
    public LinearLayout lowerWindowLayout;
    public TextView localPathView, localFilesSizeView;
    public ListView localListView;
    public String externalStoragePath;
    public RelativeLayout localLoadingLayout;
    public RelativeLayout relativeLayout;
    public boolean sharedWindowPending;
    public RemoteExplorerHolder localExplorerHolder;
    public Button goProButton;
    public ScrollView logScrollView;
    public TextView logView;
    public FrameLayout logWindowFrame;
    public String connectionType = "SSH";
    public ConnectionManager connectionManager;
    public boolean listLoaded = false, logExpanded = false, pathBarHidden = false;
    public ProgressDialog2 progressDialog;
    public Boolean advancedToolbarEnabled = true;
    public boolean sharedWindowActive = false;
    /**
     * Created only when the intent extra "keepealive" is true; onDestroy cancels it.
     */
    public Timer keepAliveTimer;
    public Menu secondToolbarMenu;
    /**
     * Read from the preferences at the end of onCreate. When true, showProPromoMode returns at
     * once and the Pro shake in onOptionsItemSelected is skipped.
     */
    public boolean preferenceFlag;
    /**
     * Set by openRemoteFileForEdit. When onEvent(Uri) arrives and this is non-empty, the file at
     * this path is uploaded back to the server.
     */
    public String pendingEditFilePath;
    public int uploadCount = 0, downloadCount = 0;
    public boolean uploadRunning = false, downloadRunning = false;
    /**
     * deleteRecursive checks this before every entry and stops when it is false, so it must be set
     * true before a delete starts.
     */
    public boolean deleteRunning = false;
    /**
     * Chooses connectWithKey over password login in connectSession. onCreate overwrites the
     * restored value with AppState2's privateKeyAuth after the restore branch.
     */
    public boolean usePrivateKeyAuth = false;
    /**
     * Name of an entry to scroll to after the next listing; showRemoteEntries clears it whether or
     * not the name was found.
     */
    public String pendingScrollName = "";
    public SshExplorerRef itemClickHandler;
    public RemoteLongClickCallback itemLongClickHandler;
    public FileSortComparator sortComparator;
    public MoveState moveHelper;

    /**
     * Static, so it outlives this instance; showPermissionsDialog stores the entry whose rights
     * are being edited here.
     */
    public static RemoteEntryHolder pendingEntryHolder;
    public static FileActionHandler connectionHelper;
    /**
     * Static adapter position to scroll to after the next listing, -1 meaning none. The edit menu
     * item sets it to the edited file's position so the list comes back to that file.
     */
    public static int pendingScrollIndex = -1;
    public static int pendingLocalScrollIndex = -1;
    /** The name of the item just created in the local window. */
    public static String pendingName = "";
    /**
     * Paired with pendingScrollKey: when set, the next listing scrolls to the entry matching the
     * key and then clears both.
     */
    public boolean hasPendingScroll = false;
    public String pendingScrollKey = "";

    /**
     * Appends File.separator only when it is missing: "/data/cache" becomes "/data/cache/", while
     * "/data/cache/" stays as it is.
     */
    public static String ensureTrailingSeparator(String path) {
        return path.endsWith(File.separator)
                ? path
                : path + File.separator;
    }

    /**
     * Containment test on canonical paths, which resolves "." and ".." segments and symbolic links
     * before comparing.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling with a longer name from matching:
            // "/cache/edit2/a" does not start with "/cache/edit/".
            String base = ensureTrailingSeparator(dir.getCanonicalPath());
            // A name such as "../x" resolves to a path above dir, fails the prefix test and yields
            // false.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside.
            return false;
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public final void shakeGoProButton() {
        // Any failure while loading or starting the animation, including a missing button, falls
        // back to a plain message with the Pro text.
        try {
            // load the animation
            Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

            // The button is looked up lazily because showProPromoMode may not have assigned it
            // yet.
            if (goProButton == null) {
                goProButton = findViewById(R.id.btn_go_pro);
            }

            // animate the button
            goProButton.startAnimation(animShake);
        } catch (Exception e) {
            // animation failed
            showMessage(resources.getString(R.string.btn_to_pro_version));
        }
    }

    /**
     * Checks the connection on a worker thread and waits for the result.
     */
    public final boolean checkConnection() {
        // The calling thread, normally the UI thread, blocks in join until the check ends.
        // task.result is read only after join returns, so the worker's write to it is visible
        // here. An interrupt or any other exception gives false.
        ConnectTask task = new ConnectTask(this, 1);

        Thread t = new Thread(task);
        t.start();
        try {
            t.join();
            return task.result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The positive button hands the entries to DeleteListener with mode 6;
     * showDeleteEntriesConfirmation uses mode 5 and another title, and the number selects the
     * branch inside DeleteListener.
     */
    public final void confirmDelete(final String message, ArrayList sures) {
        String title = resources.getString(R.string.delete);
        String messagem = message;
        String buttonYES = resources.getString(android.R.string.yes);
        String buttonNO = resources.getString(android.R.string.no);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(messagem);
        // Nothing is deleted until the user confirms; "No" only closes the dialog.
        builder.setPositiveButton(buttonYES, new DeleteListener(this, sures, 6));
        builder.setNegativeButton(buttonNO, new NoOpClickListener());
        builder.show();
    }

    /**
     * Downloads one remote entry into a fixed folder under the app cache so it can be edited
     * locally.
     */
    public final void editRemoteFile(ChannelSftp.LsEntry lsd) {
        // The cache path gets a trailing separator so the folder name below joins to it directly.
        String path = ensureTrailingSeparator(getCacheDir().getPath());
        Vector ful = new Vector();
        // The folder is created on first use; an existing one is reused and its older files stay.
        File lscachefilemaindir = new File(path + "file_edit4892");
        if (!lscachefilemaindir.exists()) {
            lscachefilemaindir.mkdirs();
        }
        // Rebuilt from the folder itself so the download target path and f share the same prefix.
        path = ensureTrailingSeparator(lscachefilemaindir.getPath());
        File f = new File(path + lsd.getFilename());
        // A remote name that would resolve outside the edit folder, such as one containing "..",
        // stops the edit with the generic error and nothing is downloaded.
        if (!isInsideDir(lscachefilemaindir, f)) {
            showMessage(genericErrorMessage);
            return;
        }
        ful.add(lsd);

        // The progress dialog is stored in the field, not passed on; the download task reads
        // downloadProgressDialog from this activity.
        downloadProgressDialog = new TransferProgressDialog(this, activity);
        downloadProgressDialog.stats = new TransferStats();
        downloadProgressDialog.setIndeterminate(false);
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // SshFileUploader runs off the UI thread with the one-entry vector, the target folder path
        // and the target file.
        UiThread.runAsync(new SshFileUploader(this, ful, path, f));
    }

    /**
     * Opens a local file in the editor through a content Uri from the FileProvider authority
     * "<package>.provider", which must match the provider declared for the app. Unlike
     * openRemoteFileForEdit it neither sets "from_online" nor remembers the path, so nothing is
     * uploaded afterwards.
     */
    public final void openLocalFileEditor(File file) {
        // FileProvider throws if the file lies outside the paths configured for that provider.
        Uri data = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file);
        Intent intent = new Intent(appContext, FileEditorActivity.class);
        intent.setData(data);
        intent.putExtra("newFileText", "");
        startActivity(intent);
    }

    /**
     * Called onCreate()
     */
    public final void readIntentExtras() {
        // First case: the intent names host and username, so every connection field is taken from
        // the extras and published to AppState2. A missing port or _id becomes -1.
        if (getIntent() != null && getIntent().getStringExtra("host") != null && getIntent().getStringExtra("username") != null) {
            String host1 = getIntent().getStringExtra("host");
            String username1 = getIntent().getStringExtra("username");
            host = getIntent().getStringExtra("host");
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            encoding = getIntent().getStringExtra("encoding");
            port = getIntent().getIntExtra("port", -1);
            serverId = getIntent().getIntExtra("_id", -1);
            // AppState2 is what the connection and transfer helpers read, so these values must be
            // published before connectSession.
            AppState2.getInstance().host = host1;
            AppState2.getInstance().username = username1;
            AppState2.getInstance().password = password;
            AppState2.getInstance().port = port;
        } else if (getIntent().getClipData() == null) {
            // A leading double slash loses one character: "//home" becomes "/home".
            if (remoteDir.startsWith("//")) {
                remoteDir = remoteDir.substring(1, remoteDir.length());
            }

            if (remoteDir.endsWith("//")) {
                remoteDir = q41.m(remoteDir, 1, 0);
            }
            // The title prefers the saved description; without one it is "user@server" built from
            // the fields.
            description = AppState2.getInstance().description;
            if (!TextUtils.isEmpty(description)) {
                toolbarTitle = description;
            } else {
                toolbarTitle = username + "@" + host;
            }
            toolbar.setTitle(toolbarTitle);
            AppState2.getInstance().host = host;
            AppState2.getInstance().username = username;
            AppState2.getInstance().password = password;
            AppState2.getInstance().port = port;
            AppState2.getInstance().encoding = encoding;
        }

        // Computed again after either branch, so the title also follows the intent values of the
        // first case.
        description = AppState2.getInstance().description;
        if (!TextUtils.isEmpty(description)) {
            toolbarTitle = description;
        } else {
            toolbarTitle = username + "@" + host;
        }
        toolbar.setTitle(toolbarTitle);

        // The local folder keeps an existing value; otherwise it comes from the "localDir" extra
        // and finally from the external storage root.
        if (localDir == null) {
            if (getIntent().getStringExtra("localDir") != null) {
                localDir = getIntent().getStringExtra("localDir");
            } else {
                localDir = Environment.getExternalStorageDirectory().toString();
            }
        }

        // An intent "remoteDir" always wins, and it is applied last.
        if (getIntent().getStringExtra("remoteDir") != null) {
            remoteDir = getIntent().getStringExtra("remoteDir");
        }
    }

    /**
     * Receives a fresh listing and rebuilds the remote list around it. Every call makes a new
     * adapter and drops the previous selection.
     */
    public final void showRemoteEntries(Vector sures) {
        if (activity == null) {
            activity = this;
        }
        // New click handlers are made first because the adapter takes them in its constructor.
        createItemHandlers();
        Thread.currentThread();
        // The activity may still be null if a listing arrives before onCreate assigned it, hence
        // the fallback above.
        fileAdapter = new SftpFileAdapter(activity, sures, itemClickHandler, itemLongClickHandler);
        // Both selection lists are reset, so indices from the previous folder never point into
        // this one.
        selectedIndices = new ArrayList();
        fileAdapter.selectedItems = new ArrayList();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(1);
        fileListView.setLayoutManager(mLayoutManager);
        fileListView.setAdapter(fileAdapter);
        fileAdapter.selectedItems = new ArrayList<>();
        selectedIndices.clear();

        fileAdapter.notifyDataSetChanged();
        // Folder, file and byte totals are gathered only when the advanced toolbar exists, since
        // only its breadcrumb bar shows them.
        int allFolders = 0;
        int allFiles = 0;
        long size = 0;
        if (advancedToolbarHelper != null) {
            Vector files = fileAdapter.entries;
            for (int a = 0; a < files.size(); a++) {
                try {
                    ChannelSftp.LsEntry lsd = (ChannelSftp.LsEntry) files.get(a);
                    if (lsd != null) {
                        // ".." is counted neither as folder nor as file, and null entries are
                        // skipped. For "..", a folder "docs", "a.txt" of 100 bytes and an empty
                        // "b.bin", the result is 1 folder, 2 files and 100 bytes.
                        if (lsd.getAttrs().isDir() && !((ChannelSftp.LsEntry) files.get(a)).getFilename().equals("..")) {
                            allFolders++;
                        } else {
                            if (!((ChannelSftp.LsEntry) files.get(a)).getFilename().equals("..")) {
                                allFiles++;
                                // Sizes of zero or below still count the file but add no bytes.
                                if (((ChannelSftp.LsEntry) files.get(a)).getAttrs().getSize() > 0) {
                                    size = size + ((ChannelSftp.LsEntry) files.get(a)).getAttrs().getSize();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // The root "/" is shown as is; other paths ending in a slash are passed through q41.m
            // before display.
            String cwd = currentRemotePath;
            if (!cwd.equals("/")) {
                if (cwd.endsWith("/")) {
                    cwd = q41.m(cwd, 1, 0);
                }
            }
            // An empty path is shown as "/".
            if (TextUtils.isEmpty(cwd)) {
                cwd = "/";
            }
            ((BreadcrumbBar) advancedToolbarHelper.breadcrumbBar).update(cwd, allFolders, allFiles, size, this);
        }

        // First scroll target: the saved position, reset to -1 once used.
        if (pendingScrollIndex != -1) {
            fileListView.scrollToPosition(pendingScrollIndex);
            pendingScrollIndex = -1;
        }
        // A pending search result scrolls to the entry found by path and is then marked as
        // handled.
        if (AppState2.getInstance().hasSearchResult) {
            String scroll_filePath = AppState2.getInstance().searchResultPath;
            int index = fileAdapter.indexOfEntry(scroll_filePath);
            fileListView.scrollToPosition(index);
            AppState2.getInstance().hasSearchResult = false;
        }
        // Scroll by name; the name is cleared even when no entry matches, so a stale name never
        // applies to a later folder.
        if (!TextUtils.isEmpty(pendingScrollName)) {
            int index = fileAdapter.indexOfEntry(pendingScrollName);

            if (index != -1) {
                try {
                    fileListView.scrollToPosition(index);
                } catch (Exception e) {
                } finally {
                    pendingScrollName = "";
                }
            }

            pendingScrollName = "";
        }
        // Scroll by key; the flag and key are cleared whether or not the key was found.
        if (hasPendingScroll) {
            int index = fileAdapter.indexOfEntry(pendingScrollKey);
            if (index != -1) {
                try {
                    fileListView.scrollToPosition(index);
                } catch (Exception e) {
                } finally {
                    hasPendingScroll = false;
                    pendingScrollKey = "";
                }
            }
            hasPendingScroll = false;
            pendingScrollKey = "";
        }

        // Normally finds -1, because the first scroll block already reset the position.
        if (pendingScrollIndex != -1) {
            if (pendingScrollIndex != -1) {
                try {
                    fileListView.scrollToPosition(pendingScrollIndex);
                } catch (Exception ignored) {
                } finally {
                    pendingScrollIndex = -1;
                }
            }

            pendingScrollIndex = -1;
        }
    }

    /**
     * Each call makes new handler objects bound to this activity; an adapter keeps the pair that
     * existed when it was built.
     */
    public final void createItemHandlers() {
        itemClickHandler = new SshExplorerRef((this));
        itemLongClickHandler = new RemoteLongClickCallback((this));
    }

    /**
     * Adds one action to the speed dial button, labelled with text_id in the primary colour.
     */
    public final void addSpeedDialAction(int item_id, int text_id, int icon_id) {
        Context context = this.getBaseContext();
        String lp = StorageHelper.lastPath;
        int p = context.getColor(R.color.colorPrimary);
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(item_id, icon_id);
        builder.setLabel(text_id);
        builder.setLabelColor(p);
        speedDial.addActionItem(builder.create());
        // The same listener type is set again on every call, so the last one set serves all
        // actions; RemoteExplorerCallback mode 1 dispatches on the action id.
        speedDial.setOnActionSelectedListener(new RemoteExplorerCallback(this, 1));
    }

    /**
     * Favorites
     */
    public final void addToFavorites() {
        // Without an adapter there is no listing yet and nothing to save.
        if (fileAdapter == null) {
            return;
        }
        // No selection: the current remote folder, with a trailing slash, becomes the favorite.
        if (fileAdapter.selectedItems != null && fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() < 1) {
            String path = StorageHelper.ensureTrailingSlash(currentRemotePath);
            new FtpTransferTask(this, host, username, connectionType, serverId, 1, path);
        } else {
            // Exactly one selected folder: the current path plus its name, e.g. "/home/user/" and
            // "docs" give "/home/user/docs". Anything else gets the "select a folder" message.
            if (fileAdapter.selectedItems != null && fileAdapter.getEntry(selectedIndex).getAttrs().isDir() && fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                String path = StorageHelper.ensureTrailingSlash(currentRemotePath) + fileAdapter.getEntry(selectedIndex).getFilename();
                new FtpTransferTask(this, host, username, connectionType, serverId, 1, path);
            } else {
                showMessage(getResources().getString(R.string.favorite_select_dir));
            }
        }
    }

    /**
     * The argument goes straight to connectionManager.list. Callers pass "" to reload the path
     * held in the connection status, ".." to go up, or a start folder.
     */
    public final void loadRemoteDir(String file) {
        // The selection menu item is hidden first, because the selection is cleared below.
        setSelectionMenuVisible(false);
        if (activity == null) {
            activity = this;
        }
        if (StorageHelper.wifiConnected == null) {
            if (prefs == null) {
                prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            }
            prefs.getBoolean("show_hidden_files_remote", true);
        }
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_ssh);
        }
        // Outside the shared window the subtitle is cleared; inside it, the server title moves to
        // the subtitle.
        if (!sharedWindowActive) {
            toolbar.setSubtitle(null);
        } else {
            toolbar.setSubtitle(toolbarTitle);
        }
        try {
            ConnectionManager manager = this.connectionManager;
            if (manager != null && manager.getStatus() != null) {
                this.connectionManager.getStatus();
            }
        } catch (Exception ignored) {
        }

        // Blocks on the worker-thread connection check; on failure it returns before the spinner
        // is shown and the old list stays.
        if (checkConnection() == false) {
            return;
        }
        if (loadingProgressLayout == null) {
            loadingProgressLayout = findViewById(R.id.loading_progress_bar_rl);
        }
        // The spinner is shown before listing starts; this method hides it again only when list
        // throws right away.
        loadingProgressLayout.setVisibility(View.VISIBLE);
        try {
            // Clears the selection before the new listing so old indices cannot act on new
            // entries.
            if (fileAdapter != null && selectedIndices != null && fileAdapter.selectedItems != null) {
                selectedIndices.clear();
                fileAdapter.selectedItems.clear();
            }
        } catch (Exception e6) {

        }
        try {
            // RemoteSshListener receives the listing result for this activity.
            connectionManager.list(new RemoteSshListener(this), file);
        } catch (Exception e7) {
            // A synchronous failure only hides the spinner; no message is shown here.
            loadingProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a downloaded copy of a remote file in the editor, marked "from_online", and remembers
     * its path for the upload-back.
     */
    public final void openRemoteFileForEdit(File file) {
        // A running transfer task is stopped first; a failure while stopping is ignored.
        if (AppState2.getInstance().activeTask != null) {
            try {
                AppState2.getInstance().activeTask.stop();
            } catch (Exception e) {
            }
        }
        // onEvent(Uri) uploads this path back when the editor reports, so it must be set before
        // the editor starts.
        pendingEditFilePath = file.getPath();
        Uri data = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file);
        Intent intent = new Intent(appContext, FileEditorActivity.class);
        intent.setData(data);
        intent.putExtra("newFileText", "");
        intent.putExtra("from_online", true);
        startActivity(intent);
    }

    /**
     * Configures the ConnectionManager singleton, then connects with a password or a private key
     * and returns the connect result.
     */
    public final boolean connectSession() {
        ConnectionManager newconnectionManager = ConnectionManager.getInstance();
        newconnectionManager.context = appContext;
        // Checks.connectionInfo must already hold the port, user, host, password and encoding; the
        // restore path in onCreate builds it before calling here.
        newconnectionManager.info = Checks.connectionInfo;
        AppState2.getInstance();
        boolean tryConnect = false;
        // The two methods get different callback objects: RemoteExplorerCallbacks for password
        // login and RemoteMenuHandler2 for key login.
        if (!usePrivateKeyAuth) {
            tryConnect = newconnectionManager.connect(new RemoteExplorerCallbacks(this));
        } else {
            tryConnect = newconnectionManager.connectWithKey(new RemoteMenuHandler2(this));
        }
        return tryConnect;
    }

    /**
     * Deletes the contents of a remote directory recursively and then the directory itself,
     * reporting the path to the listener.
     */
    public final void deleteRecursive(ChannelSftp channel, final String path, ScanListener listener) throws SftpException {
        // Lists path once and works through that snapshot; entries added on the server during the
        // delete are not seen.
        Vector<ChannelSftp.LsEntry> files = channel.ls(path);
        for (ChannelSftp.LsEntry file : files) {
            // Clearing deleteRunning stops the loop between entries; the final rmdir of path then
            // still runs and throws if anything is left.
            if (deleteRunning == false) {
                break;
            }
            if (file.getAttrs().isDir()) {
                // "." and ".." are skipped, otherwise the walk would try to remove the folder
                // itself or its parent.
                if (!".".equals(file.getFilename()) && !"..".equals(file.getFilename())) {
                    try {
                        try {
                            // An empty child folder is removed at once; the progress report below
                            // then names path, not the child.
                            channel.rmdir(path + "/" + file.getFilename());
                        } catch (Exception ex) {
                            // If the child cannot be removed, removing path itself is tried; that
                            // only succeeds when path is already empty.
                            channel.rmdir(path);
                        }
                        listener.onProgress(path);
                    } catch (Exception ex) {
                        // the directory is not empty: delete its contents first
                        try {
                            // Both removals failed, e.g. child "a" still holds files: the walk
                            // descends into "path/a", empties it and removes it there. Errors from
                            // that descent are dropped and the loop goes on.
                            deleteRecursive(channel, path + "/" + file.getFilename(), listener);
                        } catch (SftpException sftpException) {
                        }
                    }
                }
            } else {
                // Files are reported before and after removal.
                try {
                    listener.onProgress(path);
                    channel.rm(path + "/" + file.getFilename());
                } catch (Exception ex) {
                    // If removing the file fails, path itself is removed as a file; if that fails
                    // too, the SftpException leaves this method.
                    channel.rm(path);
                }

                listener.onProgress(path);
            }
        }
        // After the loop the folder itself is removed; this throws when anything is left in it.
        listener.onProgress(path);
        channel.rmdir(path);
    }

    /**
     * Rename dialog for a local file or folder, prefilled with its current name.
     */
    public final void showRenameLocalDialog(File pendingRenameFile) {
        String title = resources.getString(R.string.menu_activity_choose_local_folder_rename);
        String buttonPositiveText = resources.getString(android.R.string.ok);
        String buttonNegativeText = resources.getString(android.R.string.cancel);
        String invalid = resources.getString(R.string.menu_activity_choose_local_folder_new_dir_invalid_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // RenameItemListener mode 4 does the rename with the typed name and shows the "invalid
        // name" text when it rejects one.
        builder.setPositiveButton(buttonPositiveText, new RenameItemListener(this, pendingRenameFile, invalid, 4));
        builder.setNegativeButton(buttonNegativeText, new NoOpClickListener());
        View dialogView = activity.getLayoutInflater().inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogView);
        folderNameInput = dialogView.findViewById(R.id.et_new_folder_name);
        folderNameInput.setText(pendingRenameFile.getName());
        final Dialog alert = builder.create();
        // The EditText listens through StorageHelper.taskHelper, not through the watcher made
        // here; the watcher is only stored in AppState2.provider.
        DialogTextWatcher enableButtonHandler = new DialogTextWatcher(this, alert, 24);
        AppState2.getInstance().provider = (enableButtonHandler);
        // Added after the prefill, so setting the old name does not count as a typed change.
        folderNameInput.addTextChangedListener(StorageHelper.taskHelper);
        alert.show();
        folderNameInput.requestFocus();
    }

    /**
     * Rename dialog for a remote entry; DeleteEntryClickListener receives the old name and the
     * "already exists" text.
     */
    public final void showRenameDialog(ChannelSftp.LsEntry lsd) {
        String title = resources.getString(R.string.menu_activity_choose_local_folder_rename);
        String buttonPositiveText = resources.getString(android.R.string.ok);
        String buttonNegativeText = resources.getString(android.R.string.cancel);
        String exists = resources.getString(R.string.menu_new_item_already_exist);
        String filename = lsd.getFilename();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The old filename is captured now, so the positive button acts on that name even if the
        // list reloads while the dialog is open.
        builder.setPositiveButton(buttonPositiveText, new DeleteEntryClickListener(this, filename, exists));
        builder.setNegativeButton(buttonNegativeText, new NoOpClickListener());
        View dialogView = (getLayoutInflater()).inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogView);
        folderNameInput = dialogView.findViewById(R.id.et_new_folder_name);
        folderNameInput.setText(filename);
        final AlertDialog alert = builder.create();
        ProgressEnabledListener enableButtonHandler = new ProgressEnabledListener(alert);
        AppState2.getInstance().provider = (enableButtonHandler);
        // As in the local dialog, the listener on the field is StorageHelper.taskHelper while the
        // ProgressEnabledListener goes into AppState2.provider.
        folderNameInput.addTextChangedListener(StorageHelper.taskHelper);
        alert.show();
    }

    /**
     * Posts to the UI thread through MessageRunnable mode 1, so worker threads may call it.
     */
    public final void showMessage(final String message) {
        UiThread.runOnUi(new MessageRunnable(this, message, 1));
    }

    public final void showDeleteEntriesConfirmation(String message, ArrayList sures) {
        String title = resources.getString(R.string.activity_main_delete);
        String messagem = message;
        String buttonYES = resources.getString(android.R.string.yes);
        String buttonNO = resources.getString(android.R.string.no);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(messagem);
        builder.setPositiveButton(buttonYES, new DeleteListener(this, sures, 5));
        builder.setNegativeButton(buttonNO, new NoOpClickListener());
        builder.show();
    }

    /**
     * Same as showMessage but with mode 2, which MessageRunnable handles for the log output.
     */
    public final void logMessage(String s) {
        UiThread.runOnUi(new MessageRunnable(this, s, 2));
    }

    /**
     * Clears the size line and hides the selection menu before loading, so old totals do not stay
     * on screen while the folder loads.
     */
    public final void navigateTo(String nextFolder) {
        fileSizeView.setText("");
        setSelectionMenuVisible(false);
        loadRemoteDir(nextFolder);
    }

    /**
     * Shows a dialog of nine checkboxes for the entry's owner, group and other rights.
     */
    public final void showPermissionsDialog(ChannelSftp.LsEntry lsd) {
        String old_rights = lsd.getAttrs().getPermissionsString();
        Context context = activity;
        PermissionsState b = new PermissionsState(context);
        // ProgressTask splits the rights string into three boolean arrays indexed as read, write
        // and execute.
        ProgressTask model = new ProgressTask(old_rights);
        boolean[] owner = (boolean[]) model.owner;
        boolean[] group = (boolean[]) model.group;
        boolean[] all = (boolean[]) model.others;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.menu_activity_ftp_permissions);
        builder.setCancelable(false);
        // The buttons share one PermissionsState; mode 1 is OK and mode 0 is cancel.
        builder.setPositiveButton("OK", new PermissionsClickListener(b, 1));
        builder.setNegativeButton(android.R.string.cancel, new PermissionsClickListener(b, 0));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.dialog_permissions, null);
        builder.setView(mainView);
        b.ownerRead = mainView.findViewById(R.id.owner_read);
        b.ownerWrite = mainView.findViewById(R.id.owner_write);
        b.ownerExec = mainView.findViewById(R.id.owner_exec);
        b.groupRead = mainView.findViewById(R.id.group_read);
        b.groupWrite = mainView.findViewById(R.id.group_write);
        b.groupExec = mainView.findViewById(R.id.group_exec);
        b.otherRead = mainView.findViewById(R.id.other_read);
        b.otherWrite = mainView.findViewById(R.id.other_write);
        b.otherExec = mainView.findViewById(R.id.other_exec);


        // Each checkbox is set from its array slot.
        if (owner[0] == true) {
            b.ownerRead.setChecked(true);
        } else {
            b.ownerRead.setChecked(false);
        }
        if (owner[1] == true) {
            b.ownerWrite.setChecked(true);
        } else {
            b.ownerWrite.setChecked(false);
        }
        if (owner[2] == true) {
            b.ownerExec.setChecked(true);
        } else {
            b.ownerExec.setChecked(false);
        }
        if (group[0] == true) {
            b.groupRead.setChecked(true);
        } else {
            b.groupRead.setChecked(false);
        }
        if (group[1] == true) {
            b.groupWrite.setChecked(true);
        } else {
            b.otherWrite.setChecked(false);
        }
        if (group[2] == true) {
            b.groupExec.setChecked(true);
        } else {
            b.groupExec.setChecked(false);
        }
        if (all[0] == true) {
            b.otherRead.setChecked(true);
        } else {
            b.otherRead.setChecked(false);
        }
        if (all[1] == true) {
            b.otherWrite.setChecked(true);
        } else {
            b.otherWrite.setChecked(false);
        }
        if (all[2] == true) {
            b.otherExec.setChecked(true);
        } else {
            b.otherExec.setChecked(false);
        }
        // The letter for each slot is taken from the checkbox just set, so the letters start equal
        // to the current rights: an owner array of read, write and no execute gives "r", "w" and
        // "-".
        if (b.ownerRead.isChecked()) {
            b.ownerReadMode = "r";
        } else {
            b.ownerReadMode = "-";
        }
        if (b.ownerWrite.isChecked()) {
            b.ownerWriteMode = "w";
        } else {
            b.ownerWriteMode = "-";
        }
        if (b.ownerExec.isChecked()) {
            b.ownerExecMode = "x";
        } else {
            b.ownerExecMode = "-";
        }
        if (b.groupRead.isChecked()) {
            b.groupReadMode = "r";
        } else {
            b.groupReadMode = "-";
        }
        if (b.groupWrite.isChecked()) {
            b.groupWriteMode = "w";
        } else {
            b.groupWriteMode = "-";
        }
        if (b.groupExec.isChecked()) {
            b.groupExecMode = "x";
        } else {
            b.groupExecMode = "-";
        }
        if (b.otherRead.isChecked()) {
            b.otherReadMode = "r";
        } else {
            b.otherReadMode = "-";
        }
        if (b.otherWrite.isChecked()) {
            b.otherWriteMode = "w";
        } else {
            b.otherWriteMode = "-";
        }
        if (b.otherExec.isChecked()) {
            b.otherExecMode = "x";
        } else {
            b.otherExecMode = "-";
        }

        // The view must be found from mainView before show; it displays the original rights
        // string.
        b.permissionsView = mainView.findViewById(R.id.tv_permissions);
        AlertDialog alert = builder.create();
        alert.show();
        b.permissionsView.setText(old_rights);
        String name = lsd.getFilename();
        // The static holder keeps the entry and its name for the handler that applies the new
        // rights.
        pendingEntryHolder = new RemoteEntryHolder(lsd, this, name);
    }

    /**
     * Sorts the adapter's own vector in place, moves ".." and null entries to the top and rebuilds
     * the adapter around the result.
     */
    public final void sortEntries() {
        toolbar.setSubtitle(null);
        Vector sures = fileAdapter.entries;
        // The comparator is also kept in sortComparator.
        FileSortComparator comparator = sortComparator = new FileSortComparator(sortMode, sortByType, sortFoldersFirst);
        // Any exception from sorting or from rebuilding is swallowed, and the list stays as it
        // was.
        try {
            Collections.sort(sures, comparator);
            // keep ".." and empty entries at the top
            for (int a = 0; a < sures.size(); a++) {

                if (sures.get(a) == null) {
                    sures.add(0, ((ChannelSftp.LsEntry) sures.get(a)));
                    sures.remove(a + 1);
                } else if (((ChannelSftp.LsEntry) sures.get(a)).getFilename().equals("..")) {
                    sures.add(0, ((ChannelSftp.LsEntry) sures.get(a)));
                    sures.remove(a + 1);
                }
            }
            if (activity == null) {
                activity = this;
            }
            createItemHandlers();
            Thread.currentThread();
            fileAdapter = new SftpFileAdapter(activity, sures, itemClickHandler, itemLongClickHandler);
            selectedIndices = new ArrayList();
            fileAdapter.selectedItems = new ArrayList();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) mLayoutManager).setOrientation(1);
            fileListView.setLayoutManager(mLayoutManager);
            fileListView.setAdapter(fileAdapter);
            fileAdapter.selectedItems.clear();

            fileAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the menu item at position 1; before onCreateOptionsMenu has run, menu is null, and
     * the exception is ignored.
     */
    public final void setSelectionMenuVisible(boolean visible) {
        try {
            if (visible) {
                menu.getItem(1).setVisible(true);
            } else {
                menu.getItem(1).setVisible(false);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void onFolderOpen(final String path) {

        // Gives the path a leading slash and a trailing separator, e.g. "home/user" becomes
        // "/home/user/".
        String newdirop = StorageHelper.ensureTrailingSlash((!path.startsWith("/") ? ("/" + path) : path));
        currentRemotePath = newdirop;
        remoteDir = newdirop;
        // The connection status path is what an empty navigateTo argument reloads, so it must be
        // set before navigateTo runs.
        connectionManager.getStatus().path = newdirop;
        // The empty argument lists the path just stored in the status.
        navigateTo("");

    }

    public final void toggleSharedWindow() {
        // Turns the pane on only when it is off and allowed by Pro or the sharedWindow flag. The
        // else branch turns it off, and it also runs when the pane is off but not allowed.
        if (sharedWindowActive == false && (AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow)) {
            sharedWindowActive = true;
            menu.findItem(R.id.menu_local).setVisible(false);
            menu.findItem(R.id.menu_shared_window).setChecked(true);
            toolbar.setTitle(resources.getString(R.string.server_toolbar_title));
            toolbar.setSubtitle(toolbarTitle);

            // The second toolbar's menu is inflated only once; inflating again would add its items
            // a second time.
            if (secondToolbar == null) {
                secondToolbar = findViewById(R.id.toolbar_second);
                secondToolbar.inflateMenu(R.menu.menu_activity_local_shared_window);
            }
            // The second toolbar menu is prepared on every toggle and its reference stored for the
            // sort handling below.
            StorageHelper.prepareMenu(secondToolbar.getMenu());
            secondToolbarMenu = secondToolbar.getMenu();
            secondToolbar.setTitle(resources.getString(R.string.navigation_local));
            localListView = findViewById(R.id.local_listview);
            localLoadingLayout = findViewById(R.id.loading_progress_bar_rl_localwindow);
            firstWindowLayout = findViewById(R.id.ll_first_window);

            localPathView = findViewById(R.id.fileactivity_local_path);
            localFilesSizeView = findViewById(R.id.fileactivity_local_filessize);
            String externalStorage = Environment.getExternalStorageDirectory().toString();
            if (this.localDir == null) {
                this.localDir = externalStorage;
            }

            boolean isExternalStorage = externalStorage.equalsIgnoreCase(this.localDir);

            this.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            SwipeRefreshLayout localSR = findViewById(R.id.swiperefresh_local);
            RemoteMenuHandler2 f = new RemoteMenuHandler2(this);

            // A missing or non-folder local path is logged, replaced by the external storage root,
            // and saved for this serverId.
            File file = new File(localDir);
            if (file.exists() && file.isDirectory()) {
                Log.i("PowerFTP", "User defined path: " + localDir);
            } else {
                logMessage("No such local directory:\n" + localDir);
                localDir = Environment.getExternalStorageDirectory().toString();
                StorageHelper.saveLocalDir(serverId, localDir);
            }
            // Both localExplorerHolder and localWindow point at the same new holder.
            localExplorerHolder = new RemoteExplorerHolder(appContext, activity, localListView, localLoadingLayout, secondToolbar, localPathView, localFilesSizeView, externalStoragePath, localSR, localDir, activity);
            localWindow = localExplorerHolder;

            // The local sort mode comes from the preferences; the switch disables the active one
            // of the four items, and a value outside 0 to 3 leaves the items as they were.
            int localSortMode = prefs.getInt("local_sort_mode", 0);

            RemoteExplorerHolder.sortMode = localSortMode;
            switch (localSortMode) {
                case 0:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 1:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 2:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 3:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);
            }

            if (localExplorerHolder.current == null) {
                localExplorerHolder.current = localExplorerHolder.current;
            }

            localExplorerHolder.reload();

            secondToolbar.setOnMenuItemClickListener(f);
            // Stores "shared_window" true so the next menu creation opens the pane again.
            prefsEditor.putBoolean("shared_window", sharedWindowActive);
            prefsEditor.apply();
            LinearLayout ll_path_second = (LinearLayout) findViewById(R.id.ll_path_second_window);
            ll_path_second.setOnClickListener(new ToolbarClickListener(this, 2));

            // The remote pane first sits above the lower window; the orientation call below then
            // sets the final layout.
            RelativeLayout.LayoutParams opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            opts.addRule(RelativeLayout.ABOVE, R.id.lower_window);
            firstWindowLayout.setLayoutParams(opts);
            // Portrait stacks the panes, landscape puts them side by side.
            if (StorageHelper.isPortrait(appContext)) {
                showWindowsStacked();
            } else {
                showWindowsSideBySide();
            }
        } else {
            // Turning off: the remote pane fills the screen again and the lower window is hidden.
            sharedWindowActive = false;
            menu.findItem(R.id.menu_local).setVisible(true);
            menu.findItem(R.id.menu_shared_window).setChecked(false);
            RelativeLayout.LayoutParams opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            firstWindowLayout = findViewById(R.id.ll_first_window);
            firstWindowLayout.setLayoutParams(opts);
            lowerWindowLayout = findViewById(R.id.lower_window);
            lowerWindowLayout.setVisibility(View.GONE);
            toolbar.setTitle(toolbarTitle);
            toolbar.setSubtitle(null);
            // The holder's static current is cleared, and localDir takes the holder's static
            // currentDir so the last local folder carries over.
            RemoteExplorerHolder.current = null;
            localDir = RemoteExplorerHolder.currentDir;
            prefsEditor = prefs.edit();
            // The last local folder and the flag are saved only while StorageHelper.lastPath is
            // empty.
            if (TextUtils.isEmpty(StorageHelper.lastPath)) {
                prefsEditor.putString("last_local_dir", RemoteExplorerHolder.currentDir);
                prefsEditor.putBoolean("shared_window", sharedWindowActive);
                prefsEditor.apply();
            }
            // The final layout keeps the remote pane above the ad placeholder.
            opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            opts.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
            firstWindowLayout.setLayoutParams(opts);
        }
    }

    @Override
    public final void onFolderSelect(String initialText) {
        new CreateItemDialog(activity, new RemoteExplorerCallback(this, 0), initialText).show();
    }

    public final void showProPromoMode() {
        // With the flag set, the promo mode neither opens nor closes.
        if (preferenceFlag) {
            return;
        }
        // Promo mode: the remote list, ads, console and speed dial are hidden and the go-pro block
        // is shown, with the local pane laid out as in a real shared window.
        if (!sharedWindowActive) {
            StorageHelper.logAnalyticsEvent(this, "event_toggle", "event", "SSH");
            Window window = getWindow();
            View contentView = window.getDecorView();
            LinearLayout ll = contentView.findViewById(R.id.adViewPlaceHolder);
            AdView adView = contentView.findViewById(R.id.adView);
            // The ad view is hidden while the promo is shown.
            adView.setVisibility(View.GONE);
            fileListView.setVisibility(View.GONE);
            findViewById(R.id.ll_console_free).setVisibility(View.GONE);

            try {
                speedDial.setVisibility(View.GONE);
            } catch (Exception ee) {
            }

            Drawable drw_right = null;

            // Falls back to StorageHelper's loader when ContextCompat cannot return the drawable.
            try {
                drw_right = ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_24);
            } catch (Exception e) {
                drw_right = StorageHelper.loadDrawable(getApplicationContext(), R.drawable.ic_arrow_right_24);
            }

            TextView pro_header = findViewById(R.id.tv_go_pro1);
            pro_header.setCompoundDrawablesWithIntrinsicBounds(drw_right, null, null, null);
            pro_header.setCompoundDrawablePadding(5);

            TextView pro_mode_mesage1 = findViewById(R.id.tv_go_pro2);
            pro_mode_mesage1.setCompoundDrawablesWithIntrinsicBounds(drw_right, null, null, null);
            pro_mode_mesage1.setCompoundDrawablePadding(5);

            LinearLayout ownAppAd = findViewById(R.id.ll_own_app_ad);
            ownAppAd.setVisibility(View.VISIBLE);

            goProButton = (Button) findViewById(R.id.btn_go_pro);
            goProButton.setOnClickListener(new ToolbarClickListener(this, 3));

            // The pane counts as active from here on, which is why onBackPressed and the menu then
            // treat it as promo mode.
            sharedWindowActive = true;
            menu.findItem(R.id.menu_local).setVisible(false);
            menu.findItem(R.id.menu_shared_window).setChecked(true);
            toolbar.setTitle(resources.getString(R.string.server_toolbar_title));
            toolbar.setSubtitle(toolbarTitle);

            if (secondToolbar == null) {
                secondToolbar = (Toolbar) findViewById(R.id.toolbar_second);
                secondToolbar.inflateMenu(R.menu.menu_activity_local_shared_window);
            }
            StorageHelper.prepareMenu(secondToolbar.getMenu());
            secondToolbarMenu = secondToolbar.getMenu();
            localListView = (ListView) findViewById(R.id.local_listview);
            secondToolbar.setTitle(resources.getString(R.string.navigation_local));
            firstWindowLayout = (LinearLayout) findViewById(R.id.ll_first_window);
            /*
             *	Disable swipe refresh
             */
            swipeRefresh.setEnabled(false);
            if (StorageHelper.isPortrait(appContext)) {
                showWindowsStacked();
            } else {
                showWindowsSideBySide();
            }
            localPathView = (TextView) findViewById(R.id.fileactivity_local_path);
            localFilesSizeView = (TextView) findViewById(R.id.fileactivity_local_filessize);

            String externalStorage = Environment.getExternalStorageDirectory().toString();
            if (this.localDir == null) {
                this.localDir = externalStorage;
            }

            boolean isExternalStorage = externalStorage.equalsIgnoreCase(this.localDir);

            this.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            SwipeRefreshLayout localSR = findViewById(R.id.swiperefresh_local);
            RemoteExplorerCallbacks f = new RemoteExplorerCallbacks(this);

            // localLoadingLayout is not looked up in this branch; it is whatever
            // toggleSharedWindow set earlier, or null.
            localExplorerHolder = new RemoteExplorerHolder(appContext, activity, localListView, localLoadingLayout, secondToolbar, localPathView, localFilesSizeView, externalStoragePath, localSR, localDir, activity);
            localWindow = localExplorerHolder;

            int localSortMode = prefs.getInt("local_sort_mode", 0);

            RemoteExplorerHolder.sortMode = localSortMode;
            switch (localSortMode) {
                case 0:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 1:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 2:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                    break;
                case 3:
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                    this.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);
                    break;
            }

            if (localExplorerHolder.current == null) {
                localExplorerHolder.current = localExplorerHolder.current;
            }
            localExplorerHolder.reload();
            // In promo mode the second toolbar's clicks go to RemoteExplorerCallbacks rather than
            // RemoteMenuHandler2.
            secondToolbar.setOnMenuItemClickListener(f);
            LinearLayout ll_path_1Window = (LinearLayout) findViewById(R.id.ll_path_second_window);
            ll_path_1Window.setOnClickListener(new ToolbarClickListener(this, 4));

        } else {
            // Leaving promo mode restores the remote list, speed dial, console, status bar tint
            // and pull-to-refresh, and removes the button's listener.
            sharedWindowActive = false;
            menu.findItem(R.id.menu_local).setVisible(true);
            menu.findItem(R.id.menu_shared_window).setChecked(false);

            RelativeLayout.LayoutParams opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            firstWindowLayout = findViewById(R.id.ll_first_window);
            firstWindowLayout.setLayoutParams(opts);
            lowerWindowLayout = findViewById(R.id.lower_window);
            lowerWindowLayout.setVisibility(View.GONE);
            toolbar.setTitle(toolbarTitle);
            toolbar.setSubtitle(null);
            RemoteExplorerHolder.current = null;
            // The remote list was hidden on entry and comes back here.
            fileListView.setVisibility(View.VISIBLE);
            Window window = getWindow();
            View contentView = window.getDecorView();
            // The status bar tint is applied again on the way out.
            StatusBarTinter matBar = new StatusBarTinter(appContext, contentView);
            matBar.apply();

            LinearLayout ownAppAd = (LinearLayout) findViewById(R.id.ll_own_app_ad);
            ownAppAd.setVisibility(View.GONE);
            try {
                speedDial.setVisibility(View.VISIBLE);
            } catch (Exception ee) {
            }
            goProButton = (Button) findViewById(R.id.btn_go_pro);
            goProButton.setOnClickListener(null);
            findViewById(R.id.ll_console_free).setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(true);

        }
    }

    /**
     * May be null until a folder has been opened or a state restored.
     */
    @Override
    public final String getPath() {
        return currentRemotePath;
    }

    /**
     * Side by side: the remote pane ends at the zero-sized centre point and the local pane starts
     * there; both end above the ad placeholder.
     */
    public final void showWindowsSideBySide() {
        int screenSize = StorageHelper.getScreenLongSide(appContext);
        int halfScreenSize = screenSize / 2;
        StorageHelper.readDisplayMetrics(appContext);
        RelativeLayout.LayoutParams opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // ALIGN_RIGHT to the centre point gives the left pane; ALIGN_LEFT below gives the right
        // pane.
        opts.addRule(RelativeLayout.ALIGN_RIGHT, R.id.center_point);
        opts.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
        firstWindowLayout.setLayoutParams(opts);
        opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        opts.addRule(RelativeLayout.ALIGN_LEFT, R.id.center_point);
        opts.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
        lowerWindowLayout = findViewById(R.id.lower_window);
        lowerWindowLayout.setLayoutParams(opts);
        lowerWindowLayout.setVisibility(View.VISIBLE);
        LinearLayout ll = (LinearLayout) findViewById(R.id.center_point);
        opts = new RelativeLayout.LayoutParams(0, 0);
        // The 0 by 0 centre view sits in the middle of the parent, so the two panes split the
        // width evenly.
        opts.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.center_point);
        opts.topMargin = 0;
        ll.setLayoutParams(opts);

        // The second toolbar's touch listener is removed here; showWindowsStacked sets it again.
        secondToolbar.setOnTouchListener(null);
        if (advancedToolbarEnabled == false) {
            LinearLayout ll_path = findViewById(R.id.ll_path);
            ll_path.setVisibility(View.VISIBLE);
        }
        // Icons pointing left and right match the side-by-side layout; a failure to load them is
        // ignored.
        Drawable refreshRemote, upload;
        try {
            upload = StorageHelper.loadDrawable(appContext, R.drawable.ic_upload_24_left);
            refreshRemote = StorageHelper.loadDrawable(appContext, R.drawable.ic_download_24_right);
            secondToolbarMenu.findItem(R.id.menu_local_shared_window_upload).setIcon(upload);
            menu.findItem(R.id.menu_download).setIcon(refreshRemote);
        } catch (Exception se) {
        }
    }

    /**
     * Stacked: the remote pane ends at the centre point and the local pane starts there and ends
     * above the ad placeholder.
     */
    public final void showWindowsStacked() {
        RelativeLayout.LayoutParams opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        opts.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.center_point);
        firstWindowLayout.setLayoutParams(opts);

        opts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        opts.addRule(RelativeLayout.ALIGN_TOP, R.id.center_point);
        opts.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
        lowerWindowLayout = findViewById(R.id.lower_window);
        lowerWindowLayout.setLayoutParams(opts);

        lowerWindowLayout.setVisibility(View.VISIBLE);
        int screenSize = StorageHelper.getScreenLongSide(appContext);
        int halfScreenSize = screenSize / 2;
        StorageHelper.readDisplayMetrics(appContext);
        Drawable refreshRemote, upload;
        try {
            upload = StorageHelper.loadDrawable(appContext, R.drawable.ic_upload_24px);
            refreshRemote = StorageHelper.loadDrawable(appContext, R.drawable.ic_download_24px);
            secondToolbarMenu.findItem(R.id.menu_local_shared_window_upload).setIcon(upload);
            menu.findItem(R.id.menu_download).setIcon(refreshRemote);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only in the stacked layout, and only while the pane is active, does the second toolbar
        // get a TouchListener (mode 4).
        if (sharedWindowActive) {
            secondToolbar.setOnTouchListener(new TouchListener(4, this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request changes nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORAGE_UPLOAD_URI) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                // save the Uri in the settings
                SharedPreferences prefs2 = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // The tree Uri is stored as text so other code can open the same storage again
                // later.
                prefs2.edit().putString("ext_sdcard", uri.toString()).apply();
                // Persisting the grant keeps access after the app restarts.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            // After the all-files settings screen: still without access, the request dialog comes
            // back; with access, the local pane reloads, which is skipped if the pane was never
            // built.
            if (requestCode == StorageHelper.MANAGE_STORAGE_REQUEST) {
                if (!Environment.isExternalStorageManager()) {
                    new CreateItemDialog(this, new RemoteMenuHandler2(this), -1).showPermissionRequest();
                } else {
                    try {
                        localExplorerHolder.reload();
                    } catch (Exception localFailure) {
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // While promo mode is shown, back only toggles promo mode.
        if (sharedWindowActive == true && (AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow) == false) {
            showProPromoMode();
        } else {
            // At the root ("" or "/") back asks to disconnect; anywhere else it goes up one
            // folder. Without any connection status it also asks to disconnect.
            if (connectionManager != null && connectionManager.getStatus() != null && connectionManager.getStatus().resolvePath() != null) {
                if (TextUtils.isEmpty(connectionManager.getStatus().resolvePath()) || connectionManager.getStatus().resolvePath().equals("/")) {
                    StorageHelper.confirmDisconnect(this.prefs, activity, this);
                } else {
                    navigateTo("..");
                }
                boolean isWin = AppState2.getInstance().isWindows;
            } else {
                StorageHelper.confirmDisconnect(this.prefs, activity, this);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Marks the next ad to be skipped and runs RemoteExplorerRunnable mode 2 after 666 ms.
            AppState.skipNextAd = true;
            new Handler().postDelayed(new RemoteExplorerRunnable(this, 2), 666);
        } catch (Exception ee) {
        }
        // Chooses the layout only while the pane is shown.
        if (sharedWindowActive) {
            // Free users with the sharedWindow flag get stacked panes in portrait and side by side
            // otherwise.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && AppState2.getInstance().isPro == false && AppState2.getInstance().sharedWindow == true) {
                // Portrait
                showWindowsStacked();
            } else if (AppState2.getInstance().isPro == false && AppState2.getInstance().sharedWindow == true) {
                showWindowsSideBySide();
            } else {
                // Everyone else in landscape follows "windows_each_other_in_landscape" (default
                // true, side by side); any other orientation stacks.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    boolean landscape = prefs.getBoolean("windows_each_other_in_landscape", true);
                    if (landscape == true) {
                        showWindowsSideBySide();
                    } else {
                        showWindowsStacked();
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait
                    showWindowsStacked();
                } else {
                    showWindowsStacked();
                }
            }
        }
    }

    /**
     * Setup order matters: views and context first, then the restore branch, then receivers and
     * toolbars, then the intent data, and the first listing last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = app;
        setContentView(R.layout.activity_filelistactivity_ssh2);
        appContext = getApplicationContext();
        resources = appContext.getResources();
        // Restore branch: the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            restoredFromState = true;
            reusedInstance = true;
            // The Pro flag, saved under the same key by onSaveInstanceState.
            boolean u = savedInstanceState.getBoolean("876FEAD31");
            AppState2.getInstance().setPro(u);
            boolean sharedWindowActive = savedInstanceState.getBoolean("shared_window");
            AppState2.getInstance().sharedWindow = sharedWindowActive;
            String user = savedInstanceState.getString("username");
            String host = savedInstanceState.getString("host");
            String password = savedInstanceState.getString("password");
            String remoteDir = savedInstanceState.getString("remote_dir");
            String encoding = savedInstanceState.getString("encoding");
            String type = savedInstanceState.getString("type");
            String description = savedInstanceState.getString("description");
            String startDir = savedInstanceState.getString("start_dir", this.startDir);
            usePrivateKeyAuth = savedInstanceState.getBoolean("private_key_auth", false);
            AppState2.getInstance().privateKeyPath = savedInstanceState.getString("private_key_path");
            // A location another screen left pending replaces the saved remote folder and is used
            // up here.
            if (AppState2.getInstance().pendingLocation != null) {
                remoteDir = AppState2.getInstance().pendingLocation.path;
                AppState2.getInstance().pendingLocation = null;
            }
            if (TextUtils.isEmpty(startDir) == false) {
                this.startDir = startDir;
            }
            if (TextUtils.isEmpty(description) == false) {
                AppState2.getInstance().description = description;
                this.description = description;
            }
            if (!TextUtils.isEmpty(this.description)) {
                toolbarTitle = this.description;
            } else {
                // Without a description the title is user, "@" and host joined, e.g.
                // "user@server".
                toolbarTitle = PathJoiner.join(user, "@", host);
            }
            boolean isWin = savedInstanceState.getBoolean("windows", false);
            AppState2.getInstance().isWindows = isWin;
            // A missing port reads as -5.
            int port = savedInstanceState.getInt("port", -5);

            // Null unless the shared window was active when the state was saved.
            String localDir = savedInstanceState.getString("current_local_dir");
            try {
                RemoteExplorerHolder.currentDir = localDir;
            } catch (Exception ignored) {
            }
            this.localDir = localDir;
            appContext = getApplicationContext();
            // Without a network the screen shows a message and finishes; finish does not return,
            // so the rest of onCreate still runs.
            if (FileOpener.isNetworkAvailable(appContext) == false || FileOpener.hasInternetAccess(appContext) == false) {
                resources.getString(R.string.no_network);
                showMessage("No Network");
                finish();
            }
            if (prefs == null) {
                prefs = appContext.getSharedPreferences("settings", MODE_PRIVATE);
            }
            this.connectionType = "SSH";
            AppState2.getInstance().host = host;
            AppState2.getInstance().username = user;
            AppState2.getInstance().password = password;
            AppState2.getInstance().remoteDir = remoteDir;
            AppState2.getInstance().encoding = encoding;
            AppState2.getInstance().port = port;

            this.connectionManager = AppState2.getInstance().connectionManager;
            AppState2.getInstance().encoding = this.encoding;
            // The connection info is rebuilt from the restored values and handed to the singleton
            // before connecting.
            Checks.connectionInfo = new ConnectionInfo(port, user, host, password, encoding);
            ConnectionManager.getInstance().context = getApplicationContext();
            ConnectionManager.getInstance().info = Checks.connectionInfo;
            // The field finally points at the configured singleton, which is also published to
            // AppState2.
            this.connectionManager = ConnectionManager.getInstance();
            AppState2.getInstance().connectionManager = this.connectionManager;
            currentRemotePath = remoteDir;
            AppState2.getInstance().currentRemoteDir = currentRemotePath;
            // A restored screen reconnects here; the first loadRemoteDir further down only runs on
            // a fresh start.
            connectSession();
        } else {
            restoredFromState = false;
        }
        // Runs for both branches and overrides the restored key flag with AppState2's.
        usePrivateKeyAuth = AppState2.getInstance().privateKeyAuth;
        placeholderLayout = findViewById(R.id.placeholder);
        if (AppState2.getInstance().isPro)
            placeholderLayout.setVisibility(View.GONE);

        Window window = getWindow();
        View contentView = window.getDecorView();
        StatusBarTinter matBar = new StatusBarTinter(appContext, contentView);
        matBar.apply();

        // onDestroy undoes this registration.
        EventBus.getDefault().register(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        fileListView = (RecyclerView) findViewById(R.id.remotelistview);
        cwdView = (TextView) findViewById(R.id.tv_cwd);
        // The same TextView under the name the toolbar's copy-path action reads.
        remotePathView = cwdView;
        fileSizeView = (TextView) findViewById(R.id.fileactivity_filessize);
        new HashMap<>();
        toolbar = findViewById(R.id.toolbar_ssh);
        loadingProgressLayout = findViewById(R.id.loading_progress_bar_rl);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().show();
        toolbar.setTitle(R.string.app_name);
        activity = this;
        logWindowFrame = findViewById(R.id.placeholder_log_window);
        logWindowFrame.setVisibility(View.GONE);
        logView = findViewById(R.id.tv_logoutput);
        logScrollView = findViewById(R.id.logscrollview);
        logScrollView.setSmoothScrollingEnabled(true);
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach these receivers.
        reloadReceiver = new RemoteReloadReceiver(this, 2, 0);
        IntentFilter filternetwork = new IntentFilter("reload");
        registerReceiver(reloadReceiver, filternetwork, RECEIVER_NOT_EXPORTED);
        connectionErrorReceiver = new RemoteReloadReceiver(this, 0, 0);
        IntentFilter reconnectingFilter = new IntentFilter("connection_error");
        reconnectingFilter.addAction("reconnecting");
        reconnectingFilter.addAction("reconnecting_finished");
        // One receiver handles connection errors and both reconnect phases.
        registerReceiver(connectionErrorReceiver, reconnectingFilter, RECEIVER_NOT_EXPORTED);

        final ArrayList<String> outputLines = new ArrayList<>();
        Button clear = (Button) findViewById(R.id.btn_log_clear);

        clear.setOnClickListener(new ExplorerAdapterHolder(this, 5, outputLines));
        final EditText cmdInput = findViewById(R.id.tv_cmd_input);
        final Button sendButton = findViewById(R.id.btn_log_send_cmd);
        sendButton.setOnClickListener(new UploadClickListener(this, cmdInput, sendButton, 1));
        Button consoleFullscreen = findViewById(R.id.btn_console_fullscreen);
        Drawable fullscreenDrawable = ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand_24);
        consoleFullscreen.setBackground(fullscreenDrawable);
        consoleFullscreen.setOnClickListener(new ToolbarClickListener(this, 5));
        shellCallbackReceiver = new RemoteReloadReceiver(this, 3);
        IntentFilter shellFilter = new IntentFilter();
        shellFilter.addAction("shell_callback");
        // Shell output comes back through "shell_callback".
        registerReceiver(shellCallbackReceiver, shellFilter, RECEIVER_NOT_EXPORTED);
        prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The host's local folder first: the background fallback below fills in only a missing one.
        if (localDir == null) {
            localDir = getIntent().getStringExtra("localDir");
        }
        // RemoteExplorerRunnable mode 5 runs off the UI thread; it is the background fallback that
        // fills in a missing local folder.
        UiThread.runAsync(new RemoteExplorerRunnable(this, 5));
        showLogByDefault = prefs.getBoolean("show_log_window_by_default", false);
        boolean showFab = prefs.getBoolean("show_fab", true);
        // The speed dial appears only when "show_fab" is on (default on) and gets three actions:
        // favorite, new folder and new file.
        if (showFab == true) {
            speedDial = findViewById(R.id.speedDial);
            speedDial.setVisibility(View.VISIBLE);
            addSpeedDialAction(R.id.menu_id_new_favorite, R.string.navigation_manage_favorites, R.drawable.ic_heart_24);
            addSpeedDialAction(R.id.menu_id_new_folder, R.string.fab_new_folder, R.drawable.ic_create_new_folder_24px);
            addSpeedDialAction(R.id.menu_id_new_file, R.string.fab_new_file, R.drawable.ic_create_new_file_24px);
        }

        // The hidden-files preference is kept in StorageHelper.wifiConnected; loadRemoteDir tests
        // it for null.
        StorageHelper.wifiConnected = prefs.getBoolean("show_hidden_files_remote", true);

        // Every branch reads the same preference with default true, so only that preference
        // decides.
        if (AppState2.getInstance().sharedWindow) {
            if (AppState2.getInstance().isPro == false) {
                advancedToolbarEnabled = prefs.getBoolean("advanced_server_toolbar", true);

            } else if (AppState2.getInstance().isPro) {
                advancedToolbarEnabled = prefs.getBoolean("advanced_server_toolbar", true);
            }
        } else if (AppState2.getInstance().isPro == false) {
            advancedToolbarEnabled = prefs.getBoolean("advanced_server_toolbar", true);
        } else if (AppState2.getInstance().isPro == true) {
            advancedToolbarEnabled = prefs.getBoolean("advanced_server_toolbar", true);
        } else {
            advancedToolbarEnabled = prefs.getBoolean("advanced_server_toolbar", true);
        }

        simpleToolbarLayout = (AppBarLayout) findViewById(R.id.simple_server_path_toolbar);
        advancedToolbarLayout = (CoordinatorLayout) findViewById(R.id.advanced_server_path_toolbar);
        // Advanced: the toolbar field switches to action_bar, ToolbarHelper's toolbar becomes the
        // support action bar, and the simple path bar is hidden. Later setTitle calls then go to
        // action_bar.
        if (advancedToolbarEnabled == true) {
            toolbar = (Toolbar) findViewById(R.id.action_bar);
            toolbar.setVisibility(View.VISIBLE);
            advancedToolbarLayout.setVisibility(View.VISIBLE);
            simpleToolbarLayout.setVisibility(View.GONE);
            advancedToolbarHelper = new ToolbarHelper(this);
            // ToolbarHelper must exist before showRemoteEntries, which only updates the breadcrumb
            // bar when the helper is set.
            setSupportActionBar((Toolbar) advancedToolbarHelper.toolbar);
            getSupportActionBar().show();
            getSupportActionBar().setElevation(0f);
            findViewById(R.id.toolbar_ssh).setVisibility(View.GONE);
            findViewById(R.id.ll_path).setVisibility(View.GONE);

        } else {
            toolbar = (Toolbar) findViewById(R.id.toolbar_ssh);
            toolbar.setVisibility(View.VISIBLE);
            advancedToolbarLayout.setVisibility(View.GONE);
            simpleToolbarLayout.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            getSupportActionBar().show();
            getSupportActionBar().setElevation(0f);
        }
        final ImageView expandConsole = findViewById(R.id.buttonbarbuttom);
        // The log window opens at start when the preference asks for it; the arrow turns to -180
        // at once with no animation.
        if (showLogByDefault) {
            logAnimating = true;
            Animation animationUp = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
            animationUp.setAnimationListener(new AnimationEndListener2(this, 2));
            logWindowFrame.startAnimation(animationUp);
            logWindowFrame.setVisibility(View.VISIBLE);
            // A duration of 0 applies the rotation immediately.
            expandConsole.animate().rotation(-180).setDuration(0).start();
        }
        expandConsole.setOnClickListener(new ExplorerAdapterHolder(this, 6, expandConsole));

        /**
         * If content:// or a single file
         *
         */
        if (getIntent().getClipData() != null) {
            // Several shared items: each Uri is resolved to a file path.
            final ClipData apkData = getIntent().getClipData();
            int count = apkData.getItemCount();
            final ArrayList<File> files = new ArrayList<>();
            final ArrayList<String> titles = new ArrayList<>();

            // One unresolvable item makes the return below skip everything left in onCreate,
            // including readIntentExtras, the ConnectionManager setup, the first listing and the
            // reset receiver.
            for (int b = 0; b < count; b++) {
                Uri uri = getIntent().getClipData().getItemAt(b).getUri();
                String path = StorageHelper.resolveFilePath(appContext, uri, logTag);

                if (!TextUtils.isEmpty(path)) {
                    try {
                        File file = new File(path);
                        files.add(file);
                        titles.add(file.getName());
                    } catch (Exception e) {
                        logMessage("The used file browser could not resolve the path. Please use another one.");
                        // Same early return when the path resolves but the File cannot be made.
                        return;
                    }
                } else {
                    logMessage("The used file browser could not resolve the path. Please use another one.");
                    return;
                }
            }
            /**
             * Upload here
             */
            LinearLayout ll = findViewById(R.id.ll_upload_here);
            // The "upload here" bar appears, and the tap uploads the collected files to the folder
            // shown at that time.
            ll.setVisibility(View.VISIBLE);
            Button b = findViewById(R.id.btn_upload_here);
            b.setOnClickListener(new UploadClickListener(this, files, ll, 0));
        } else if (getIntent().getData() != null) {
            /**
             * If content:// or a single file
             *
             */
            final Uri apkData = getIntent().getData();
            // Single shared item: the same resolve, early return on failure and upload bar as
            // above.
            String path = StorageHelper.resolveFilePath(appContext, apkData, logTag);
            if (TextUtils.isEmpty(path)) {
                logMessage("The used file browser could not resolve the path. Please use another one.");
                return;
            }
            File uploadFile = new File(path);
            final ArrayList<File> files = new ArrayList<>();
            final ArrayList<String> titles = new ArrayList<>();
            files.add(uploadFile);
            titles.add(uploadFile.getName());
            /**
             * Upload here
             */
            final LinearLayout ll = findViewById(R.id.ll_upload_here);
            ll.setVisibility(View.VISIBLE);
            Button b = findViewById(R.id.btn_upload_here);
            b.setOnClickListener(new UploadClickListener(this, files, ll, 0));
        }
        try {
            String localDir1 = getIntent().getStringExtra("localDir");
            // Only on a fresh start with a localDir extra: a remembered local path that differs
            // from the storage root replaces localDir.
            if (TextUtils.isEmpty(localDir1) == false && savedInstanceState == null) {
                String lastPathEdit = StorageHelper.normalizePath(localDir1);
                String lastPathStandard = StorageHelper.normalizePath(Environment.getExternalStorageDirectory().toString());
                if (TextUtils.isEmpty(AppState2.getInstance().lastLocalPath) == false && AppState2.getInstance().lastLocalPath.equals(lastPathStandard) == false) {
                    StorageHelper.lastPath = AppState2.getInstance().lastLocalPath;
                    this.localDir = AppState2.getInstance().lastLocalPath;
                }
            }
        } catch (Exception ee) {
        }

        try {
            Intent i = getIntent();
            // Exceptions from readIntentExtras are ignored, which can leave the connection fields
            // partly filled.
            readIntentExtras();
        } catch (Exception e) {
        }

        // Fresh start: use the singleton and publish it to AppState2 if none was there.
        if (restoredFromState == false) {
            if (AppState2.getInstance().connectionManager == null) {
                connectionManager = ConnectionManager.getInstance();
                AppState2.getInstance().connectionManager = connectionManager;
            } else {
                connectionManager = ConnectionManager.getInstance();
            }
        }

        Environment.getExternalStorageDirectory();
        if (this.connectionManager != null) {
            // Pull-to-refresh is wired only when a ConnectionManager exists.
            swipeRefresh.setOnRefreshListener(new RemoteExplorerCallbacks(this));
        }

        selectedItemSuffix = resources.getString(R.string.itemselected);
        // The intent's remote folder becomes the home folder.
        if (TextUtils.isEmpty(remoteDir) == false) {
            startDir = remoteDir;
        }
        AppState2.getInstance().connectionType = "SSH";
        // Fresh start only: list the home folder, or "" for the server default.
        if (restoredFromState == false) {
            if (TextUtils.isEmpty(startDir) == false) {
                loadRemoteDir(startDir);
            } else {
                loadRemoteDir("");
            }
        }
        // "keepealive" and "keepealivevalue" are read with the spelling the sender uses;
        // SelectRangeRunnable mode 12 runs with the value off the UI thread.
        boolean count = getIntent().getBooleanExtra("keepealive", false);
        int keepalivevalue = getIntent().getIntExtra("keepealivevalue", 0);
        if (count) {
            keepAliveTimer = new Timer();
            UiThread.runAsync(new SelectRangeRunnable(this, keepalivevalue, 12));
        }
        // Static, so other classes reach the current handler without a reference to this activity.
        connectionHelper = new FileActionHandler(this);
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "RemoteExplorerSSH");
        resetReceiver = new RemoteReloadReceiver(this, 1, 0);
        IntentFilter f = new IntentFilter();
        f.addAction("reset_file_path");
        f.addAction("reset_and_reload");
        f.addAction("dont_reset_file_path");
        f.addAction("encoding_change");
        // One receiver covers the four reset, reload and encoding actions.
        registerReceiver(resetReceiver, f, RECEIVER_NOT_EXPORTED);
        LinearLayout ll_path = findViewById(R.id.ll_path);
        // The path bar opens a path action on click (ToolbarClickListener mode 0) and another on
        // long click.
        ll_path.setOnClickListener(new ToolbarClickListener(this, 0));
        ll_path.setOnLongClickListener(new RemoteLongClickListener(this, 1));

        createItemHandlers();
        try {
            getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
        } catch (Exception ee) {
        }
        // Read last, so code that runs earlier in onCreate still sees the field's default false.
        preferenceFlag = prefs.getBoolean("XHD2E42", true);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // MenuBuilder is the AppCompat menu class; setting optional icons shows icons in the
        // overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder builder = (MenuBuilder) menu;
            builder.setOptionalIconsVisible(true);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_ssh, menu);
        this.menu = menu;
        if (sharedWindowActive) {
            menu.findItem(R.id.menu_shared_window).setChecked(true);
        } else {
            menu.findItem(R.id.menu_shared_window).setChecked(false);
        }
        // Check marks follow the current sort flags.
        if (sortByType) {
            menu.findItem(R.id.submenu_sort_type).setChecked(true);
        } else {
            menu.findItem(R.id.submenu_sort_type).setChecked(false);
        }
        if (sortFoldersFirst) {
            menu.findItem(R.id.submenu_sort_folder_first).setChecked(true);
        } else {
            menu.findItem(R.id.submenu_sort_folder_first).setChecked(false);
        }
        // The active sort mode's item is disabled, as in the submenu handlers.
        switch (sortMode) {
            case 0:
                MenuUtils.setEnabled(menu, R.id.submenu1, false, R.id.submenu2, true);
                MenuUtils.setEnabled(menu, R.id.submenu3, true, R.id.submenu4, true);
                break;
            case 1:
                MenuUtils.setEnabled(menu, R.id.submenu1, true, R.id.submenu2, false);
                MenuUtils.setEnabled(menu, R.id.submenu3, true, R.id.submenu4, true);
                break;
            case 2:
                MenuUtils.setEnabled(menu, R.id.submenu1, true, R.id.submenu2, true);
                MenuUtils.setEnabled(menu, R.id.submenu3, false, R.id.submenu4, true);
                break;
            case 3:
                MenuUtils.setEnabled(menu, R.id.submenu1, true, R.id.submenu2, true);
                MenuUtils.setEnabled(menu, R.id.submenu3, true, R.id.submenu4, false);
                break;
        }
        /*
         * Restore the saved state of the shared window toggle.
         */
        SharedPreferences prefs2 = appContext.getSharedPreferences("settings", MODE_PRIVATE);
        // Free users without the sharedWindow flag never reopen the pane; for the others,
        // "shared_window" defaults to true.
        if (AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow) {
            sharedWindowPending = prefs2.getBoolean("shared_window", true);
        } else {
            sharedWindowPending = false;
        }
        // The active flag is forced false first so toggleSharedWindow always takes its "turn on"
        // branch here.
        if (sharedWindowPending == true) {
            sharedWindowActive = false;
            toggleSharedWindow();
        }
        // Hints run 1333 ms later: mode 0 while "note_how_to_download" is on for free users, mode
        // 1 in portrait once that note is off and "note_slide_toolbar" is on.
        if (prefs.getBoolean("note_how_to_download", true) && AppState2.getInstance().isPro == false) {
            new Handler().postDelayed(new RemoteExplorerRunnable(this, 0), 1333);
        }
        if (StorageHelper.isPortrait(appContext)) {
            if (prefs.getBoolean("note_how_to_download", false) == false) {
                if (prefs.getBoolean("note_slide_toolbar", true)) {
                    new Handler().postDelayed(new RemoteExplorerRunnable(this, 1), 1333);

                }
            }
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Tears down the receivers, the connection, the EventBus subscription and the keep-alive
        // timer.
        super.onDestroy();
        // Static state is cleared so the next connection starts without this one's local path and
        // description.
        StorageHelper.lastPath = "";
        AppState2.getInstance().description = "";
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
        }
        if (connectionErrorReceiver != null) {
            unregisterReceiver(connectionErrorReceiver);
        }
        // Disconnecting is followed by posting "disconnected" to the EventBus for other
        // subscribers.
        try {
            connectionManager.disconnect();

            EventBus.getDefault().post("disconnected");
            EventBus.getDefault().unregister(this);
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
        } catch (Exception e) {
        }
        if (resetReceiver != null) {
            unregisterReceiver(resetReceiver);
        }
        if (shellCallbackReceiver != null) {
            unregisterReceiver(shellCallbackReceiver);
        }
    }

    /**
     * Disconnect from server on a long press of the back button
     */
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returning true consumes the long press, so the normal back handling does not run as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StorageHelper.confirmDisconnect(prefs, activity, this);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        // Enables items by selection size each time the menu opens.
        if (menu != null) {
            if (this.fileAdapter == null) {
                return super.onMenuOpened(featureId, menu);
            }
            // No selection: only favorites stays on among these items, for saving the current
            // folder.
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 0) {
                this.menu.findItem(R.id.menu_rename).setEnabled(false);
                this.menu.findItem(R.id.menu_delete).setEnabled(false);
                this.menu.findItem(R.id.menu_details).setEnabled(false);
                this.menu.findItem(R.id.menu_permissions).setEnabled(false);
                this.menu.findItem(R.id.menu_edit_file).setEnabled(false);
                this.menu.findItem(R.id.menu_add_to_favorites).setEnabled(true);
            } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                // One item: rename, delete, details and permissions are on; edit is turned on only
                // for a regular file.
                this.menu.findItem(R.id.menu_rename).setEnabled(true);
                this.menu.findItem(R.id.menu_delete).setEnabled(true);
                this.menu.findItem(R.id.menu_details).setEnabled(true);
                this.menu.findItem(R.id.menu_permissions).setEnabled(true);
                // Edit is not turned off for a single folder or link; it keeps its previous state
                // unless reading the entry throws.
                try {
                    // only regular files can be edited, no folders or links
                    if (fileAdapter.getEntry(selectedIndex) != null && fileAdapter.getEntry(selectedIndex).getAttrs().isDir() == false
                            && fileAdapter.getEntry(selectedIndex).getAttrs().isLink() == false) {
                        this.menu.findItem(R.id.menu_edit_file).setEnabled(true);
                    }
                } catch (Exception ee) {
                    this.menu.findItem(R.id.menu_edit_file).setEnabled(false);
                }

            } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 1) {
                // Several items: delete and details are on, the rest off.
                this.menu.findItem(R.id.menu_rename).setEnabled(false);
                this.menu.findItem(R.id.menu_delete).setEnabled(true);
                this.menu.findItem(R.id.menu_details).setEnabled(true);
                this.menu.findItem(R.id.menu_permissions).setEnabled(false);
                this.menu.findItem(R.id.menu_edit_file).setEnabled(false);
                this.menu.findItem(R.id.menu_add_to_favorites).setEnabled(false);
            }

            try {
                // Select-all is off when everything except a leading ".." is selected, e.g. 4 of 5
                // entries with ".." first, or when every entry is selected.
                if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == fileAdapter.entries.size() - 1 && fileAdapter.entries.get(0) != null &&
                        ((ChannelSftp.LsEntry) fileAdapter.entries.get(0)).getFilename().equals("..")) {
                    this.menu.findItem(R.id.menu_select_all).setEnabled(false);
                } else {
                    if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == fileAdapter.entries.size()) {
                        this.menu.findItem(R.id.menu_select_all).setEnabled(false);
                    } else {
                        this.menu.findItem(R.id.menu_select_all).setEnabled(true);
                    }
                }
                // Deselect-all is off when nothing is selected.
                if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() < 1) {
                    this.menu.findItem(R.id.menu_deselect_all).setEnabled(false);
                } else {
                    this.menu.findItem(R.id.menu_deselect_all).setEnabled(true);
                }
            } catch (Exception ee) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(ee);
                } catch (Exception e) {
                }
                showMessage("There are no selected item");
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Disconnect is handled first, so it works even before a listing exists.
        if (item.getItemId() == R.id.menu_disconnect) {
            StorageHelper.confirmDisconnect(this.prefs, activity, this);
            return true;
        }
        try {
            // In promo mode every item except the shared-window toggle only shakes the go-pro
            // button.
            if (sharedWindowActive && AppState2.getInstance().isPro == false && AppState2.getInstance().sharedWindow == false && item.getItemId() != R.id.menu_shared_window && preferenceFlag == false) {
                shakeGoProButton();
                return true;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // No adapter yet: a synthetic exception with two frames carrying reusedInstance is
        // recorded, an analytics event is logged, and the item goes to the superclass.
        if (fileAdapter == null) {
            try {
                StackTraceElement[] elements = {
                        new StackTraceElement(getClass().getSimpleName(), "onOptionsItemSelected", "RemoteExplorerActivitySSH.java", 5422),
                        new StackTraceElement(getClass().getSimpleName(), "wasReusedInstanze: " + reusedInstance, "RemoteExplorerActivityFTP.java", 5423),
                };
                Throwable e = new Exception();
                e.setStackTrace(elements);
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e1) {
            }
            // Logged as "Null_ErrorSSH3" together with the connection type.
            StorageHelper.logAnalyticsEvent(this, "Null_ErrorSSH3", "error", "SSH");
            showMessage("There are no selected files ");
            return super.onOptionsItemSelected(item);
        }
        // Home sets the status path to startDir with a trailing slash, or "/", and reloads with
        // "".
        if (item.getItemId() == R.id.menu_home) {
            if (TextUtils.isEmpty(startDir) == false) {
                String remoteDir = StorageHelper.ensureTrailingSlash(startDir);
                connectionManager.getStatus().path = remoteDir;
                loadRemoteDir("");
            } else {
                connectionManager.getStatus().path = ("/");
                loadRemoteDir("");
            }
            return true;
        }

        // Cut: MoveState is made once and reused; entries come from selectedIndices, not from the
        // adapter's selection.
        if (item.getItemId() == R.id.menu_cut) {
            if (moveHelper == null) {
                moveHelper = new MoveState(this);
            }
            // The cut item is hidden until MoveState's paste or cancel handling continues.
            item.setVisible(false);
            try {
                moveHelper.progressView.setVisibility(View.VISIBLE);
                moveHelper.pasteButton.setEnabled(true);
                moveHelper.entries = new ArrayList<ChannelSftp.LsEntry>();
                // Entries are copied now, so a later reload does not change what gets moved.
                for (int a = 0; a < moveHelper.activity.selectedIndices.size(); a++) {
                    moveHelper.entries.add((ChannelSftp.LsEntry) moveHelper.activity.fileAdapter.entries.get((Integer) moveHelper.activity.selectedIndices.get(a)));
                }
                moveHelper.activity.selectedIndices = new ArrayList();

                moveHelper.pasteButton.setEnabled(true);
                // The source folder is recorded now; paste runs later in whatever folder is
                // current.
                moveHelper.sourcePath = moveHelper.activity.currentRemotePath;
                moveHelper.pasteButton.setEnabled(true);
                moveHelper.pasteButton.setOnClickListener(new FilterClickListener(moveHelper, 0));
                moveHelper.cancelButton.setOnClickListener(new FilterClickListener(moveHelper, 1));
            } catch (Exception ee) {
                moveHelper.activity.menu.getItem(1).setVisible(false);
                moveHelper.activity.logMessage("Error, could not move file(s)!");
            }

        }
        // Download: blocks on the connection check first, then builds the entry list and runs
        // ConnectRunnable in the background.
        if (item.getItemId() == R.id.menu_download) {
            // The item is consumed even when the check fails.
            if (checkConnection() == false) {
                return true;
            }
            // Each selected entry is mapped to localDir plus its name.
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 0) {
                ArrayList<String> SelectedEntry = new ArrayList();
                ArrayList<File> toFile = new ArrayList<>();
                Vector<ChannelSftp.LsEntry> downloadSures = new Vector();
                for (int a = 0; a < fileAdapter.selectedItems.size(); a++) {
                    try {
                        int indexfile = (int) fileAdapter.selectedItems.get(a);
                        String filename = ((ChannelSftp.LsEntry) fileAdapter.entries.get(indexfile)).getFilename();
                        String ensure = StorageHelper.ensureTrailingSlash(localDir);
                        File target = new File(ensure + filename);
                        // An entry whose name would resolve outside localDir is skipped and not
                        // downloaded.
                        if (!isInsideDir(new File(ensure), target)) {
                            continue;
                        }
                        toFile.add(target);
                        int indexfolder = (int) fileAdapter.selectedItems.get(a);
                        downloadSures.add((ChannelSftp.LsEntry) fileAdapter.entries.get(indexfolder));
                    } catch (Exception e) {
                    }
                }


                downloadProgressDialog = new TransferProgressDialog(this, activity);
                downloadProgressDialog.stats = new TransferStats();
                downloadProgressDialog.setIndeterminate(false);
                downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // ConnectRunnable gets only the entries; it reads the progress dialog and localDir
                // from this activity.
                UiThread.runAsync(new ConnectRunnable(this, downloadSures));
            } else {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
            }
            return true;
        }
        // Opens the local browser with the connection extras, so it can act on this server's
        // current remote folder.
        if (item.getItemId() == R.id.menu_local) {
            AppState2.getInstance().connectionType = "SSH";
            Intent i = new Intent(appContext, LocalExplorerActivity.class);
            i.putExtra("_id", serverId);
            i.putExtra("activity", "RemoteExplorerActivitySSH");
            i.putExtra("host", host);
            i.putExtra("username", username);
            i.putExtra("currentRemoteDirectory", currentRemotePath);
            i.putExtra("localDir", localDir);
            i.putExtra("isSSH", true);
            i.putExtra("type", "SSH");
            i.putExtra("auth_type_ssh", AppState2.getInstance().privateKeyAuth);
            /**
             * Drive listing
             */
            if (StorageHelper.hasWindowsDrive(fileAdapter.entries)) {
                // StorageHelper decides from the entries whether the listing is a Windows drive
                // list.
                i.putExtra("is_windows_root", true);
            } else {
                i.putExtra("is_windows_root", false);
            }
            startActivity(i);
            return true;
        }
        // Rename needs exactly one selected item, the one at selectedIndex.
        if (item.getItemId() == R.id.menu_rename) {
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                showRenameDialog(fileAdapter.getEntry(selectedIndex));
            } else {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_an_item));
            }
            return true;
        }
        // CreateItemDialog mode 2 with RemoteExplorerCallback mode 2 handles search in the folder.
        if (item.getItemId() == R.id.menu_search_infolder) {
            /**
             * Searching in folder
             */
            new CreateItemDialog(this, new RemoteExplorerCallback(this, 2), 2).show();
            return true;
        }
        // The confirmation text depends on the count; no selection shows a message and returns.
        if (item.getItemId() == R.id.menu_delete) {
            String Text;
            // The "sure" text is singular for one item and plural for more.
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                Text = resources.getString(R.string.activity_servers_delete_sure_one);
            } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 1) {
                Text = resources.getString(R.string.activity_servers_delete_sure_many);
            } else {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                return true;
            }
            // Entries are gathered by index now, so the dialog keeps acting on them if the list
            // changes.
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 0) {
                ArrayList<ChannelSftp.LsEntry> SelectedEntry = new ArrayList();
                for (int a = 0; a < fileAdapter.selectedItems.size(); a++) {
                    ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry) fileAdapter.entries.get(((Integer) fileAdapter.selectedItems.get(a)));
                    SelectedEntry.add(lsEntry);
                }
                showDeleteEntriesConfirmation(Text, SelectedEntry);
            }


            return true;
        }
        // Select-all takes every non-null entry except "..".
        if (item.getItemId() == R.id.menu_select_all) {
            selectedIndices.clear();
            fileAdapter.selectedItems.clear();
            fileAdapter.selectedItems = new ArrayList<>();
            // Only indices of real entries are added, so ".." can never be selected this way.
            for (int a = 0; a < fileAdapter.entries.size(); a++) {
                if (fileAdapter.entries.get(a) != null &&
                        ((ChannelSftp.LsEntry) fileAdapter.entries.get(a)).getFilename().equals("..") == false) {
                    selectedIndices.add(a);

                }
            }
            // The adapter now shares the selectedIndices list object.
            fileAdapter.selectedItems = selectedIndices;

            if (fileAdapter.selectedItems.size() > 0) {
                menu.getItem(1).setVisible(true);
            }
            // Subtitle is the count plus selectedItemSuffix, e.g. "3" followed by that text.
            toolbar.setSubtitle(selectedIndices.size() + selectedItemSuffix);
            fileAdapter.notifyDataSetChanged();
            return true;
        }
        // Deselect-all clears selectedIndices; after select-all the adapter shares that list, so
        // its selection clears too.
        if (item.getItemId() == R.id.menu_deselect_all) {
            selectedIndices.clear();
            toolbar.setSubtitle(null);
            menu.getItem(1).setVisible(false);
            fileAdapter.notifyDataSetChanged();
            return true;
        }
        // Details: several items go to SftpTask mode 5, one item to RemoteExplorerRunnable mode 4.
        if (item.getItemId() == R.id.menu_details) {
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 1) {
                Vector<ChannelSftp.LsEntry> fiveHundredElements = new Vector();
                for (int a = 0; a < fileAdapter.selectedItems.size(); a++) {
                    fiveHundredElements.add(fileAdapter.getEntry((Integer) fileAdapter.selectedItems.get(a)));
                }
                // Runs off the UI thread with the collected entries.
                UiThread.runAsync(new SftpTask(this, 5, fiveHundredElements));
            } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 0) {
                long timestamp = ((ChannelSftp.LsEntry) fileAdapter.entries.get(selectedIndex)).getAttrs().getMTime();
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy");
                String modifiedDate = df2.format(timestamp);
                long size = ((ChannelSftp.LsEntry) fileAdapter.entries.get(selectedIndex)).getAttrs().getSize();

                UiThread.runAsync(new RemoteExplorerRunnable(this, 4));
            } else {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
            }
            return true;
        }
        // New file: DirectoryLoadTask mode 25 creates it in the folder current when the menu was
        // used.
        if (item.getItemId() == R.id.menu_new_file) {
            String currentDir = currentRemotePath;
            resources.getString(R.string.menu_new_item_already_exist);
            new CreateItemDialog(this, new DirectoryLoadTask(this, currentDir, 25), 1).show();
            return true;
        }
        // New folder: RemoteOpenCallback gets the "already exists" text and the current folder.
        if (item.getItemId() == R.id.menu_new_folder) {
            String currentDir = currentRemotePath;
            String exists = resources.getString(R.string.menu_new_item_already_exist);
            RemoteOpenCallback filter = new RemoteOpenCallback(this, exists, currentDir);
            new CreateItemDialog(this, filter, 0).show();
            return true;
        }
        // Permissions need exactly one selected item.
        if (item.getItemId() == R.id.menu_permissions) {
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                showPermissionsDialog(fileAdapter.getEntry(selectedIndex));
            } else {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_an_item));
            }
            return true;
        }
        // The sort parent item only opens its submenu.
        if (item.getItemId() == R.id.menu_sort) {
            return true;
        }
        // Each sort item saves its mode as "remote_sort_mode", sorts again and disables itself as
        // the active mode.
        if (item.getItemId() == R.id.submenu1) {
            sortMode = 0;
            MenuUtils.saveInt(appContext, "settings", 0, "remote_sort_mode", 0);

            sortEntries();
            menu.findItem(R.id.submenu1).setEnabled(false);
            menu.findItem(R.id.submenu2).setEnabled(true);
            menu.findItem(R.id.submenu3).setEnabled(true);
            menu.findItem(R.id.submenu4).setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.submenu2) {
            sortMode = 1;
            MenuUtils.saveInt(appContext, "settings", 0, "remote_sort_mode", 1);
            sortEntries();
            menu.findItem(R.id.submenu1).setEnabled(true);
            menu.findItem(R.id.submenu2).setEnabled(false);
            menu.findItem(R.id.submenu3).setEnabled(true);
            menu.findItem(R.id.submenu4).setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.submenu3) {
            sortMode = 2;
            MenuUtils.saveInt(appContext, "settings", 0, "remote_sort_mode", 2);

            sortEntries();
            menu.findItem(R.id.submenu1).setEnabled(true);
            menu.findItem(R.id.submenu2).setEnabled(true);
            menu.findItem(R.id.submenu3).setEnabled(false);
            menu.findItem(R.id.submenu4).setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.submenu4) {
            sortMode = 3;
            MenuUtils.saveInt(appContext, "settings", 0, "remote_sort_mode", 3);
            sortEntries();
            menu.findItem(R.id.submenu1).setEnabled(true);
            menu.findItem(R.id.submenu2).setEnabled(true);
            menu.findItem(R.id.submenu3).setEnabled(true);
            menu.findItem(R.id.submenu4).setEnabled(false);
            return true;
        }
        // Filter opens CreateItemDialog mode 4 with RemoteSearchCallback.
        if (item.getItemId() == R.id.menu_filter) {
            new CreateItemDialog(this, new RemoteSearchCallback(this), 4).show();
            return true;
        }
        // The two sort toggles run off the UI thread in SortToggleRunnable3, mode 0 for type and 1
        // for folders-first.
        if (item.getItemId() == R.id.submenu_sort_type) {
            UiThread.runAsync(new SortToggleRunnable3(this, item, 0));
            return true;
        }
        if (item.getItemId() == R.id.submenu_sort_folder_first) {
            UiThread.runAsync(new SortToggleRunnable3(this, item, 1));
            return true;
        }
        // Favorites act on the current folder or on one selected folder.
        if (item.getItemId() == R.id.menu_add_to_favorites) {
            addToFavorites();
            return true;
        }
        // Opens favorites for this serverId only.
        if (item.getItemId() == R.id.open_favorites) {
            Intent intent6 = new Intent(appContext, ActivityFavoritesFromOnline.class);
            DebugLog.trace();
            intent6.putExtra("show_favs_server_id", serverId);
            startActivity(intent6);
            return true;
        }
        // Zip download is a Pro feature; free users see the upgrade dialog.
        if (item.getItemId() == R.id.menu_zip_download) {
            if (AppState2.getInstance().isPro == false) {
                new UpgradeDialog(this).show();
            } else {
                // One item goes to ZipDownloadTask, several to ZipArchiveTask, each with a shown
                // progress dialog.
                if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1) {
                    AlertDialog dialog1 = new StatusBarTinter(activity).createProgressDialog();
                    dialog1.show();
                    downloadProgressDialog = new TransferProgressDialog(this, activity);
                    downloadProgressDialog.stats = new TransferStats();
                    downloadProgressDialog.setIndeterminate(false);
                    downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    UiThread.runAsync(new ZipDownloadTask(this, dialog1));

                } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() > 1) {
                    // The multi-item task gets its own dialog and a new transfer progress dialog,
                    // as in the single case.
                    AlertDialog dialog1 = new StatusBarTinter(activity).createProgressDialog();
                    dialog1.show();
                    downloadProgressDialog = new TransferProgressDialog(this, activity);
                    downloadProgressDialog.stats = new TransferStats();
                    downloadProgressDialog.setIndeterminate(false);
                    downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    UiThread.runAsync(new ZipArchiveTask(this, dialog1));

                } else {
                    showMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                }
            }
            return true;
        }
        // Edit needs one selected regular file; its position is saved so the list scrolls back to
        // it after the reload.
        if (item.getItemId() == R.id.menu_edit_file) {
            if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() == 1 && (((ChannelSftp.LsEntry) fileAdapter.entries.get((Integer) fileAdapter.selectedItems.get(0))).getAttrs().isDir() == false)) {

                ChannelSftp.LsEntry lsEntry = ((ChannelSftp.LsEntry) fileAdapter.entries.get((Integer) fileAdapter.selectedItems.get(0)));
                // Set before the download starts, so the next listing can use it.
                pendingScrollIndex = (int) fileAdapter.selectedItems.get(0);
                editRemoteFile(lsEntry);
            } else if (fileAdapter.selectedItems != null && ((ChannelSftp.LsEntry) fileAdapter.entries.get((Integer) fileAdapter.selectedItems.get(0))).getAttrs().isDir()) {
                showMessage(resources.getString(R.string.menu_activity_ftp_not_a_folder));
            } else if (fileAdapter.selectedItems != null && fileAdapter.selectedItems.size() != 1) {
                showMessage(resources.getString(R.string.menu_activity_ftp_select_an_item));
            }
            return true;
        }
        // The toggle runs for Pro or sharedWindow; everyone else gets promo mode.
        if (item.getItemId() == R.id.menu_shared_window) {
            if (AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow) {
                toggleSharedWindow();
            } else {
                showProPromoMode();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Refresh the breadcrumb bar
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Fails when the advanced toolbar is off and the helper is null; that is ignored.
        try {
            ((BreadcrumbBar) advancedToolbarHelper.breadcrumbBar).refresh();
        } catch (Exception e) {

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the storage permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == StorageHelper.PERMISSION_REQUEST) {
            for (int a = 0; a < permissions.length; a++) {
                String permission = permissions[a];

                // A result of 0 is PackageManager.PERMISSION_GRANTED.
                int result = grantResults[a];
                // Denied read access brings the request dialog back.
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && result != 0) {
                    new CreateItemDialog(this, new RemoteExplorerCallbacks(this), -1).showPermissionRequest();
                }
                // Granted write access reloads the local pane; an exception, e.g. when no pane
                // exists, is only printed.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result == 0) {
                    try {
                        localExplorerHolder.reload();

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public final void onResume() {
        // Picks up changes other screens left in AppState2 while this one was in the background.
        super.onResume();
        // The session field follows the one held in AppState2.
        session = AppState2.getInstance().session;
        // A pending location opens that path; it is cleared in finally even when loading fails.
        if (AppState2.getInstance().pendingLocation != null) {
            try {
                currentRemotePath = AppState2.getInstance().pendingLocation.path;
                if (connectionManager.getStatus().path != null) {
                    connectionManager.getStatus().path = (currentRemotePath);
                }
                this.loadRemoteDir(currentRemotePath);
            } catch (Exception ee) {
            } finally {
                // Clearing here keeps the same location from loading again on the next resume.
                AppState2.getInstance().pendingLocation = null;
            }
        } else if (BaseActivity.needsReload) {
            // Otherwise a static reload flag set by another screen triggers one reload and is then
            // cleared.
            loadRemoteDir("");
            BaseActivity.needsReload = false;
        }
        if (AppState2.getInstance().hasSearchResult) { // a tapped search result: its folder opens, the list scrolls to it
            onFolderOpen(AppState2.getInstance().searchResultLocalPath);
        }

        AppState2.getInstance();
        // A pending error from another screen is shown through MessageRunnable mode 0; it is not
        // cleared here.
        String errorMesage = AppState2.getInstance().pendingErrorMessage;
        if (errorMesage != null && TextUtils.isEmpty(errorMesage) == false) {
            UiThread.runAsync(new MessageRunnable(this, errorMesage, 0));
        }
        // A pending local folder replaces localDir and is then cleared.
        String pendingLocalDir = AppState2.getInstance().pendingLocalDir;
        if (pendingLocalDir != null && TextUtils.isEmpty(pendingLocalDir) == false) {
            localDir = pendingLocalDir;
        }
        AppState2.getInstance().pendingLocalDir = null;
        // Ads may show again after the skip set by onConfigurationChanged.
        AppState.skipNextAd = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Every key here is read back in onCreate's restore branch, so names must match on both
        // sides.
        outState.putBoolean("876FEAD31", AppState2.getInstance().isPro);
        outState.putBoolean("shared_window", AppState2.getInstance().sharedWindow);
        outState.putString("host", host);
        outState.putString("username", username);
        outState.putString("password", password);
        outState.putInt("port", port);
        outState.putString("remote_dir", currentRemotePath);
        outState.putString("encoding", encoding);
        outState.putString("start_dir", this.startDir);
        outState.putString("type", connectionType);
        outState.putString("description", description);
        outState.putBoolean("windows", AppState2.getInstance().isWindows);
        outState.putBoolean("private_key_auth", AppState2.getInstance().privateKeyAuth);
        outState.putString("private_key_path", AppState2.getInstance().privateKeyPath);
        // The local folder is saved only while the pane is active; otherwise the restore branch
        // reads null.
        if (sharedWindowActive == true) {
            outState.putString("current_local_dir", RemoteExplorerHolder.currentDir);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        // Each status line is appended to the log, which is kept at 300 lines.
        String status = event.message;
        logView.append(status);
        // keep the log output at no more than 300 lines
        try {
            // Extra lines are removed from the top one at a time, e.g. 305 lines give 5 deletions.
            int allowedLines = 300;
            int extraLines = logView.getLineCount() - allowedLines;
            // getLayout is null before the view's first layout; the exception is caught and
            // printed.
            if (extraLines > 0) {
                Editable text = logView.getEditableText();
                for (int i = 0; i < extraLines; i++) {
                    int start = logView.getLayout().getLineStart(0);
                    int end = logView.getLayout().getLineEnd(0);
                    // remove the first line
                    text.delete(start, end);
                }
            }
            // Scrolls to the end only while the log window is visible.
            if (logWindowFrame.getVisibility() == View.VISIBLE) {
                logScrollView.post(new RemoteExplorerRunnable(this, 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent event) {
        // Errors are written to the log, and the singleton's retry count and last error are reset.
        String status = event.message;
        logMessage(status);
        // Resets the status kept by the singleton, not a copy.
        SftpBrowser status2 = ConnectionManager.getInstance().getStatus();
        status2.retryCount = 0;
        status2.lastError = "";
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Uri uri) {
        // Sticky event after editing: a pending path means the edited file is uploaded back.
        if (TextUtils.isEmpty(pendingEditFilePath) == false) {
            File pendingFile = new File(pendingEditFilePath);
            ArrayList<File> dirs2 = new ArrayList<>();
            dirs2.add(pendingFile);
            // The new progress dialog and its TransferStats must exist before SftpTask mode 3
            // starts, since the task reads them from this activity.
            progressDialog = new ProgressDialog2(activity);
            progressDialog.speedTracker = new TransferStats();
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The upload runs off the UI thread with the one file; pendingEditFilePath is not
            // cleared here.
            UiThread.runAsync(new SftpTask(this, 3, dirs2));
        } else {
            // Without a pending edit, only the local pane reloads; failures are ignored.
            try {
                localExplorerHolder.reload();
            } catch (Exception ignored) {
            }

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // "reload" refreshes the remote list only while the shared window is active.
        if (event.equals("reload")) {
            if (sharedWindowActive == true) {
                loadRemoteDir("");
            }
        }
        // The encoding error text resets the encoding to "default" and reconnects.
        if (event.equalsIgnoreCase("The encoding can not be changed for this sftp server. Please use UTF-8 or default encoding.")) {
            new AlertDialog.Builder(activity).setMessage(event + " Encoding is set to default for now.").show();
            String defaultEncoding = "default";
            AppState2.getInstance().encoding = defaultEncoding;
            connectSession();
        }
        // "finish" closes this screen.
        if (event.equals("finish")) {
            finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Boolean event) {
        // true hides the placeholder; false changes nothing.
        if (event) {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    // Members under the names the other classes of the explorer use.
    public static final String TAG = logTag;
    // Position the local window scrolls to after its next load, or -1.
    public static int defaultIndex = -1;
    // The local window of the shared window: the same holder as localExplorerHolder.
    public RemoteExplorerHolder localWindow;
    /**
     * Fixed to this instance at construction.
     */
    public final Activity callerActivity = this;
    public Activity activityContext;
    /**
     * volatile, as it is shared with worker threads.
     */
    public volatile boolean isLoading = false;
    // When set, the next click on an entry is dropped instead of opening it.
    public boolean suppressNextClick = false;
    // Transfer settings, read from the preferences before each transfer.
    public boolean overwriteExistingFiles = false;
    public boolean resumeTransfer = true;
    /**
     * The worker thread of a running transfer, when one exists.
     */
    public Thread transferThread;
    // The path view of the remote window, as the toolbar's copy-path action reads it.
    public TextView remotePathView;
    // Copies of the transfer settings under the names the transfer tasks read; RemoteExplorerRunnable sets them.
    public boolean transferOption = false, transferFlag = false, uploadOption = false, uploadMode = true;
    // The application object, as the receivers read it.
    public de.melrario.powerftp.App holder;
    // What a new favourite is saved from: this screen and the connection type.
    public final Activity hostActivity = this;
    /**
     * Field initializers run in declaration order and connectionType is already "SSH" by then, so
     * this holds "SSH" and does not follow later changes.
     */
    public final String favoritesCallback = connectionType;

    /**
     * Blocks the calling thread exactly like checkConnection.
     */
    public final boolean isServerReachable() {
        return checkConnection();
    }

    // Upload, rename and delete of the local window are Pro features in the free version.
    public final void handleSharedWindowAction() {
        // Only shakes the go-pro button; the action does not run.
        shakeGoProButton();
    }

    /**
     * Shows the generic error text through the UI thread.
     */
    public final void handleSessionError() {
        showMessage(genericErrorMessage);
    }

    /**
     * Same as sortEntries, under the name other classes use.
     */
    public final void sortFileList() {
        sortEntries();
    }

    /**
     * Same as ensureTrailingSeparator.
     */
    public static String asDirectoryPath(String path) {
        return ensureTrailingSeparator(path);
    }
}
