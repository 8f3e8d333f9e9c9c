/*
 * Runs one FTP or FTPS session's remote folder view. onCreate takes the connection from the saved
 * state and the intent into fields and AppState2, picks up the FTPClient the connect left in
 * AppState2, wires views, broadcast receivers and EventBus, and starts the first listing. Listings
 * run in RemoteListTask, which reads and sets the screen through the static accessors; its results
 * come back through updateFileList, which caches them per path and rebuilds the adapter in
 * showFiles. Server actions go through runTaskWithProgress or runDelayed, which check the session
 * before the work runs. The selection, scroll names and menu handler are static, so every instance
 * shares them.
 */
package de.melrario.powerftp.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.adapters.RemoteFileAdapter;
import app.dialog.CreateItemDialog;
import app.dialog.PermissionsDialog;
import app.explorer.BreadcrumbBar;
import app.explorer.BrowsePath;
import app.explorer.DeleteListener;
import app.explorer.ExplorerAdapterHolder;
import app.explorer.AnimationEndListener;
import app.explorer.FtpBrowserListener;
import app.explorer.NewFileDialogHandler;
import app.explorer.NoOpClickListener;
import app.explorer.RemoteActionRunnable;
import app.explorer.RemoteExplorerClickListener2;
import app.explorer.RemoteExplorerHolder;
import app.explorer.RemoteExplorerListener;
import app.explorer.RemoteExplorerListener2;
import app.explorer.RemoteExplorerReceiver;
import app.explorer.FtpPathHolder;
import app.explorer.RemoteLongClickListener;
import app.explorer.RemoteMenuHandler;
import app.explorer.SearchTask;
import app.explorer.SortSettingRunnable;
import app.ftp.RemoteListTask;
import app.ftp2.ResultHolder;
import app.storage.UiThread;
import app.tasks3.ResultHandler;
import app.transfer.FtpTransferTask;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.PeriodicTickTask;
import app.util.StorageHelper;
import app.util.TransferDialogState;
import app.util.UploadTask;
import app.webview.ToolbarHelper;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import events.ErrorEvent;
import events.StatusEvent;
import menus.MenuUtils;
import reconnect.ReconnectOutcome;
import requests.ConnectRequest;

/**
 * The FTP and FTPS explorer: lists the remote folder of the session MainActivity (or ActivityShare)
 * connected, with the local folder beside it in the shared window, the console of server replies
 * below, and the file actions of its menus. The work itself is done by the app.explorer helpers,
 * which reach the screen through the fields and the static accessors below.
 */
public class RemoteExplorerActivityFTP extends BaseActivity implements BrowsePath {
    /**
     * Passed as the tag to StorageHelper.resolveFilePath and as the "activity" extra that tells
     * LocalExplorerActivity which explorer opened it.
     */
    public static final String logTag = "RemoteExplorerActivityFTP";

    // Positions of the selected rows of the remote list, shared by the adapter and the listeners.
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    // Name of a row to scroll to after the next listing, and the row index to restore.
    public static String lastMessage = "";
    public static int lastIndex = -1;
    /**
     * lastCreatedFolder and pendingName are two more names showFiles scrolls to; it empties all of
     * them after each listing, so each scroll happens once.
     */
    public static String lastCreatedFolder = "";
    public static String pendingName = "";
    /**
     * -1 means no row; showFiles scrolls here only when the index is below the new row count, then
     * resets it to -1.
     */
    public static int scrollTargetPosition = -1;
    // Actions of the row menus of the open explorer.
    public static RemoteMenuHandler fileOps;
    // Local files waiting for their upload.
    public static ArrayList<File> queue = new ArrayList<>();

    /**
     * appContext is the application context; context, contextActivity and activityInstance all
     * point to this activity once onCreate has run.
     */
    public Context appContext;
    public Context context;
    public Activity contextActivity;
    public Activity activityInstance;
    public Resources resources;
    /**
     * The "settings" preferences hold the toolbar, console, FAB, sort and shared-window choices
     * read by this screen.
     */
    public SharedPreferences settings;
    public View rootView;

    // Connection: "FTP" or "FTPS", and what the intent handed over.
    public String ftpType = "FTP";
    public String host;
    public String username;
    public String password;
    /**
     * 21 when neither the intent nor the saved state gives a port.
     */
    public int port;
    /**
     * -1 when the intent has no _id; it is passed on for favorites and to LocalExplorerActivity.
     */
    public int serverId = -1;
    public String encoding;
    public boolean keepAlive;
    public int keepAliveInterval;
    /**
     * Volatile because background tasks read it through getFtpClient; selectFtpClient only ever
     * replaces it with a non-null client.
     */
    public volatile FTPClient ftpClient;
    public volatile boolean connecting = false;
    public Thread connectThread;
    public Thread worker;
    public volatile boolean cancelled = false;
    /**
     * One timer at most: startKeepAliveTimer cancels the old one first, and onDestroy cancels it.
     */
    public Timer keepAliveTimer;
    public TimerTask pendingTask;

    // Remote paths: the listed one, the one the next listing enters, the server's home, the
    // previous path (fallback when the next one can't be entered) and a path typed by the user.
    public volatile String currentPath;
    /**
     * Set by breadcrumb taps, back, onResume and the intent's remoteDir; the intent only sets it
     * when no currentPath was restored.
     */
    public String calcPath = "";
    public String homeDir = "/";
    public String remoteDirectory;
    /**
     * menu_home stores the folder being left here, and getFallbackPath hands it to the listing
     * task; clearLastError empties it.
     */
    public String lastError = "";
    /**
     * Empty means the home folder; showRemoteListing looks this path up in sessionCache.
     */
    public String pathOverride = "";
    public String lastPath = "";
    /**
     * Local copy of a remote file opened in the editor; the Uri event uploads it back only when
     * this is set.
     */
    public String lastEditedPath = "";
    public String pendingScrollPath = "";
    // a row to scroll to after the next listing (set by a rename)
    public boolean pendingScrollActive = false;
    public String pendingScrollName = "";
    public String searchQuery = "";
    public boolean goHomeRequested = false;
    public boolean restoredFromState = false;
    public boolean reconnectPending = false;
    public boolean openedFromExternal = false;
    public boolean connectPending = false;
    public final int changeDirCode = -100;
    // Listings of the folders seen in this session, by path.
    public HashMap<String, ArrayList> sessionCache = new HashMap<>();
    public ArrayList pendingUris = new ArrayList();

    // Sorting and transfer settings.
    public int sortMode = 0;
    /**
     * sortAscending and sortFoldersFirst feed the comparator in sortAndDisplayList and the two
     * check marks set in onCreateOptionsMenu.
     */
    public boolean sortAscending = true;
    public boolean sortFoldersFirst = true;
    /**
     * selectionMode and hasUpload are passed unchanged to each TransferDialogState that
     * downloadSelected starts.
     */
    public boolean selectionMode = true;
    public boolean hasUpload = false;
    public boolean isProVersion;
    public int selectedIndex = 0;
    /**
     * Appended after the count in the subtitle, so three selected rows show "3" followed by this
     * text.
     */
    public String selectedItemsLabel = "";

    // Views.
    public Toolbar mainToolbar;
    public Toolbar secondToolbar;
    /**
     * Null until onCreateOptionsMenu runs; showFiles checks it, while the toggles and
     * onBackPressed expect it to be set.
     */
    public Menu mainMenu;
    public Menu secondMenu;
    public String toolbarTitle = "";
    public ToolbarHelper advancedToolbar;
    public RecyclerView fileListView;
    /**
     * Replaced by a new adapter on every showFiles, so row positions in selectedPositions only
     * hold for the listing they were taken from.
     */
    public volatile RemoteFileAdapter fileAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout loadingBar;
    public LinearProgressIndicator connectProgress;
    public TextView currentPathView;
    public TextView filesSizeView;
    public SpeedDialView speedDial;
    public FrameLayout logPanel;
    public ScrollView logScrollView;
    public TextView logOutput;
    public TextView errorMessageView;
    public View logDialogView;
    public View connectionOverlay;
    /**
     * The name field of the open remote rename dialog, read when OK is tapped.
     */
    public EditText newFolderNameInput;
    /**
     * The deleting dialog of confirmDeleteItems; its own button dismisses it through this field.
     */
    public AlertDialog transferDialog;
    public Object progressDialog;

    // The local pane of the shared window.
    public boolean sharedWindowOpen = false;
    public String localDir;
    public String localBasePath = "";
    /**
     * Set by confirmDeleteLocal to localBasePath just before the delete question, since the delete
     * listener reads it.
     */
    public String pendingCommand = "";
    /**
     * Built anew each time the shared window opens and left in place when it closes; null until
     * the first opening.
     */
    public RemoteExplorerHolder localExplorer;
    public ListView localListView;
    public TextView localPathView;
    public LinearLayout firstWindow;
    public LinearLayout lowerWindow;

    // Transfers handed to the transfer classes.
    public TransferDialogState transferTask;
    public UploadTask downloadHelper;

    /**
     * Registered in onCreate and unregistered in onDestroy, which skips any still null.
     */
    public RemoteExplorerReceiver resetReceiver, localReloadReceiver, reloadReceiver;

    // Accessors of the listing task (RemoteListTask), which runs outside the screen.

    public static void prepareSession(RemoteExplorerActivityFTP a) {
        // Only fills a missing client; an existing one is kept even if it has disconnected.
        if (a.ftpClient == null) {
            a.selectFtpClient();
        }
    }

    public static FTPClient getFtpClient(RemoteExplorerActivityFTP a) {
        // Null until a connect has stored a client in AppState2.
        return a.ftpClient;
    }

    /**
     * The connection type, which is what StorageHelper.reconnect takes to rebuild the session.
     */
    public static String getHost(RemoteExplorerActivityFTP a) {
        return a.ftpType;
    }

    public static Context getAppContext(RemoteExplorerActivityFTP a) {
        return a.appContext;
    }

    public static Context getActivityContext(RemoteExplorerActivityFTP a) {
        return a.contextActivity;
    }

    public static String getPath(RemoteExplorerActivityFTP a) {
        return a.currentPath;
    }

    public static void setCurrentPath(RemoteExplorerActivityFTP a, String path) {
        // Lets the listing task set the folder that updateFileList caches under and showFiles
        // displays.
        a.currentPath = path;
    }

    /**
     * After a reconnect the new client is taken and the listing runs again in the folder it left.
     */
    public static void onReconnected(RemoteExplorerActivityFTP a) {
        // The flag set here is read back through isPendingReconnect; scheduleRefresh then starts
        // the new listing through the UI thread.
        a.selectFtpClient();
        a.reconnectPending = true;
        scheduleRefresh(a);
    }

    public static boolean needsConnect(RemoteExplorerActivityFTP a) {
        // True after a process recreation (connectPending), with no client at all, or when the
        // client's socket is no longer connected.
        return a.connectPending || a.ftpClient == null || !a.ftpClient.isConnected();
    }

    public static void connectFromSession(RemoteExplorerActivityFTP a) {
        // Connects for ftpType, then takes whatever client AppState2 now holds and clears
        // connectPending, so later needsConnect calls depend on the client alone.
        StorageHelper.connect(a.appContext, a.ftpType);
        a.selectFtpClient();
        a.connectPending = false;
    }

    public static boolean isRestored(RemoteExplorerActivityFTP a) {
        // The flags behind these pairs are set by the screen; each goes false again only through
        // its clear accessor.
        return a.restoredFromState;
    }

    public static void clearRestored(RemoteExplorerActivityFTP a) {
        a.restoredFromState = false;
    }

    public static boolean isPendingReconnect(RemoteExplorerActivityFTP a) {
        return a.reconnectPending;
    }

    public static void clearPendingReconnect(RemoteExplorerActivityFTP a) {
        a.reconnectPending = false;
    }

    public static boolean isFromExternal(RemoteExplorerActivityFTP a) {
        return a.openedFromExternal;
    }

    public static void clearFromExternal(RemoteExplorerActivityFTP a) {
        a.openedFromExternal = false;
    }

    public static boolean needsRefresh(RemoteExplorerActivityFTP a) {
        // Reports the request made by the home menu item.
        return a.goHomeRequested;
    }

    public static void clearNeedsRefresh(RemoteExplorerActivityFTP a) {
        a.goHomeRequested = false;
    }

    /**
     * The path a jump goes to: the one typed in the path dialog, empty for the home folder.
     */
    public static String getRootPath(RemoteExplorerActivityFTP a) {
        return a.pathOverride;
    }

    public static String getFallbackPath(RemoteExplorerActivityFTP a) {
        // Returns lastError, which holds a path here: the folder left by the home jump.
        return a.lastError;
    }

    public static void clearLastError(RemoteExplorerActivityFTP a) {
        a.lastError = "";
    }

    public static void resetLoadingState(RemoteExplorerActivityFTP a) {
        // Posted to the UI thread because the listing task calls it from outside; hides both the
        // pull-to-refresh spinner and the loading bar.
        a.runOnUiThread(() -> {
            a.swipeRefresh.setRefreshing(false);
            a.loadingBar.setVisibility(View.GONE);
        });
    }

    public static void showToastOn(RemoteExplorerActivityFTP a, String message, Activity on) {
        // The parameters are swapped on the way to showToast, which falls back to this screen when
        // on is null.
        a.showToast(on, message);
    }

    /**
     * Shows a finished listing of currentPath and keeps it for a later jump back to this folder.
     */
    public static void updateFileList(RemoteExplorerActivityFTP a, ArrayList items) {
        // A listing without a currentPath is shown but not cached; each put replaces the folder's
        // earlier listing, and entries leave the cache only through handleDeletedPath.
        if (a.currentPath != null) {
            a.sessionCache.put(a.currentPath, items);
        }
        a.showFiles(items);
    }

    public static void scheduleRefresh(RemoteExplorerActivityFTP a) {
        // onReconnected, the remote rename and handleDeletedPath start their new listing through
        // here, with FtpPathHolder kind 0 and no text.
        UiThread.runOnUiThread(new FtpPathHolder(a, null, 0));
    }

    /**
     * Shows the hits of the filter in place of the listing; a refresh brings the listing back.
     */
    public static void showSearchResults(RemoteExplorerActivityFTP a, ArrayList hits) {
        // The hits are not cached, so the folder's cached listing stays intact; with 4 hits the
        // subtitle reads the search label, ": " and 4.
        a.showFiles(hits);
        a.mainToolbar.setSubtitle(a.resources.getString(R.string.menu_item_search) + ": " + hits.size());
    }

    /**
     * A folder that can't be entered (deleted meanwhile): it is dropped from the cache, the user
     * is told, and the listing is loaded again.
     */
    public static void handleDeletedPath(RemoteExplorerActivityFTP a, String path) {
        // Dropped first so a later jump to this path cannot be served from the cache; the toast
        // text is the path, a line break and the error text.
        a.sessionCache.remove(path);
        a.showToast(a, path + "\nNo such file or directory");
        scheduleRefresh(a);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelistactivity_ssh2);
        appContext = getApplicationContext();
        context = this;
        contextActivity = this;
        activityInstance = this;
        resources = appContext.getResources();
        settings = appContext.getSharedPreferences("settings", MODE_PRIVATE);
        rootView = getWindow().getDecorView();
        // Read before the saved state, which may overwrite AppState2's Pro flag below; this field
        // keeps the earlier value.
        isProVersion = AppState2.getInstance().isPro;
        if (savedInstanceState != null) {
            // the process was recreated: the session is opened again from the saved data
            restoredFromState = true;
            // needsConnect reports true until connectFromSession clears this.
            connectPending = true;
            // The Pro flag comes back under the same key onSaveInstanceState writes it with.
            AppState2.getInstance().setPro(savedInstanceState.getBoolean("876FEAD31"));
            AppState2.getInstance().sharedWindow = savedInstanceState.getBoolean("shared_window");
            host = savedInstanceState.getString("host");
            username = savedInstanceState.getString("username");
            password = savedInstanceState.getString("password");
            port = savedInstanceState.getInt("port", 21);
            encoding = savedInstanceState.getString("encoding");
            ftpType = savedInstanceState.getString("type", "FTP");
            // A restored currentPath keeps readIntentExtras from replacing the folder with the
            // intent's remoteDir.
            currentPath = savedInstanceState.getString("remote_dir");
            // A restored localDir likewise wins over the intent's localDir.
            localDir = savedInstanceState.getString("current_local_dir");
            // Copied into AppState2 so reconnects use the restored host, user, port and type.
            putSessionState();
        }
        // Runs after the restore, so intent extras with a host overwrite the restored connection
        // fields, while localDir and calcPath are only filled when still unset.
        readIntentExtras();
        new RemoteActionRunnable(this, 8).run();
        selectedItemsLabel = resources.getString(R.string.itemselected);

        swipeRefresh = findViewById(R.id.swiperefresh);
        fileListView = findViewById(R.id.remotelistview);
        // The layout manager is set before any adapter, which showFiles attaches later.
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        loadingBar = findViewById(R.id.loading_progress_bar_rl);
        connectProgress = findViewById(R.id.progress_connect);
        currentPathView = findViewById(R.id.tv_cwd);
        filesSizeView = findViewById(R.id.fileactivity_filessize);
        firstWindow = findViewById(R.id.ll_first_window);
        lowerWindow = findViewById(R.id.lower_window);
        connectionOverlay = findViewById(R.id.loading_progress_bar_rl_localwindow);
        localPathView = findViewById(R.id.fileactivity_local_path);

        // the advanced toolbar with the breadcrumb path, or the simple one with the path line
        if (settings.getBoolean("advanced_server_toolbar", true)) {
            findViewById(R.id.advanced_server_path_toolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.simple_server_path_toolbar).setVisibility(View.GONE);
            advancedToolbar = new ToolbarHelper(this);
            mainToolbar = (Toolbar) advancedToolbar.toolbar;
        } else {
            mainToolbar = findViewById(R.id.toolbar_ssh);
        }
        setSupportActionBar(mainToolbar);
        mainToolbar.setTitle(toolbarTitle);
        LinearLayout pathLine = findViewById(R.id.ll_path);
        // Kind 0 serves the remote path line, kind 1 the local pane's path line.
        pathLine.setOnClickListener(new RemoteExplorerClickListener2(this, 0));
        pathLine.setOnLongClickListener(new RemoteLongClickListener(this, 0));
        findViewById(R.id.ll_path_second_window).setOnClickListener(new RemoteExplorerClickListener2(this, 1));

        // the console of the server replies
        logPanel = findViewById(R.id.placeholder_log_window);
        logOutput = findViewById(R.id.tv_logoutput);
        logScrollView = findViewById(R.id.logscrollview);
        logScrollView.setSmoothScrollingEnabled(true);
        findViewById(R.id.btn_log_clear).setOnClickListener(new RemoteExplorerClickListener2(this, 2));
        findViewById(R.id.btn_console_fullscreen).setOnClickListener(new RemoteExplorerClickListener2(this, 5));
        EditText commandInput = findViewById(R.id.tv_cmd_input);
        findViewById(R.id.btn_log_send_cmd).setOnClickListener(v -> {
            // Trimmed and cleared before the check, so an all-blank entry empties the field and
            // sends nothing.
            String command = commandInput.getText().toString().trim();
            commandInput.setText("");
            if (!TextUtils.isEmpty(command)) {
                // The cast picks the Runnable branch of runTaskWithProgress: the command is sent
                // in the background and only after a successful session check.
                runTaskWithProgress((Runnable) () -> sendConsoleCommand(command), 30);
            }
        });
        ImageView consoleArrow = findViewById(R.id.buttonbarbuttom);
        consoleArrow.setOnClickListener(v -> toggleLog(consoleArrow));
        // The console opens at start only when the user chose it; the toggle also turns the arrow.
        if (settings.getBoolean("show_log_window_by_default", false)) {
            toggleLog(consoleArrow);
        }

        swipeRefresh.setOnRefreshListener(new RemoteExplorerListener(this, 0));
        // Without show_fab the speed dial stays hidden and speedDial stays null.
        if (settings.getBoolean("show_fab", true)) {
            speedDial = findViewById(R.id.speedDial);
            speedDial.setVisibility(View.VISIBLE);
            addSpeedDialAction(R.id.menu_id_new_favorite, R.string.navigation_manage_favorites, R.drawable.ic_heart_24);
            addSpeedDialAction(R.id.menu_id_new_folder, R.string.fab_new_folder, R.drawable.ic_create_new_folder_24px);
            addSpeedDialAction(R.id.menu_id_new_file, R.string.fab_new_file, R.drawable.ic_create_new_file_24px);
            speedDial.setOnActionSelectedListener(new RemoteExplorerListener(this, 0));
        }
        StorageHelper.wifiConnected = settings.getBoolean("show_hidden_files_remote", true);

        // a share to this server: the shared files are uploaded into the folder the user picks
        ArrayList<File> shared = new ArrayList<>();
        // A multi-item share arrives as ClipData and takes precedence; otherwise the single data
        // Uri is used. Uris that resolve to no file path are skipped.
        ClipData clip = getIntent().getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                String path = StorageHelper.resolveFilePath(appContext, clip.getItemAt(i).getUri(), logTag);
                if (!TextUtils.isEmpty(path)) {
                    shared.add(new File(path));
                }
            }
        } else if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
            String path = StorageHelper.resolveFilePath(appContext, getIntent().getData(), logTag);
            if (!TextUtils.isEmpty(path)) {
                shared.add(new File(path));
            }
        }
        if (!shared.isEmpty()) {
            // Marks the session as opened by a share for the listing task, and offers an upload
            // button instead of uploading at once, so the files go to whichever folder is shown
            // when the button is tapped.
            openedFromExternal = true;
            LinearLayout uploadHere = findViewById(R.id.ll_upload_here);
            uploadHere.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_upload_here).setOnClickListener(v -> {
                uploadHere.setVisibility(View.GONE);
                uploadFiles(shared);
            });
        }

        // Static, so the newest explorer's handler replaces any earlier one.
        fileOps = new RemoteMenuHandler(this);
        resetReceiver = new RemoteExplorerReceiver(this, 0);
        IntentFilter resetFilter = new IntentFilter();
        resetFilter.addAction("reset_file_path");
        resetFilter.addAction("reset_and_reload");
        resetFilter.addAction("dont_reset_file_path");
        resetFilter.addAction("encoding_change");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away; kinds 0, 1 and 2 tell the
        // three receivers apart.
        registerReceiver(resetReceiver, resetFilter, RECEIVER_NOT_EXPORTED);
        localReloadReceiver = new RemoteExplorerReceiver(this, 1);
        registerReceiver(localReloadReceiver, new IntentFilter("reloadlocal"), RECEIVER_NOT_EXPORTED);
        reloadReceiver = new RemoteExplorerReceiver(this, 2);
        registerReceiver(reloadReceiver, new IntentFilter("reload"), RECEIVER_NOT_EXPORTED);
        // Registration needs the @Subscribe methods at the end; onDestroy unregisters before
        // posting its own event.
        EventBus.getDefault().register(this);

        // Done before the keep-alive timer starts and the first listing runs.
        selectFtpClient();
        if (keepAlive) {
            startKeepAliveTimer();
        }
        AppState2.getInstance().connectionType = ftpType;
        loadRemoteList();
    }

    /**
     * Takes the connection data from the intent of MainActivity or ActivityShare and hands it to
     * AppState2, where reconnects read it.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Connection fields change only when the intent carries a host; otherwise the restored or
        // default values stay.
        if (intent.getStringExtra("host") != null) {
            host = intent.getStringExtra("host");
            username = intent.getStringExtra("username");
            password = intent.getStringExtra("password");
            port = intent.getIntExtra("port", 21);
            serverId = intent.getIntExtra("_id", -1);
            encoding = intent.getStringExtra("encoding");
            // A missing type keeps ftpType as it was, "FTP" by default.
            if (intent.getStringExtra("type") != null) {
                ftpType = intent.getStringExtra("type");
            }
            putSessionState();
        }
        // Read whether or not a host came; the interval defaults to 60.
        keepAlive = intent.getBooleanExtra("keepealive", false);
        keepAliveInterval = intent.getIntExtra("keepealivevalue", 60);
        if (localDir == null) {
            localDir = intent.getStringExtra("localDir");
        }
        remoteDirectory = intent.getStringExtra("remoteDir");
        if (!TextUtils.isEmpty(remoteDirectory)) {
            AppState2.getInstance().remoteDir = remoteDirectory;
            // Only a fresh screen starts in remoteDir; a restored one stays in its saved folder.
            if (currentPath == null) {
                calcPath = remoteDirectory;
            }
        }
        String description = AppState2.getInstance().serverDescription;
        // The server description wins; without one the title is username@host, e.g. user u on host
        // h gives u@h.
        toolbarTitle = !TextUtils.isEmpty(description) ? description : username + "@" + host;
    }

    private void putSessionState() {
        AppState2 state = AppState2.getInstance();
        state.host = host;
        state.user = username;
        // user and username both receive the username, and account receives the connection type.
        state.username = username;
        state.password = password;
        state.port = port;
        state.encoding = encoding;
        state.account = ftpType;
    }

    /**
     * The client of the session: the one the connect stored in AppState2 (an FTPSClient for FTPS).
     */
    public final void selectFtpClient() {
        FTPClient client = AppState2.getInstance().connectorTask;
        // A null client in AppState2 leaves the current one in place, so this never clears
        // ftpClient.
        if (client != null) {
            ftpClient = client;
        }
    }

    public final String resolveCurrentPath() {
        try {
            if (ftpClient == null) {
                selectFtpClient();
            }
            // PWD on the server; a null reply, any exception, or no client at all (the
            // NullPointerException is caught) falls back to AppState2's default path.
            String path = ftpClient.printWorkingDirectory();
            if (path != null) {
                return path;
            }
        } catch (Exception e) {
        }
        return AppState2.getInstance().getDefaultPath();
    }

    /**
     * Lists currentPath (or calcPath, when set) in the background; the result comes back through
     * updateFileList.
     */
    public final void loadRemoteList() {
        runOnUiThread(() -> {
            // Runs at once when already on the UI thread; the selection is cleared because its
            // positions belong to the listing being replaced.
            loadingBar.setVisibility(View.VISIBLE);
            selectedPositions.clear();
            new RemoteListTask(this).execute();
        });
    }

    /**
     * Shows the listing of pathOverride from the session cache when there is one, else loads it.
     */
    public final void showRemoteListing(String caller) {
        // An empty pathOverride or an uncached folder always loads from the server; a cached one
        // is shown by FtpPathHolder kind 2 in the background with the caller's text.
        if (!TextUtils.isEmpty(pathOverride) && sessionCache.containsKey(pathOverride)) {
            UiThread.runInBackground(new FtpPathHolder(this, caller, 2));
        } else {
            loadRemoteList();
        }
    }

    public final void showFiles(ArrayList items) {
        // A fresh selection list and a fresh adapter each time, so any selection is dropped with
        // the old listing.
        selectedPositions = new ArrayList<>();
        fileAdapter = new RemoteFileAdapter(this, new RemoteExplorerListener2(this, 0), new FtpBrowserListener(this, 0));
        fileAdapter.files = items;
        fileListView.setAdapter(fileAdapter);
        if (mainMenu != null) {
            // Menu item 1 is the one onBackPressed hides when a selection ends; it stays hidden
            // until rows are selected again.
            mainMenu.getItem(1).setVisible(false);
        }
        // An empty or null path is shown as the root.
        String path = TextUtils.isEmpty(currentPath) ? "/" : currentPath;
        currentPathView.setText(path);
        int folders = 0;
        int files = 0;
        long size = 0;
        for (Object item : items) {
            FTPFile file = (FTPFile) item;
            // The parent row is not counted.
            if (file.getName().equals("..")) {
                continue;
            }
            if (file.isDirectory()) {
                folders++;
            } else {
                files++;
                // Negative sizes, which FTPFile reports as -1 when unknown, count as 0: rows "..",
                // folder a, files of 10 and -1 bytes give "1 / 2" and a size of 10.
                size += Math.max(file.getSize(), 0);
            }
        }
        filesSizeView.setText(folders + " / " + files);
        if (advancedToolbar != null) {
            ((BreadcrumbBar) advancedToolbar.breadcrumbBar).updateInfo(path, folders, files, size, this);
        }
        // The server title goes into the subtitle only while the shared window uses the main title
        // for itself.
        mainToolbar.setSubtitle(sharedWindowOpen ? toolbarTitle : null);
        // scroll to a row just created, renamed or uploaded
        if (!pendingScrollActive) {
            // pendingScrollName counts only when a rename set pendingScrollActive with it; any
            // other leftover is dropped before the scan.
            pendingScrollName = "";
        }
        // Names are tried in this order and each match scrolls again, so the last name found in
        // the new listing decides the position.
        for (String name : new String[]{pendingScrollPath, pendingName, lastCreatedFolder, lastMessage, pendingScrollName}) {
            if (!TextUtils.isEmpty(name) && fileAdapter.indexOfFile(name) != -1) {
                fileListView.scrollToPosition(fileAdapter.indexOfFile(name));
            }
        }
        // All names are cleared after one listing, so the next refresh does not jump again.
        pendingScrollPath = "";
        pendingName = "";
        lastCreatedFolder = "";
        lastMessage = "";
        pendingScrollName = "";
        pendingScrollActive = false;
        // Applied after the names, so a valid index overrides them; an index past the end is
        // ignored.
        if (scrollTargetPosition != -1 && scrollTargetPosition < items.size()) {
            fileListView.scrollToPosition(scrollTargetPosition);
        }
        scrollTargetPosition = -1;
    }

    /**
     * Sorts the shown rows again after a sort setting changed.
     */
    public final void sortAndDisplayList() {
        if (fileAdapter == null) {
            return;
        }
        filesort.FileEntryComparator comparator = new filesort.FileEntryComparator();
        comparator.sortMode = sortMode;
        // Names always compare case-insensitively; mode, direction and folders-first come from the
        // menu state.
        comparator.caseInsensitive = true;
        comparator.ascending = sortAscending;
        comparator.dirsFirst = sortFoldersFirst;
        // Sorted on a copy, so the adapter's list is not reordered in place before showFiles
        // replaces the adapter.
        ArrayList items = new ArrayList(fileAdapter.getFiles());
        FTPFile parent = null;
        // The parent row, only when it is first, is held out and put back on top, so sorting never
        // moves it.
        if (!items.isEmpty() && ((FTPFile) items.get(0)).getName().equals("..")) {
            parent = (FTPFile) items.remove(0);
        }
        java.util.Collections.sort(items, comparator);
        if (parent != null) {
            items.add(0, parent);
        }
        showFiles(items);
    }

    /**
     * Checks the session (reconnecting when it broke) with the connect bar shown after a while,
     * then tells the handler whether a working session is there.
     */
    public final void runDelayed(ResultHandler handler, int caller) {
        if (ftpClient == null) {
            selectFtpClient();
        }
        // Without any client there is nothing to check, so the handler hears false at once.
        if (ftpClient == null) {
            handler.onResult(false);
            return;
        }
        // ViewModelProvider returns the same ResultHolder for this activity across calls and
        // configuration changes, so one holder serves every check.
        ResultHolder holder = new ViewModelProvider(this).get(ResultHolder.class);
        // The check runs against currentPath, or "/" before any folder is known.
        holder.connect(ftpClient, currentPath == null ? "/" : currentPath, connectProgress, new ReconnectOutcome(),
                new ConnectRequest(handler, true, this, holder));
    }

    /**
     * Runs an action on the server once the session is checked: a ResultHandler is told the
     * outcome, a Runnable runs in the background when the session works.
     */
    public final void runTaskWithProgress(Object task, int caller) {
        runDelayed(success -> {
            if (success) {
                // The check may have reconnected, so the client is read from AppState2 again
                // before the task uses it.
                selectFtpClient();
            }
            // A ResultHandler hears both outcomes; a Runnable runs in the background only after a
            // successful check, and any other object is ignored.
            if (task instanceof ResultHandler) {
                ((ResultHandler) task).onResult(success);
            } else if (success && task instanceof Runnable) {
                UiThread.runInBackground((Runnable) task);
            }
        }, caller);
    }

    public final void sendConsoleCommand(String command) {
        try {
            // Splits at the first space only: "SITE CHMOD 644 a.txt" sends SITE with "CHMOD 644
            // a.txt", and "PWD" sends PWD with null arguments.
            String[] parts = command.split(" ", 2);
            ftpClient.sendCommand(parts[0], parts.length > 1 ? parts[1] : null);
            StatusEvent event = new StatusEvent();
            // The echo and the server's reply go to the console as a StatusEvent.
            event.message = "\n> " + command + "\n" + ftpClient.getReplyString();
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            // Any failure, including a lost connection, is shown as a message instead of ending
            // the thread.
            showErrorMessage(e.getMessage());
        }
    }

    public final void startKeepAliveTimer() {
        if (keepAliveTimer != null) {
            // Cancelling first means a second call never leaves two timers ticking.
            keepAliveTimer.cancel();
        }
        // At least 10 seconds: an interval of 5 gives 10000 ms, 60 gives 60000 ms; the first tick
        // waits one full period.
        long period = Math.max(keepAliveInterval, 10) * 1000L;
        keepAliveTimer = new Timer("keepalive");
        pendingTask = new PeriodicTickTask(3, this);
        keepAliveTimer.schedule(pendingTask, period, period);
    }

    public final void addSpeedDialAction(int id, int label, int icon) {
        // Each action takes a menu id, so the selected item carries the same id as the matching
        // menu entry.
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(id, icon);
        builder.setLabel(label);
        builder.setLabelColor(getColor(R.color.colorPrimary));
        speedDial.addActionItem(builder.create());
    }

    private void toggleLog(View arrow) {
        ExplorerAdapterHolder owner = new ExplorerAdapterHolder(this, 7, arrow);
        Animation animation;
        if (logPanel.getVisibility() == View.VISIBLE) {
            // Hiding slides the panel down by its own full height over 200 ms and turns the arrow
            // back to 0 degrees.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationEndListener(owner, 1));
            arrow.animate().rotation(0).setDuration(200).start();
        } else {
            animation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
            animation.setAnimationListener(new AnimationEndListener(owner, 0));
            // Showing makes the panel visible before the animation starts, since an invisible view
            // would animate unseen, and turns the arrow upside down.
            logPanel.setVisibility(View.VISIBLE);
            arrow.animate().rotation(-180).setDuration(200).start();
        }
        logPanel.startAnimation(animation);
    }

    public final void showErrorMessage(String message) {
        // Background actions call this; the text is shown by FtpPathHolder kind 5, posted through
        // UiThread.runOnUiThread.
        UiThread.runOnUiThread(new FtpPathHolder(this, message, 5));
    }

    public final void showToast(Activity on, String message) {
        Activity target = on != null ? on : this;
        // Same kind 5 holder as showErrorMessage, but posted on the given activity, or on this one
        // when it is null.
        target.runOnUiThread(new FtpPathHolder(this, message, 5));
    }

    public final void shakeGoProButton() {
        Button goPro = findViewById(R.id.btn_go_pro);
        try {
            // When the layout has no Go Pro button, findViewById gives null and the exception
            // leads to the text message instead.
            goPro.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shakeanim));
        } catch (Exception e) {
            showErrorMessage(resources.getString(R.string.btn_to_pro_version));
        }
    }

    // Dialogs of the remote list.

    public final void showNewFolderDialog() {
        // The last argument picks the dialog kind: 0 for a folder here, 1 for a file in
        // showNewFileDialog.
        new CreateItemDialog(this, new RemoteExplorerListener2(this, 2), 0).showNewItemDialog();
    }

    public final void showNewFileDialog() {
        new CreateItemDialog(this, new NewFileDialogHandler(this, 2), 1).showNewItemDialog();
    }

    public final void showRenameDialog(FTPFile file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_activity_choose_local_folder_rename);
        View dialogView = getLayoutInflater().inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogView);
        newFolderNameInput = dialogView.findViewById(R.id.et_new_folder_name);
        newFolderNameInput.setText(file.getName());
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String newName = newFolderNameInput.getText().toString().trim();
            // An empty name or the old name does nothing and sends no command.
            if (TextUtils.isEmpty(newName) || newName.equals(file.getName())) {
                return;
            }
            // The folder is fixed at tap time: in /pub, renaming old.txt to new.txt sends
            // /pub/old.txt and /pub/new.txt.
            String dir = StorageHelper.ensureTrailingSlash(currentPath);
            runTaskWithProgress((Runnable) () -> {
                try {
                    if (ftpClient.rename(dir + file.getName(), dir + newName)) {
                        // The refreshed listing scrolls to the new name through lastMessage.
                        lastMessage = newName;
                        scheduleRefresh(this);
                    } else {
                        // A refused rename shows the server's reply text.
                        showErrorMessage(ftpClient.getReplyString());
                    }
                } catch (Exception e) {
                    showErrorMessage(e.getMessage());
                }
            }, 9);
        });
        builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
        builder.show();
    }

    public final void showRenameDialog(File file) {
        showLocalRenameDialog(file);
    }

    public final void showLocalRenameDialog(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_activity_choose_local_folder_rename);
        View dialogView = getLayoutInflater().inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogView);
        EditText input = dialogView.findViewById(R.id.et_new_folder_name);
        input.setText(file.getName());
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String newName = input.getText().toString().trim();
            // The file keeps its parent folder; an empty name and a failed renameTo both show the
            // invalid-name message.
            if (!TextUtils.isEmpty(newName) && file.renameTo(new File(file.getParentFile(), newName))) {
                localExplorer.refresh();
            } else {
                showErrorMessage(resources.getString(R.string.menu_activity_choose_local_folder_new_dir_invalid_name));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
        builder.show();
    }

    public final void showPermissionsDialog(FTPFile file) {
        boolean[][] permissions = new boolean[3][3];
        for (int access = 0; access < 3; access++) {
            for (int permission = 0; permission < 3; permission++) {
                // FTPFile's access index runs user, group, world and the permission index read,
                // write, execute, so row 0 column 1 is the owner's write bit.
                permissions[access][permission] = file.hasPermission(access, permission);
            }
        }
        String path = StorageHelper.ensureTrailingSlash(currentPath) + file.getName();
        // The path is currentPath with a trailing slash plus the name, e.g. /pub and a.txt give
        // /pub/a.txt.
        new PermissionsDialog(this).showPermissionsDialog(permissions, path).show();
    }

    /**
     * Asks before deleting remote entries; the deletion runs as the recursive delete task.
     */
    public final void confirmDeleteItems(String message, ArrayList files) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            // the deleting dialog, as the SFTP explorer shows it; the delete task closes it and lists the folder
            transferDialog = new ssh.FabDialogHolder(this, v -> transferDialog.dismiss()).showDeletingDialog();
            // The dialog exists before the task is created; runTaskWithProgress hands the rows to
            // the task only after the session check.
            runTaskWithProgress(new tasks.TaskRunnable(this, files, null, null, 17), 4);
        });
        builder.setNegativeButton(android.R.string.no, new NoOpClickListener());
        builder.show();
    }

    /**
     * Asks before deleting local files named relative to pendingCommand.
     */
    public final void confirmDelete(String message, ArrayList names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_main_delete);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DeleteListener(this, names, 3));
        builder.setNegativeButton(android.R.string.no, new NoOpClickListener());
        builder.show();
    }

    public final void confirmDeleteLocal(String message, ArrayList names) {
        // Must be set before confirmDelete, because the delete listener builds the local paths
        // from pendingCommand when Yes is tapped.
        pendingCommand = localBasePath;
        confirmDelete(message, names);
    }

    /**
     * Saves the current folder (nothing selected) or the one selected folder as a favorite of this
     * server.
     */
    public final void addToFavorites(FTPFile file) {
        String path = StorageHelper.ensureTrailingSlash(currentPath);
        // With no file given and exactly one selected row, that row is used; with none or several
        // selected the current folder is saved.
        if (file == null && selectedPositions.size() == 1 && fileAdapter != null) {
            file = fileAdapter.getFile(selectedPositions.get(0));
        }
        if (file != null) {
            // Only folders can be favorites; a file stops here with a message.
            if (!file.isDirectory()) {
                showErrorMessage(resources.getString(R.string.favorite_select_dir));
                return;
            }
            // In /pub with folder docs selected the saved path is /pub/docs; with nothing selected
            // it is /pub/.
            path = path + file.getName();
        }
        // Creating the FtpTransferTask is the whole call: kind 1 with the server's host, user,
        // type and id, and the path.
        new FtpTransferTask(this, host, username, ftpType, serverId, 1, path);
    }

    public final void openFileEditor(File file) {
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri data = FileProvider.getUriForFile(appContext, getPackageName() + ".provider", file);
        Intent intent = new Intent(appContext, FileEditorActivity.class);
        intent.setData(data);
        intent.putExtra("newFileText", "");
        startActivity(intent);
    }

    // Transfers.

    /**
     * Downloads the selected remote entries into the local folder.
     */
    public final void downloadSelected() {
        if (fileAdapter == null || selectedPositions.isEmpty()) {
            showErrorMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
            return;
        }
        // With the shared window open and a local pane folder known, files land there; otherwise
        // in localDir.
        String target = sharedWindowOpen && !TextUtils.isEmpty(RemoteExplorerHolder.currentDir)
                ? RemoteExplorerHolder.currentDir : localDir;
        ArrayList<File> localFiles = new ArrayList<>();
        ArrayList<FTPFile> remoteFiles = new ArrayList<>();
        // Remote rows and their local targets are collected before the check, so a selection
        // change during it has no effect.
        for (Integer position : selectedPositions) {
            FTPFile file = fileAdapter.getFile(position);
            remoteFiles.add(file);
            localFiles.add(new File(target, file.getName()));
        }
        // The remote folder is also fixed now, before any reconnect.
        String remote = currentPath;
        runDelayed(success -> {
            if (success) {
                selectFtpClient();
                // Runs only after a successful check, with the refreshed client; a failed check
                // starts nothing and shows nothing here.
                transferTask = new TransferDialogState(this, ftpClient, localFiles, remoteFiles, remote, target, hasUpload, false, selectionMode);
                transferTask.execute(new String[0]);
            }
        }, 6);
    }

    /**
     * Uploads local files into the current remote folder.
     */
    public final void uploadFiles(ArrayList<File> files) {
        // queue gets its own copy, so later changes to the caller's list do not reach it.
        queue = new ArrayList<>(files);
        // The task is built now, but runTaskWithProgress starts it only after the session check.
        runTaskWithProgress(new FtpTransferTask(this, files, null, null, 27), 1);
    }

    // The shared window: the local folder beside the remote one.

    public final void toggleSharedWindow() {
        // Needs mainMenu, so it runs only once the options menu exists: from onCreateOptionsMenu,
        // the menu item and a configuration change.
        if (!sharedWindowOpen) {
            sharedWindowOpen = true;
            mainMenu.findItem(R.id.menu_local).setVisible(false);
            mainMenu.findItem(R.id.menu_shared_window).setChecked(true);
            mainToolbar.setTitle(resources.getString(R.string.server_toolbar_title));
            mainToolbar.setSubtitle(toolbarTitle);
            // The second toolbar gets its menu and listener once; later openings reuse them.
            if (secondToolbar == null) {
                secondToolbar = findViewById(R.id.toolbar_second);
                secondToolbar.inflateMenu(R.menu.menu_activity_local_shared_window);
                secondToolbar.setOnMenuItemClickListener(new FtpBrowserListener(this, 1));
            }
            secondMenu = secondToolbar.getMenu();
            secondToolbar.setTitle(resources.getString(R.string.navigation_local));
            // A missing or non-folder localDir falls back to the external storage root.
            if (localDir == null || !new File(localDir).isDirectory()) {
                localDir = Environment.getExternalStorageDirectory().toString();
            }
            ListView localList = localListView = findViewById(R.id.local_listview);
            TextView localSize = findViewById(R.id.fileactivity_local_filessize);
            SwipeRefreshLayout localRefresh = findViewById(R.id.swiperefresh_local);
            // A new local pane is built at every opening, starting in localDir with the external
            // storage root as its base.
            localExplorer = new RemoteExplorerHolder(appContext, this, localList, (RelativeLayout) connectionOverlay, secondToolbar,
                    localPathView, localSize, Environment.getExternalStorageDirectory().getAbsolutePath(), localRefresh, localDir, this);
            RemoteExplorerHolder.sortMode = settings.getInt("local_sort_mode", 0);
            localExplorer.refresh();
            lowerWindow.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams upper = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams lower = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Portrait: the upper pane ends and the lower begins at center_point, one above the
            // other; landscape: they meet there side by side. Both stay above the ad placeholder.
            if (StorageHelper.isPortrait(appContext)) {
                upper.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.center_point);
                lower.addRule(RelativeLayout.ALIGN_TOP, R.id.center_point);
            } else {
                upper.addRule(RelativeLayout.ALIGN_RIGHT, R.id.center_point);
                lower.addRule(RelativeLayout.ALIGN_LEFT, R.id.center_point);
            }
            upper.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
            lower.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
            firstWindow.setLayoutParams(upper);
            lowerWindow.setLayoutParams(lower);
            if (settings.getBoolean("note_swipe_toolbar", true)) {
                // RemoteActionRunnable kind 5 runs 1333 ms later unless note_swipe_toolbar is
                // false.
                new android.os.Handler().postDelayed(new RemoteActionRunnable(this, 5), 1333);
            }
        } else {
            sharedWindowOpen = false;
            mainMenu.findItem(R.id.menu_local).setVisible(true);
            mainMenu.findItem(R.id.menu_shared_window).setChecked(false);
            mainToolbar.setTitle(toolbarTitle);
            mainToolbar.setSubtitle(null);
            lowerWindow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams upper = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            upper.addRule(RelativeLayout.ABOVE, R.id.adViewPlaceHolder);
            firstWindow.setLayoutParams(upper);
            // The local pane's folder is kept, so the next opening starts where this one ended.
            localDir = RemoteExplorerHolder.currentDir;
        }
        // Saved so onCreateOptionsMenu reopens the shared window next time.
        settings.edit().putBoolean("shared_window", sharedWindowOpen).apply();
    }

    // BrowsePath: the breadcrumb bar.

    @Override
    public final String getPath() {
        // Null before the first folder is known.
        return currentPath;
    }

    /**
     * The path goes to a CreateItemDialog whose answer RemoteExplorerListener kind 1 handles.
     */
    @Override
    public final void onFolderSelect(String path) {
        new CreateItemDialog(this, new RemoteExplorerListener(this, 1), path).showNewItemDialog();
    }

    @Override
    public final void onFolderOpen(String path) {
        calcPath = path;
        loadRemoteList();
    }

    // Menus.

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Shows the icons of overflow items, which MenuBuilder hides by default.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        getMenuInflater().inflate(R.menu.menu_activity_ssh, menu);
        mainMenu = menu;
        // Item 1 shows only while rows are selected.
        menu.getItem(1).setVisible(false);
        menu.findItem(R.id.submenu_sort_type).setChecked(sortAscending);
        menu.findItem(R.id.submenu_sort_folder_first).setChecked(sortFoldersFirst);
        checkSortItem(sortMode);
        if ((AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow) && settings.getBoolean("shared_window", false)) {
            // Set false first so the toggle opens the window instead of closing it.
            sharedWindowOpen = false;
            toggleSharedWindow();
        }
        return true;
    }

    private void checkSortItem(int mode) {
        // The active mode's item is disabled: mode 2 disables submenu3 and enables the other
        // three.
        MenuUtils.setEnabled(mainMenu, R.id.submenu1, mode != 0, R.id.submenu2, mode != 1);
        MenuUtils.setEnabled(mainMenu, R.id.submenu3, mode != 2, R.id.submenu4, mode != 3);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The one selected row, or null with none or several, for the actions that need exactly
        // one.
        FTPFile selected = fileAdapter != null && selectedPositions.size() == 1 ? fileAdapter.getFile(selectedPositions.get(0)) : null;
        if (id == R.id.menu_download) {
            downloadSelected();
        } else if (id == R.id.menu_local) {
            Intent intent = new Intent(appContext, LocalExplorerActivity.class);
            // the extras LocalExplorerActivity reads, as the SFTP explorer passes them
            intent.putExtra("_id", serverId);
            intent.putExtra("activity", logTag);
            intent.putExtra("currentRemoteDirectory", currentPath);
            intent.putExtra("localDir", localDir);
            intent.putExtra("type", ftpType);
            startActivity(intent);
        } else if (id == R.id.menu_cut) {
            // the move bar, as the SFTP explorer shows it: Paste moves the picked rows into the folder shown then
            new android.support.v4.media.b_2(this, findViewById(R.id.button_toolbar), findViewById(R.id.btn_ftp_paste),
                    findViewById(R.id.btn_ftp_cancel), null, null, null, this).moveFiles();
        } else if (id == R.id.menu_home) {
            // The folder being left becomes the fallback, and an empty pathOverride means home.
            lastError = currentPath;
            pathOverride = "";
            goHomeRequested = true;
            loadRemoteList();
        } else if (id == R.id.menu_search_infolder) {
            // The dialog's answer goes through the session check, then SearchTask is started on
            // the UI thread, searching below the current folder.
            new CreateItemDialog(this, query -> runTaskWithProgress((Runnable) () -> runOnUiThread(() ->
                    new SearchTask(this, ftpClient, StorageHelper.ensureTrailingSlash(currentPath), query).execute(new Void[0])), 13), 2).showNewItemDialog();
        } else if (id == R.id.menu_filter) {
            new CreateItemDialog(this, new RemoteExplorerListener2(this, 1), 4).showNewItemDialog();
        } else if (id == R.id.menu_rename || id == R.id.menu_permissions || id == R.id.menu_edit_file) {
            if (selected == null) {
                showErrorMessage(resources.getString(R.string.menu_activity_ftp_select_an_item));
            } else if (id == R.id.menu_rename) {
                fileOps.onMenuAction("menu_item_rename", selected);
            } else if (id == R.id.menu_permissions) {
                fileOps.onMenuAction("menu_item_permissions", selected);
            } else if (selected.isDirectory()) {
                showErrorMessage(resources.getString(R.string.menu_activity_ftp_not_a_folder));
            } else {
                fileOps.onMenuAction("menu_item_edit_file", selected);
            }
        } else if (id == R.id.menu_delete) {
            if (selectedPositions.isEmpty()) {
                showErrorMessage(resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
            } else {
                ArrayList files = new ArrayList();
                for (Integer position : selectedPositions) {
                    files.add(fileAdapter.getFile(position));
                }
                // The question uses the singular text for one row and the plural one otherwise.
                confirmDeleteItems(resources.getString(files.size() == 1 ? R.string.activity_servers_delete_sure_one
                        : R.string.activity_servers_delete_sure_many), files);
            }
        } else if (id == R.id.menu_details) {
            if (selected != null) {
                fileOps.onMenuAction("menu_item_details", selected);
            } else {
                showErrorMessage(resources.getString(R.string.menu_activity_ftp_select_an_item));
            }
        } else if (id == R.id.menu_select_all || id == R.id.menu_deselect_all) {
            selectedPositions = new ArrayList<>();
            if (id == R.id.menu_select_all && fileAdapter != null) {
                // Select all skips the parent row; both items start from an empty selection.
                for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                    if (!fileAdapter.getFile(i).getName().equals("..")) {
                        selectedPositions.add(i);
                    }
                }
            }
            // Three rows give "3" plus the label as subtitle; an empty selection clears it, and
            // item 1 follows whether anything is selected.
            mainToolbar.setSubtitle(selectedPositions.isEmpty() ? null : selectedPositions.size() + selectedItemsLabel);
            mainMenu.getItem(1).setVisible(!selectedPositions.isEmpty());
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.menu_new_file) {
            showNewFileDialog();
        } else if (id == R.id.menu_new_folder) {
            showNewFolderDialog();
        } else if (id == R.id.menu_add_to_favorites) {
            addToFavorites(null);
        } else if (id == R.id.open_favorites) {
            Intent intent = new Intent(appContext, ActivityFavoritesFromOnline.class);
            intent.putExtra("show_favs_server_id", serverId);
            startActivity(intent);
        } else if (id == R.id.submenu1 || id == R.id.submenu2 || id == R.id.submenu3 || id == R.id.submenu4) {
            // submenu1 to submenu4 map to sort modes 0 to 3, saved under remote_sort_mode.
            sortMode = id == R.id.submenu1 ? 0 : id == R.id.submenu2 ? 1 : id == R.id.submenu3 ? 2 : 3;
            MenuUtils.saveInt(appContext, "settings", 0, "remote_sort_mode", sortMode);
            checkSortItem(sortMode);
            sortAndDisplayList();
        } else if (id == R.id.submenu_sort_type) {
            // The two toggles are handled by SortSettingRunnable in the background, kind 0 for
            // direction and kind 1 for folders-first.
            UiThread.runInBackground(new SortSettingRunnable(this, item, 0));
        } else if (id == R.id.submenu_sort_folder_first) {
            UiThread.runInBackground(new SortSettingRunnable(this, item, 1));
        } else if (id == R.id.menu_shared_window) {
            // The shared window needs Pro or the sharedWindow flag; otherwise the Go Pro button
            // shakes.
            if (AppState2.getInstance().isPro || AppState2.getInstance().sharedWindow) {
                toggleSharedWindow();
            } else {
                shakeGoProButton();
            }
        } else if (id == R.id.menu_disconnect) {
            StorageHelper.confirmDisconnect(settings, this, this);
        } else if (id != R.id.menu_sort) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The breadcrumb bar takes its taps once the menu is there, as in the SFTP explorer.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // With the simple toolbar advancedToolbar is null; the exception this causes is caught and
        // ignored.
        try {
            ((BreadcrumbBar) advancedToolbar.breadcrumbBar).refresh();
        } catch (Exception e) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        if (mainMenu != null && menu == mainMenu) {
            // Enables by selection size: with 2 rows rename, permissions and edit are off, while
            // delete, details and download are on.
            int count = selectedPositions.size();
            mainMenu.findItem(R.id.menu_rename).setEnabled(count == 1);
            mainMenu.findItem(R.id.menu_permissions).setEnabled(count == 1);
            mainMenu.findItem(R.id.menu_edit_file).setEnabled(count == 1);
            mainMenu.findItem(R.id.menu_delete).setEnabled(count > 0);
            mainMenu.findItem(R.id.menu_details).setEnabled(count > 0);
            mainMenu.findItem(R.id.menu_download).setEnabled(count > 0);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onBackPressed() {
        // Back first ends a selection, then at the root asks to disconnect, otherwise goes up one
        // folder.
        if (!selectedPositions.isEmpty()) {
            selectedPositions = new ArrayList<>();
            mainMenu.getItem(1).setVisible(false);
            mainToolbar.setSubtitle(sharedWindowOpen ? toolbarTitle : null);
            fileAdapter.notifyDataSetChanged();
        } else if (TextUtils.isEmpty(currentPath) || currentPath.equals("/")) {
            StorageHelper.confirmDisconnect(settings, this, this);
        } else {
            // File.getParent gives the folder above: /pub/docs goes to /pub, and /pub to /.
            calcPath = new File(currentPath).getParent();
            loadRemoteList();
        }
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long back press skips the folder steps and asks to disconnect at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StorageHelper.confirmDisconnect(settings, this, this);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closing keeps the local folder in localDir, so reopening lays both panes out for the new
        // orientation in the same folders.
        if (sharedWindowOpen) {
            // lay the two panes out again for the new orientation
            toggleSharedWindow();
            toggleSharedWindow();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A waiting location in AppState2 is consumed once: it is nulled before the listing
        // starts.
        if (AppState2.getInstance().pendingLocation != null) {
            calcPath = AppState2.getInstance().pendingLocation.path;
            AppState2.getInstance().pendingLocation = null;
            loadRemoteList();
        }
        if (AppState2.getInstance().hasSearchResult) { // a tapped search result: its folder opens
            AppState2.getInstance().hasSearchResult = false;
            onFolderOpen(AppState2.getInstance().searchResultLocalPath);
        }
        // A pending error is shown once and then cleared.
        String error = AppState2.getInstance().pendingErrorMessage;
        if (!TextUtils.isEmpty(error)) {
            showErrorMessage(error);
            AppState2.getInstance().pendingErrorMessage = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The keys match those onCreate reads back.
        outState.putBoolean("876FEAD31", AppState2.getInstance().isPro);
        outState.putBoolean("shared_window", AppState2.getInstance().sharedWindow);
        outState.putString("host", host);
        outState.putString("username", username);
        outState.putString("password", password);
        outState.putInt("port", port);
        outState.putString("remote_dir", currentPath);
        outState.putString("encoding", encoding);
        outState.putString("type", ftpType);
        // Without the shared window no local folder is saved, so a restore takes localDir from the
        // intent.
        if (sharedWindowOpen) {
            outState.putString("current_local_dir", RemoteExplorerHolder.currentDir);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        for (RemoteExplorerReceiver receiver : new RemoteExplorerReceiver[]{resetReceiver, localReloadReceiver, reloadReceiver}) {
            // The null check covers receivers that were never registered.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        // Unregistered before the "disconnected" post below, so this screen does not receive its
        // own event.
        EventBus.getDefault().unregister(this);
        // Only a real exit, not a recreation, runs RemoteActionRunnable kind 3 in the background
        // and announces "disconnected".
        if (isFinishing()) {
            UiThread.runInBackground(new RemoteActionRunnable(this, 3));
            EventBus.getDefault().post("disconnected");
        }
    }

    // Console: status lines of the session and error events.

    // The events may be posted on any thread; the views change on the UI thread.

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        // The MAIN thread mode already delivers on the UI thread, so runOnUiThread runs the block
        // at once.
        runOnUiThread(() -> {
            logOutput.append(event.message);
            if (logPanel.getVisibility() == View.VISIBLE) {
                // Scrolls only while the console is visible; the runnable is posted to the scroll
                // view, so it runs after the current message, once the text view holds the new
                // text.
                logScrollView.post(new RemoteActionRunnable(this, 7));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent event) {
        // An error is both written to the console on its own line and shown as a message.
        runOnUiThread(() -> logOutput.append("\n" + event.message));
        showErrorMessage(event.message);
    }

    /**
     * The editor saved the downloaded copy of a remote file (FtpTransferTask kind 26): it goes back
     * into the remote folder over the old file, as the SFTP explorer and DeferredRefresh kind 4 upload it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Uri uri) {
        // A sticky event: one posted before this screen registered is delivered at registration.
        // The Uri itself is not read; an empty lastEditedPath means nothing to upload.
        if (!TextUtils.isEmpty(lastEditedPath)) {
            ArrayList<File> edited = new ArrayList<>();
            edited.add(new File(lastEditedPath));
            runDelayed(success -> {
                if (success) {
                    selectFtpClient();
                    // Uploads the edited copy into currentPath after a successful check, with the
                    // refreshed client.
                    downloadHelper = new UploadTask(ftpClient, this, edited, currentPath, localDir, true, false, false);
                    downloadHelper.execute(new Object[0]);
                }
            }, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Only "reload" and "finish" act; other strings are ignored.
        if (event.equals("reload")) {
            loadRemoteList();
        } else if (event.equals("finish")) {
            runOnUiThread(this::finish);
        }
    }
}
