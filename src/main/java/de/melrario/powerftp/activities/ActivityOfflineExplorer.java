/*
 * Browses the device's local storage. The start directory comes from the launch intent, the saved
 * last directory, saved instance state or the external storage root. Every directory change goes
 * through loadDirectory, which normalizes the path and hands the listing to a background task.
 * Navigation arrives through onFolderOpen (a path relative to the storage root), onBackPressed
 * (climbs with "..") and the sort menu entries, and all of them reload currentPath. The positions
 * in selectedItems and selectedIndex decide which menu entries onMenuOpened enables and what
 * rename, delete, details and edit act on. getPath and onFolderOpen convert between absolute paths
 * and the relative form using currentPath, basePath and inSubDir. The EventBus registration and
 * broadcast receiver set up in onCreate are released in onDestroy.
 */
package de.melrario.powerftp.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import app.explorer.DeleteListener;

import app.adapters.LocalFileAdapter;

import app.support.DialogOkListener;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.appbar.AppBarLayout;
import com.leinardi.android.speeddial.SpeedDialView;

import app.explorer.ButtonClickListener;
import app.receiver.ExplorerReceiver;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;

import de.melrario.powerftp.R;

import app.dialog.CreateItemDialog;

import app.misc.DialogTextWatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.explorer.BreadcrumbBar;
import app.explorer.BrowsePath;
import app.explorer.CancelListener;
import app.explorer.DialogActionListener;
import app.explorer.ExplorerHelper;
import app.explorer.FileInfoDialogs;
import app.explorer.MessageTask;
import app.explorer.OfflineExplorerCallbacks;
import app.explorer.OfflineExplorerRunnable;
import app.explorer.RenameItemListener;
import app.explorer.SortToggleRunnable2;
import app.explorer.SpeedDialListener;

import app.format.SizeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.view.menu.MenuBuilder;

import app.model.FileModel;

import org.greenrobot.eventbus.ThreadMode;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.leinardi.android.speeddial.SpeedDialActionItem;

import app.transfer.FtpTransferTask;

import app.crashreport.StatusBarTinter;

import app.storage.UiThread;

import menus.MenuUtils;

import app.webview.ToolbarHelper;

public class ActivityOfflineExplorer extends BaseActivity implements AdapterView.OnItemClickListener, BrowsePath {
	/**
	 * Static, so it always refers to the toolbar picked by the most recent onCreate: action_bar in
	 * advanced mode, toolbar_ftp otherwise.
	 */
	public static Toolbar actionBarToolbar;
	/**
	 * Static and replaced on each onCreate.
	 */
	public static ExplorerHelper explorerHelper;
	
	//Layout references
	public RelativeLayout explorerLayout;
	public TextView pathText;
	public TextView sizeText;
	public EditText folderNameInput;
	public SwipeRefreshLayout swipeRefresh;
	public RelativeLayout progressBarLayout;
	
	public Menu optionsMenu;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	public RecyclerView fileList;
	
	/**
	 * Absolute path of the directory being shown; onBackPressed, the sort entries and onEvent all
	 * reload from it.
	 */
	public String currentPath;
	/**
	 * The external storage root; pressing back while currentPath equals it (outside SD-card mode)
	 * closes the activity.
	 */
	public String rootPath;
	public String pendingPath;
	/**
	 * Start directory chosen in onCreate; it is loaded again once a storage permission is granted.
	 */
	public String localPath;
	public Context context;
	public File rootDir;
	/**
	 * Live list that onItemClick clears and refills in place, so anything holding this reference
	 * sees the new contents.
	 */
	public final ArrayList<File> files = new ArrayList<>();
	/**
	 * Positions into fileAdapter.files; the number of entries decides which menu actions
	 * onMenuOpened enables.
	 */
	public ArrayList<Integer> selectedItems = new ArrayList<>();
	
	public LocalFileAdapter fileAdapter;
	public DialogActionListener storageListener;
	public OfflineExplorerCallbacks storageChangeListener;
	/**
	 * True when the start directory differs, ignoring case, from the external storage root.
	 */
	public Boolean isCustomRoot = Boolean.FALSE;
	public ExplorerReceiver fileReceiver;
	public long lastUpdate = 0L;
	public String cachedSetting;
	public SpeedDialView speedDial;

	public ToolbarHelper toolbarHelper;
	
	/**
	 * Directory of the files named in the current delete confirmation, always ending in a
	 * separator.
	 */
	public String pendingDeletePath = "";
	/**
	 * Static sort mode from 0 to 3, matching submenu1 to submenu4; it stays -1 until onCreate
	 * reads "local_sort_mode".
	 */
	public static int sortMode = -1;
	public boolean sortAscending = true;
	public boolean sortFoldersFirst = true;
	
	private ArrayList<String> pathHistory = new ArrayList<>();
	private HashMap<String, Integer> pathScrollHistory = new HashMap<>();
	private ArrayList<File> fileHistory = new ArrayList<>();
	/**
	 * Assigned near the end of onCreate and passed as the owner of CreateItemDialog instances.
	 */
	public ActivityOfflineExplorer instance;
	public Resources res;
	public Resources resources;
	
	public ArrayList<File> sdCardDirs = new ArrayList<>();
	public String externalStorageRoot;
	/**
	 * When true and basePath is non-empty, getPath, onFolderOpen and onBackPressed work relative
	 * to the SD-card root in basePath instead of the external storage root.
	 */
	public boolean inSubDir = false;
	public String basePath = "";
	
	public boolean advancedToolbar = true;
	public String cachedSettingNull = null;
	public CoordinatorLayout advancedToolbarContainer;
	public AppBarLayout simpleToolbarContainer;
	/**
	 * Adapter position used by the single-item details and edit actions, separate from
	 * selectedItems.
	 */
	public int selectedIndex = 0;
	
	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory, so children have to
	 * go first. listFiles returns null for unreadable directories, and those are skipped. Only the
	 * final delete of the given file decides the return value, so any child left behind makes it
	 * false.
	 */
	public static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}

		return file.delete();
	}
	
	/**
	 * Passes only bare file names to DeleteListener. The menu_delete handler stores the containing
	 * directory in pendingDeletePath just before calling here.
	 */
	public final void confirmDelete(String message, ArrayList<String> filenames) {
	    String title = res.getString(R.string.activity_main_delete);
	    String buttonOK = res.getString(android.R.string.yes);
	    String buttonCancel = res.getString(android.R.string.no);
	    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOfflineExplorer.this);
	    builder.setTitle(title);
	    builder.setMessage(message);
	    builder.setPositiveButton(buttonOK, new DeleteListener(this, filenames, 1));
	    builder.setNegativeButton(buttonCancel, new CancelListener());
	    builder.show();
	}
	
	/**
	 * The authority is the package name plus ".provider" and has to match a FileProvider declared
	 * for the app. getUriForFile throws when the file lies outside that provider's configured
	 * paths, which ends in the toast below. The editor receives a content URI and an empty
	 * "newFileText" extra.
	 */
	public final void openFile(File file) {
		try {
			Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
			
			Intent intent = new Intent(context, FileEditorActivity.class);
			intent.setData(path);
			intent.putExtra("newFileText", "");
			
			startActivity(intent);
		} catch (Exception e) {
			showToast("The file could not be opened");
		}
	}
	
	/**
	 * The action is inserted at the current item count, so actions appear in the order of the
	 * calls. Each call installs a new SpeedDialListener, replacing the previous one.
	 */
	public final void addSpeedDialAction(int id, int text, int icon) {
		int color = getBaseContext().getColor(R.color.colorPrimary);
		SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(id, icon);
		builder.setLabel(text);
		builder.setFabBackgroundColor(color);
		speedDial.addActionItem(builder.create(), speedDial.getActionItems().size(), true);
		speedDial.setOnActionSelectedListener(new SpeedDialListener(this));
	}

	/**
	 * Routes the toolbar's up arrow through onBackPressed, so it climbs one directory instead of
	 * leaving the screen.
	 */
	@Override
	public final boolean onSupportNavigateUp() {
	    onBackPressed();
	    return true;
	}
	
	/**
	 * The input is prefilled with the current name. RenameItemListener gets the file and the
	 * invalid-name message when OK is pressed.
	 */
	public final void showRenameDialog(File file) {
		String title = res.getString(R.string.menu_activity_choose_local_folder_rename);
		String buttonOK = res.getString(android.R.string.ok);
	    String buttonCancel = res.getString(android.R.string.cancel);
	    String errorMsg = res.getString(R.string.menu_activity_choose_local_folder_new_dir_invalid_name);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(title);
        builder.setPositiveButton(buttonOK, new RenameItemListener(this, file, errorMsg, 0));
        builder.setNegativeButton(buttonCancel, new CancelListener());
        View v = getLayoutInflater().inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(v);
        folderNameInput = (EditText) v.findViewById(R.id.et_new_folder_name);
        folderNameInput.setText(file.getName());

        Dialog dialog = builder.create();
        // The watcher is published through AppState2 rather than attached directly; the EditText
        // is given StorageHelper.taskHelper as its text listener.
        DialogTextWatcher dtw = new DialogTextWatcher(this, dialog, 20);
        AppState2.getInstance().provider = dtw;
        folderNameInput.addTextChangedListener(StorageHelper.taskHelper);
        dialog.show();
        // Focus is requested after show() so the field is focused when the dialog is on screen.
        folderNameInput.requestFocus();
	}
	
	public final void showToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
        // Uses the custom toast layout, centered on screen and moved 100 px up by the negative y
        // offset.
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup)findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(ActivityOfflineExplorer.this);
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
	}

	/**
	 * The explorer layout is shown and the file list hidden until the background listing task
	 * fills it again.
	 */
	public final void loadDirectory(String directory) {
		explorerLayout.setVisibility(View.VISIBLE);
		fileList.setVisibility(View.GONE);	
		// Collapses pairs of slashes, for example "/storage//emulated" becomes
		// "/storage/emulated". Runs are replaced pairwise, so "///" becomes "//".
		directory = directory.replaceAll("\\/\\/", "/");
		// The length check keeps the bare root "/" out of this step.
		if (directory.length() > 1 && directory.endsWith("/")) {
			directory = q41.m(directory, 1, 0);
		}
		// speedDial stays null when the "show_fab" preference is off, and the resulting exception
		// is swallowed here.
		try {
			speedDial.close();
		} catch (Exception e) {}
		// The listing itself runs on a background thread. The list view is hidden until that task
		// runs.
		UiThread.runInBackground(new MessageTask(this, directory, 1));
	}

	/**
	 * Turns a path relative to the storage root into an absolute one. Outside SD-card mode, if the
	 * external storage directory is /storage/emulated/0, "/Download" becomes
	 * "/storage/emulated/0/Download". In SD-card mode "/" maps to basePath itself. Any other path
	 * is appended to basePath's parent, so with basePath "/storage/X1" the path "/X1/Music"
	 * becomes "/storage/X1/Music".
	 */
	@Override
	public final void onFolderOpen(String path) {
		String finalPath = path;
		if (!TextUtils.isEmpty(basePath) && inSubDir) {
			if (path.equals("/")) {
				finalPath = basePath;
			} else {
				finalPath = new File(basePath).getParent() + path;
			}
		} else {
			finalPath = Environment.getExternalStorageDirectory().toString() + path;
		}
		if (!finalPath.startsWith("/")) {
			finalPath = "/" + finalPath;
		}
		if (finalPath.endsWith("/")) {
			finalPath = q41.m(finalPath, 1, 0);
		}
		// currentPath and pendingPath are set before loading so later actions see the new
		// directory right away.
		currentPath = finalPath;
		pendingPath = finalPath;
		loadDirectory(finalPath);
	}

	@Override
	public final void onFolderSelect(String fileName) {		
		new CreateItemDialog(instance, new SpeedDialListener(this), fileName).show();
	}

	/**
	 * Inverse of onFolderOpen: converts currentPath to the form shown relative to the storage
	 * root.
	 */
	@Override
	public final String getPath() {
		String completePath = currentPath;
		String tempPath;
		if (!TextUtils.isEmpty(basePath) && inSubDir) {
			String relativePath = completePath.replace(basePath, "");
			StringBuilder builder = new StringBuilder("/");
			tempPath = q41.n(q41.l(new File(basePath), builder), relativePath);
		} else {
			// String.replace removes every occurrence of the root prefix.
			// "/storage/emulated/0/Download" becomes "/Download", and the root itself becomes "",
			// which the next step turns into "/".
			tempPath = completePath.replace(Environment.getExternalStorageDirectory().toString(), "");
		}
		if (!tempPath.startsWith("/")) {
			tempPath = "/" + tempPath;
		}
		return tempPath.replaceAll("\\/\\/", "/");	
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 returns a document tree the user picked. Its URI string is kept under
		// "ext_sdcard" in the "settings" preferences.
		if (requestCode == 3) {
			if (resultCode != RESULT_OK) {
				return;
			}

			Uri treeUri = data.getData();
			if (treeUri != null) {
				// Flag value 3 combines FLAG_GRANT_READ_URI_PERMISSION and
				// FLAG_GRANT_WRITE_URI_PERMISSION, so access to the tree survives restarts.
				context.getSharedPreferences("settings", 0).edit().putString("ext_sdcard", treeUri.toString()).apply();
			}

			// Persist access permissions.
			getContentResolver().takePersistableUriPermission(treeUri, 3);
		} else if (Build.VERSION.SDK_INT >= 30 && requestCode == StorageHelper.MANAGE_STORAGE_REQUEST) {
			// Coming back from the all-files-access screen without the grant shows the permission
			// dialog again. With the grant, localPath is loaded and any failure is ignored.
			if (!Environment.isExternalStorageManager()) {
				CreateItemDialog dialog = new CreateItemDialog(this, new OfflineExplorerCallbacks(this, 0), -1);
				dialog.showPermissionDialog();
			} else {
				try {
					loadDirectory(localPath);
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * Path comparisons below are exact string matches, so a trailing slash is dealt with first.
	 */
	@Override
	public final void onBackPressed() {
		
		if (currentPath.length() > 1 && currentPath.endsWith("/")) {
			currentPath = q41.m(currentPath, 1, 0);
		}

		// In SD-card mode, reaching basePath leaves that mode and jumps to the external storage
		// root. Deeper paths move up by appending "..", for example "/storage/X1/Music" loads
		// "/storage/X1/Music/..".
		if (inSubDir) {
			if (currentPath == null || currentPath.equals(basePath)) {
				inSubDir = false;
				loadDirectory(externalStorageRoot);
			} else {
				loadDirectory(StorageHelper.ensureTrailingSlash(currentPath) + "..");
			}
		} else if (currentPath == null || currentPath.equals(rootPath)) {
			closeActivity();
		} else {
			loadDirectory(StorageHelper.ensureTrailingSlash(currentPath) + "..");
		}
	}

	/**
	 * Sets AppState.skipNextAd, which onResume clears, then runs OfflineExplorerRunnable mode 4
	 * after a 666 ms delay.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			AppState.skipNextAd = true;
			new Handler().postDelayed(new OfflineExplorerRunnable(this, 4), 666L);
		} catch (Exception e) {}
	}
	
	/**
	 * The order matters: views and toolbar first, then preferences, then the start directory, then
	 * the first load, and only after that the listeners and receivers.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelistactivity_local_explorer);
	    
		context = getBaseContext();
		res = context.getResources();
		resources = res;
		View topView = getWindow().getDecorView();
		new StatusBarTinter(context, topView).apply();
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		fileList = (RecyclerView) findViewById(R.id.remotelistview_ftp);		
		pathText = (TextView) findViewById(R.id.fileactivity_ftp_path);
		sizeText = (TextView) findViewById(R.id.fileactivity_ftp_filessize);
		explorerLayout = (RelativeLayout) findViewById(R.id.rl_local_explorer_activity);
		prefs = context.getSharedPreferences("settings", 0);
		// The "advanced_server_toolbar" preference chooses between two toolbar layouts. Each one
		// hides the other's container and uses its own progress bar layout.
		advancedToolbar = prefs.getBoolean("advanced_server_toolbar", true);
		simpleToolbarContainer = findViewById(R.id.simple_server_path_toolbar);
		advancedToolbarContainer = findViewById(R.id.advanced_server_path_toolbar);
		if (advancedToolbar) {
			actionBarToolbar = (Toolbar)findViewById(R.id.action_bar);
			actionBarToolbar.setVisibility(View.VISIBLE);
			advancedToolbarContainer.setVisibility(View.VISIBLE);
			simpleToolbarContainer.setVisibility(View.GONE);
			// In advanced mode the support action bar is the ToolbarHelper's toolbar; the
			// simple-mode toolbar and the ll_path view are hidden.
			toolbarHelper = new ToolbarHelper(this);
			setSupportActionBar((Toolbar) toolbarHelper.toolbar);
			getSupportActionBar().show();
			getSupportActionBar().setElevation(0);
			findViewById(R.id.toolbar_ftp).setVisibility(View.GONE);
			findViewById(R.id.ll_path).setVisibility(View.GONE);
			progressBarLayout = findViewById(R.id.toolbar_local_window_progress_bar_rl2);
		} else {
			actionBarToolbar = (Toolbar)findViewById(R.id.toolbar_ftp);
			actionBarToolbar.setVisibility(View.VISIBLE);
			advancedToolbarContainer.setVisibility(View.GONE);
			simpleToolbarContainer.setVisibility(View.VISIBLE);
			setSupportActionBar(actionBarToolbar);
			getSupportActionBar().setElevation(0);
			getSupportActionBar().show();
			progressBarLayout = findViewById(R.id.toolbar_local_window_progress_bar_rl);
		}
		actionBarToolbar.setTitle(R.string.app_name);
		externalStorageRoot = Environment.getExternalStorageDirectory().toString();
		// Pro builds get the pro title in place of the plain app name set just above.
		if (AppState2.getInstance().isPro) {
			actionBarToolbar.setTitle(R.string.app_name_pro);
		}
		cachedSetting = AppState2.getInstance().cachedSetting;
		prefsEditor = prefs.edit();
		// Sort settings are loaded here before onCreateOptionsMenu reads them to set its
		// checkmarks and visible entries.
		sortMode = prefs.getInt("local_sort_mode", 0);
		sortAscending = prefs.getBoolean("local_sort_ascending", true);
		sortFoldersFirst  = prefs.getBoolean("local_sort_mode_folder_first", true);

		StorageHelper.sdCardGranted = prefs.getBoolean("show_hidden_files_local", false);
		actionBarToolbar.setSubtitle(res.getString(R.string.navigation_local));
		// The speed dial is only looked up when the FAB preference is on; otherwise speedDial
		// stays null.
		Boolean showFAB = prefs.getBoolean("show_fab", true);
		if(showFAB) {
			speedDial = (SpeedDialView)findViewById(R.id.speedDial_local);
			speedDial.setVisibility(View.VISIBLE);
			addSpeedDialAction(R.id.menu_id_new_favorite, R.string.navigation_manage_favorites, R.drawable.ic_heart_24);
			addSpeedDialAction(R.id.menu_id_new_folder, R.string.fab_new_folder, R.drawable.ic_create_new_folder_24px);
			addSpeedDialAction(R.id.menu_id_new_file, R.string.fab_new_file, R.drawable.ic_create_new_file_24px);
		}
		localPath = Environment.getExternalStorageDirectory().toString();
		boolean saveLastDir = prefs.getBoolean("save_last_local_dir", true);

		// Start directory precedence: the "localpath" intent extra, then the saved
		// "last_local_dir" when "save_last_local_dir" is on, then the external storage root. The
		// saved value is checked and replaced by the root when it no longer names an existing
		// directory.
		if (getIntent().getStringExtra("localpath") != null) {
			localPath = getIntent().getStringExtra("localpath");
			
		} else if (saveLastDir && !TextUtils.isEmpty(prefs.getString("last_local_dir", localPath))) {
			localPath = prefs.getString("last_local_dir", localPath);
			try {
				File testPath = new File(localPath);
				if (!testPath.exists() || !testPath.isDirectory()) {
					String message= "No such local directory:\n" + localPath;
					UiThread.runOnMainThread(new MessageTask(this, message, 0));
					localPath = Environment.getExternalStorageDirectory().toString();
				} else {
					Log.i("PowerFTP", "User defined path: " + localPath);
				}
			} catch (Exception e) {
				localPath = Environment.getExternalStorageDirectory().toString();
			}
			
		} else {
			localPath = Environment.getExternalStorageDirectory().toString();
		}
		if (localPath.endsWith(File.separator)) {
			localPath = q41.m(localPath, 1, 0);
		}
		// Same pair-of-slashes collapse as loadDirectory; the escaped "\\/" in the replacement
		// produces a plain "/".
		localPath = localPath.replaceAll("\\/\\/", "\\/");
		currentPath = localPath;
		rootPath = Environment.getExternalStorageDirectory().toString();
		// A recreated activity (for example after rotation) gets back the directory saved by
		// onSaveInstanceState, overriding the intent and preference choice.
		if (savedInstanceState != null) {
			String tempPath = savedInstanceState.getString("current_local_dir");
			if (!TextUtils.isEmpty(tempPath)) {
				localPath = tempPath;
				currentPath = tempPath;
			}
		}
		if (!Environment.getExternalStorageDirectory().toString().equalsIgnoreCase(localPath)) {
			isCustomRoot = true;
		}
		pendingPath = localPath;
		rootDir = new File(rootPath);
		// The first external storage directory becomes basePath. With none, basePath stays empty
		// and the SD-card branches of getPath and onFolderOpen are skipped.
		sdCardDirs = StorageHelper.getExternalStorageFiles(context);
		if (sdCardDirs.size() > 0) {
			basePath = sdCardDirs.get(0).getAbsolutePath();
			AppState2.getInstance().sdCardRoot = sdCardDirs.get(0).getAbsolutePath();
		}
		// currentPath may come from saved state, so it is checked again before the first load,
		// with a fallback to the external storage root.
		File testPath = new File(currentPath);
		if (testPath.exists() && testPath.isDirectory()) {
			loadDirectory(currentPath);			
		} else {
			String message= "No such file: " + currentPath;
			UiThread.runOnMainThread(new MessageTask(this, message, 0));
			loadDirectory(externalStorageRoot);
		}
		swipeRefresh.setOnRefreshListener(new DialogOkListener(10, this));
		instance = this;
		// Paired with unregister in onDestroy; onEvent reloads on every Uri event.
		EventBus.getDefault().register(this);
		explorerHelper = new ExplorerHelper(this);
		fileReceiver = new ExplorerReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reset_file_path");
		intentFilter.addAction("reset_and_reload");
		intentFilter.addAction("dont_reset_file_path");
		intentFilter.addAction("encoding_change");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these four actions to
		// fileReceiver.
		registerReceiver(fileReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "OfflineExplorer_Activity");
		// ll_path is only visible in simple-toolbar mode, because advanced mode hides it above.
		LinearLayout floatingBackButton = (LinearLayout) findViewById(R.id.ll_path);
		floatingBackButton.setOnClickListener(new ButtonClickListener(16, this));
		try {
			getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);
		} catch (Exception e) {}
		// The outcome comes back through onRequestPermissionsResult or onActivityResult, and both
		// reload localPath on success.
		StorageHelper.requestStorageAccess(this);
		storageListener = new DialogActionListener(this, 2);
		storageChangeListener = new OfflineExplorerCallbacks(this, 2);
	}

	/**
	 * setOptionalIconsVisible is only on the concrete MenuBuilder, hence the instanceof check
	 * before the cast.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (menu instanceof MenuBuilder) {
			MenuBuilder m = (MenuBuilder) menu;
			// Set to true to display icons in overflow menus
			m.setOptionalIconsVisible(true);
		}

		getMenuInflater().inflate(R.menu.menu_activity_offline, menu);
		optionsMenu = menu;
		// Make sure the menu items are set correctly
		if (sortAscending) {
			menu.findItem(R.id.submenu_sort_type).setChecked(true);
		} else {
			menu.findItem(R.id.submenu_sort_type).setChecked(false);
		}
		if (sortFoldersFirst) {
			menu.findItem(R.id.submenu_sort_folder_first).setChecked(true);
		} else {
			menu.findItem(R.id.submenu_sort_folder_first).setChecked(false);
		}
		// The entry for the active sort mode is hidden and the other three shown; sortMode 2, for
		// example, hides submenu3. Values outside 0..3, such as the initial -1, leave the inflated
		// defaults.
		switch (sortMode) {
			case 0:
				MenuUtils.setPairVisibility(menu, R.id.submenu1, false, R.id.submenu2, true);
				MenuUtils.setPairVisibility(menu, R.id.submenu3, true, R.id.submenu4, true);
				break;
			case 1:
				MenuUtils.setPairVisibility(menu, R.id.submenu1, true, R.id.submenu2, false);
				MenuUtils.setPairVisibility(menu, R.id.submenu3, true, R.id.submenu4, true);
				break;
			case 2:
				MenuUtils.setPairVisibility(menu, R.id.submenu1, true, R.id.submenu2, true);
				MenuUtils.setPairVisibility(menu, R.id.submenu3, false, R.id.submenu4, true);
				break;
			case 3: 
				MenuUtils.setPairVisibility(menu, R.id.submenu1, true, R.id.submenu2, true);
				MenuUtils.setPairVisibility(menu, R.id.submenu3, true, R.id.submenu4, false);
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * The receiver is only unregistered if it was created, because onCreate may not have reached
	 * that point.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (fileReceiver != null) {
			unregisterReceiver(fileReceiver);
		}
		if (prefs == null) {
			prefs = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
		}
	}
	
	/**
	 * Any Uri posted on the default EventBus reloads the current directory on the main thread; the
	 * Uri itself is not used.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
	public void onEvent(Uri uri) {
		loadDirectory(currentPath);
	}

	/**
	 * A tap on a directory replaces the contents of files with that directory's children and makes
	 * it rootDir; a tap on a file does nothing.
	 */
	@Override
	public final void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
		ArrayList<File> newPaths = files;

		File selectedFile = newPaths.get(position);
		if (selectedFile.isDirectory()) {
			rootDir = newPaths.get(position);
			newPaths.clear();
			if(rootDir.listFiles() == null) {
				return;
			}
			for (File fi : rootDir.listFiles()) {
			newPaths.add(fi);
			
			}
			fileAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A long press on back closes the activity at any depth, skipping the one-level climb of
	 * onBackPressed.
	 */
	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * No selection enables only add-to-favorites among the item actions. One selection enables
	 * rename, delete and details, plus edit when the entry at selectedIndex is a file; any
	 * exception there disables edit. Several selections allow delete and details but not rename,
	 * edit or favorites.
	 */
	@Override
	public final boolean onMenuOpened(int featureId, Menu menu) {
		if (fileAdapter == null) {
			return super.onMenuOpened(featureId, menu);
		}

		if (selectedItems.size() == 0) {
			optionsMenu.findItem(R.id.menu_rename).setEnabled(false);
			optionsMenu.findItem(R.id.menu_delete).setEnabled(false);
			optionsMenu.findItem(R.id.menu_details).setEnabled(false);
			optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
			optionsMenu.findItem(R.id.menu_add_to_favorites).setEnabled(true);

		} else if (selectedItems.size() == 1) {
			optionsMenu.findItem(R.id.menu_rename).setEnabled(true);
			optionsMenu.findItem(R.id.menu_delete).setEnabled(true);
			optionsMenu.findItem(R.id.menu_details).setEnabled(true);

			try {
				if (fileAdapter.getFile(selectedIndex).isFile()) {
					optionsMenu.findItem(R.id.menu_edit_file).setEnabled(true);
				} else {
					optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
				}
			} catch (Exception e) {
				optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
			}

		} else if (selectedItems.size() > 1) {
			optionsMenu.findItem(R.id.menu_rename).setEnabled(false);
			optionsMenu.findItem(R.id.menu_delete).setEnabled(true);
			optionsMenu.findItem(R.id.menu_details).setEnabled(true);
			optionsMenu.findItem(R.id.menu_edit_file).setEnabled(false);
			optionsMenu.findItem(R.id.menu_add_to_favorites).setEnabled(false);
		}
		// Select-all is disabled once everything except a leading ".." entry is selected, or
		// everything is. With 5 entries starting with "..", 4 selected disables it.
		if (selectedItems.size() == (fileAdapter.files.size() - 1) && fileAdapter.files.get(0).getName().equals("..")) {
			optionsMenu.findItem(R.id.menu_select_all).setEnabled(false);
		} else if (selectedItems.size() == fileAdapter.files.size()) {
			optionsMenu.findItem(R.id.menu_select_all).setEnabled(false);
		} else {
			optionsMenu.findItem(R.id.menu_select_all).setEnabled(true);
		}
		if (selectedItems.size() < 1) {
			optionsMenu.findItem(R.id.menu_deselect_all).setEnabled(false);
		} else {
			optionsMenu.findItem(R.id.menu_deselect_all).setEnabled(true);
		}
		return super.onMenuOpened(featureId, menu);

	}

	/**
	 * Without an adapter, no listing has been shown yet; a synthetic exception is reported to
	 * Crashlytics and a toast is shown.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (fileAdapter == null) {
			Exception exc = new Exception();
			exc.setStackTrace(new StackTraceElement[] { new StackTraceElement(this.getClass().getSimpleName(), "onOptionsItemSelected", "ActivityOfflineExplorer.java", 1591) });
			try {
				FirebaseCrashlytics.getInstance().recordException(exc);
			} catch (Exception e) {}
			showToast("There are no files selected");
			return super.onOptionsItemSelected(item);
		}
		if (item.getItemId() == R.id.menu_close) {
			this.finish();

		} else if (item.getItemId() == R.id.menu_rename) {
			if (selectedItems.size() == 1) { // just to be sure
				showRenameDialog(fileAdapter.getFile(selectedItems.get(0)));
				return true;
			}

			String message = res.getString(R.string.menu_activity_ftp_select_an_item);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return true;

		} else if (item.getItemId() == R.id.menu_delete) {			
			String message = "";
			
			// The confirmation text depends on how many items are selected; no selection only
			// shows a toast.
			if (selectedItems.size() == 1) {
				message = res.getString(R.string.activity_servers_delete_sure_one);

			} else if (selectedItems.size() > 1) {
				message = res.getString(R.string.activity_servers_delete_sure_many);
			} else {
				message = res.getString(R.string.menu_activity_ftp_select_at_least_one_item);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				return true;
			}
			ArrayList<String> filenamesToDelete = new ArrayList<String>();
			
			// A trailing separator is added so names can be appended directly, for example
			// "/storage/emulated/0/Download" becomes "/storage/emulated/0/Download/".
			pendingDeletePath = currentPath;
			
			if (!pendingDeletePath.endsWith(File.separator)) {
				pendingDeletePath = pendingDeletePath + File.separator;
			}
			int i = 0;
			
			while (i < selectedItems.size()) {				
				filenamesToDelete.add(fileAdapter.files.get(selectedItems.get(i)).getName());
				i = i + 1;
			}
			
			if (selectedItems.size() > 0) {
				confirmDelete(message, filenamesToDelete);		
			}
			
			return true;

		} else if (item.getItemId() == R.id.menu_select_all) {			

			return true;

		} else if (item.getItemId() == R.id.menu_details) {
			// Several selections show the list-style local info dialog. A single one builds a
			// FileModel from the entry at selectedIndex, with its size formatted by SizeFormatter.
			if (selectedItems.size() > 1) {
				ArrayList<File> filesForDetails = new ArrayList<>();
				int i = 0;
				while (i < selectedItems.size()) {
					File selectedFile = fileAdapter.getFile(selectedItems.get(i));
					filesForDetails.add(selectedFile);
					i = i + 1;
				}
				FileInfoDialogs.showLocalFileInfo(ActivityOfflineExplorer.this, filesForDetails);
				
			}else if(selectedItems.size() > 0) {				
				long timestamp = fileAdapter.files.get(selectedIndex).lastModified();
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy");
				String name = fileAdapter.files.get(selectedIndex).getName();
				String fileSize = SizeFormatter.format(fileAdapter.files.get(selectedIndex).length());
				boolean isDir =  fileAdapter.files.get(selectedIndex).isDirectory();
				
				FileModel fileModel = new FileModel();
				fileModel.name = name;
				fileModel.size = fileSize;
				fileModel.path = fileAdapter.files.get(selectedIndex).getAbsolutePath();
				fileModel.isDirectory = isDir;
				String root = currentPath;
				// "/" is only added to directories longer than one character, so the root does not
				// end up with a doubled slash.
				if (root.length() > 1) {
					root += "/";
				}
				AppState2.getInstance().infoPath = q41.n(root, name);
				AppState2.getInstance().infoRoot = "/";
				FileInfoDialogs.showRemoteFileInfo(ActivityOfflineExplorer.this, fileModel);
				
			}else {
				String message = res.getString(R.string.menu_activity_ftp_select_at_least_one_item);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}			
			return true;
					
		} else if (item.getItemId() == R.id.menu_local_new_file) {
			CreateItemDialog dialog = new CreateItemDialog(instance, new OfflineExplorerCallbacks(this, 1), 1);
			dialog.show();
			return true;

		} else if (item.getItemId() == R.id.menu_new_folder) {
			CreateItemDialog dialog = new CreateItemDialog(instance, new DialogActionListener(this, 1), 0);
			dialog.show();
			return true;

		} else if (item.getItemId() == R.id.menu_sort) {
			return true;

		} else if (item.getItemId() == R.id.submenu1) {
			sortMode = 0;
			loadDirectory(currentPath);
			optionsMenu.findItem(R.id.submenu1).setEnabled(false);
			optionsMenu.findItem(R.id.submenu2).setEnabled(true);
			optionsMenu.findItem(R.id.submenu3).setEnabled(true);
			optionsMenu.findItem(R.id.submenu4).setEnabled(true);
			UiThread.runInBackground(new OfflineExplorerRunnable(this, 0));
			return true;

		} else if (item.getItemId() == R.id.submenu2) {
			sortMode = 1;
			loadDirectory(currentPath);
			optionsMenu.findItem(R.id.submenu1).setEnabled(true);
			optionsMenu.findItem(R.id.submenu2).setEnabled(false);
			optionsMenu.findItem(R.id.submenu3).setEnabled(true);
			optionsMenu.findItem(R.id.submenu4).setEnabled(true);
			UiThread.runInBackground(new OfflineExplorerRunnable(this, 1));
			return true;

		} else if (item.getItemId() == R.id.submenu3) {
			sortMode = 2;
			loadDirectory(currentPath);
			optionsMenu.findItem(R.id.submenu1).setEnabled(true);
			optionsMenu.findItem(R.id.submenu2).setEnabled(true);
			optionsMenu.findItem(R.id.submenu3).setEnabled(false);
			optionsMenu.findItem(R.id.submenu4).setEnabled(true);
			UiThread.runInBackground(new OfflineExplorerRunnable(this, 2));
			return true;

		} else if (item.getItemId() == R.id.submenu4) {
			sortMode = 3;
			loadDirectory(currentPath);
			optionsMenu.findItem(R.id.submenu1).setEnabled(true);
			optionsMenu.findItem(R.id.submenu2).setEnabled(true);
			optionsMenu.findItem(R.id.submenu3).setEnabled(true);
			optionsMenu.findItem(R.id.submenu4).setEnabled(false);
			UiThread.runInBackground(new OfflineExplorerRunnable(this, 3));
			return true;

		} else if (item.getItemId() == R.id.submenu_sort_type) {
			UiThread.runInBackground(new SortToggleRunnable2(this, item, 0));
			return true;

		} else if (item.getItemId() == R.id.submenu_sort_folder_first) {
			UiThread.runInBackground(new SortToggleRunnable2(this, item, 1));
			return true;
			
		} else if (item.getItemId() == R.id.menu_edit_file) {
			if (selectedItems.size() == 1 && !fileAdapter.getFile(selectedIndex).isDirectory()) {
				openFile(fileAdapter.getFile(selectedIndex));
			}
		} else if (item.getItemId() == R.id.menu_add_to_favorites) {			
			
			// With nothing selected, the current directory, with a trailing slash, goes to
			// FtpTransferTask together with cachedSetting.
			if (selectedItems.size() < 1) {
				String remotePath = currentPath;
				remotePath = StorageHelper.ensureTrailingSlash(remotePath);
				FtpTransferTask wc = new FtpTransferTask(this, null, null, cachedSetting, -1, 0, remotePath);				
			}			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	/**
	 * Refreshes the breadcrumb bar each time the menu is prepared. In simple-toolbar mode
	 * toolbarHelper is null and the exception is swallowed.
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		try {
			((BreadcrumbBar) toolbarHelper.breadcrumbBar).update();
		} catch (Exception e) {
			
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		
		if (requestCode == StorageHelper.PERMISSION_REQUEST) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int result = results[i];

				// A result of 0 is PackageManager.PERMISSION_GRANTED. Granting read access loads
				// localPath; a denial shows the permission dialog.
				if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					if (result == 0) {
						loadDirectory(localPath);
					} else {
						CreateItemDialog dialog = new CreateItemDialog(this, new DialogActionListener(this, 0), -1);
						dialog.showPermissionDialog();
					}
				}

				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				}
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
		// Clears the flag that onConfigurationChanged sets.
		AppState.skipNextAd = false;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Read back under the same key in onCreate to restore the directory.
		savedInstanceState.putString("current_local_dir", currentPath);
		super.onSaveInstanceState(savedInstanceState);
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
