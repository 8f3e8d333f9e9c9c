/*
 * Lets the user browse local storage and pick one non-empty .json file, whose absolute path is
 * posted on the default EventBus as an ImportFileEvent before the activity finishes. onCreate
 * picks a start directory from a saved instance state, the "localpath" intent extra, the
 * remembered last directory or the external storage root, then hands it to loadDirectory, which
 * normalizes the path and queues an ErrorToast task through UiThread. currentPath holds the
 * absolute location; navigateTo maps a path from the BrowsePath interface to an absolute one,
 * getPath maps back, and onBackPressed climbs by appending "..". The selection lives in
 * selectedPositions, one list object shared with the adapter.
 */
package de.melrario.powerftp.activities;

import app.tasks3.CodedTask;
import androidx.appcompat.app.AppCompatDelegate;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppState;
import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;

import app.explorer.BrowsePath;
import app.explorer.ErrorToast;
import app.explorer.BreadcrumbBar;
import app.explorer.ImportFileCallback;
import app.explorer.ImportPathCallback;

import com.google.android.gms.internal.ads.q41;
import com.google.android.material.appbar.AppBarLayout;

import app.adapters.LocalFileAdapter;

import app.actions.Callback;

import app.debug.DebugLog;

import app.explorer.ButtonClickListener;
import androidx.appcompat.view.menu.MenuBuilder;

import app.crashreport.StatusBarTinter;

import transfer.ImportFileEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import org.greenrobot.eventbus.ThreadMode;

import app.listeners.UiTask;

import app.webview.ToolbarHelper;

import app.storage.UiThread;

public class ActivityImportFile
   extends BaseActivity
   implements AdapterView.OnItemClickListener, BrowsePath {
   /**
    * Static, so it is shared by every instance of this activity; each onCreate overwrites it with
    * the toolbar from its own layout.
    */
   public static Toolbar actionBarToolbar;
   public SwipeRefreshLayout swipeRefresh;
   public LocalFileAdapter adapter;
   public Callback refreshTask;
   public UiTask backTask;
   public File currentDir;
   public TextView pathText;
   public TextView sizeText;
   public String startPath;
   public Context context;
   public Resources resources;
   public String storageRoot;
   public String currentPath;
   public String pendingPath;
   public ActivityImportFile activity;
   public String defaultPath;
   public SharedPreferences prefs;
   public CoordinatorLayout advancedToolbarContainer;
   public AppBarLayout simpleToolbarContainer;
   public ToolbarHelper toolbarHelper;
   public RecyclerView fileList;
   public RelativeLayout explorerLayout;
   /**
    * Files of the directory opened in onItemClick; the list object never changes, only its
    * contents are cleared and refilled.
    */
   public final java.util.ArrayList entries = new java.util.ArrayList();
   /**
    * Integer positions into the adapter; selectItem leaves exactly one entry here and makes the
    * adapter hold the same list object.
    */
   public java.util.ArrayList selectedPositions = new java.util.ArrayList();
   /**
    * Absolute path of the first directory returned by StorageHelper.getExternalStorageFiles, or
    * empty when there is none; while empty, navigateTo and getPath use the internal storage root
    * even if browsingSdCard is set.
    */
   public String rootPath = "";
   public Boolean customStartPath = false;
   /** The same values under the names the listing task uses. */
   public boolean rootPathSet = false;
   public ActivityImportFile hostContext;
   public java.util.ArrayList storageVolumes = new java.util.ArrayList();
   public java.util.ArrayList storageDirs = new java.util.ArrayList();
   /**
    * Selects the rootPath-based mapping in navigateTo and getPath and the alternate back behaviour
    * in onBackPressed; onBackPressed clears it on reaching rootPath.
    */
   public boolean browsingSdCard = false;
   public String pendingFile = null;

   // Touches AppCompat statics so their classes get initialized
   static {
      int delegateState = AppCompatDelegate.getDefaultNightMode();
      boolean vectorFlag = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
   }

   public ActivityImportFile() {
      new ArrayList<>();
      new HashMap<>();
   }

   /**
    * Replaces the selection with just this position, e.g. choosing position 3 after position 1
    * leaves [3]; the old shared list is cleared first, then a fresh list is handed to both the
    * activity and the adapter before the adapter redraws.
    */
   public static void selectItem(ActivityImportFile activity, int position) {
      File selectedFile = (File) activity.adapter.files.get(position);
      Integer pos = new Integer(position);
      activity.selectedPositions = activity.adapter.selectedPositions;
      activity.selectedPositions.clear();
      activity.selectedPositions = new java.util.ArrayList();
      activity.selectedPositions.add(pos);
      activity.adapter.selectedPositions = activity.selectedPositions;
      activity.adapter.notifyDataSetChanged();
   }

   /**
    * The toolbar's up arrow follows the same route as the Back key.
    */
   @Override
   public final boolean onSupportNavigateUp() {
      this.onBackPressed();
      return true;
   }
   
   /**
    * Inflates the custom toast layout and shows it briefly, centred and shifted 100 pixels above
    * the middle of the screen.
    */
   public final void showToast(String message) {
      android.view.View layout = this.getLayoutInflater().inflate(de.melrario.powerftp.R.layout.toast_custom, (ViewGroup) this.findViewById(de.melrario.powerftp.R.id.custom_toast_container));
      TextView text = (TextView) layout.findViewById(de.melrario.powerftp.R.id.text);
      text.setText(message);
      Toast toast = new Toast(this);
      toast.setGravity(Gravity.CENTER, 0, -100);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(layout);
      toast.show();
   }
   
   public final void loadDirectory(String path) {
      // 0 is View.VISIBLE and 8 is View.GONE: the explorer layout is shown and the file list
      // hidden.
      this.explorerLayout.setVisibility(0);
      this.fileList.setVisibility(8);
      // The regex matches "//" pairs without overlap, so "/a//b" becomes "/a/b" while "/a///b"
      // only shrinks to "/a//b".
      String cleanPath = path.replaceAll("\\/\\/", "/");
      // Only paths longer than one character that end in "/" go through q41.m, so the bare root
      // "/" passes unchanged.
      String trimmedPath = cleanPath.length() > 1 && cleanPath.endsWith("/") ? q41.m(cleanPath, 1, 0) : cleanPath;
      // The listing itself runs on a background thread; the list view stays hidden and the explorer
      // layout shown until that runs.
      UiThread.execute(new ErrorToast(this, trimmedPath, 0));
   }
   
   @Override
   public final void onFolderOpen(String path) {
      navigateTo(path);
   }

   /**
    * Turns a path from the BrowsePath interface into an absolute one; e.g. with browsingSdCard off
    * and a storage directory of /storage/emulated/0, "/Download" becomes
    * "/storage/emulated/0/Download". currentPath and pendingPath are both set before the load
    * starts.
    */
   public final void navigateTo(String path) {
      String newPath;
      if (!TextUtils.isEmpty(this.rootPath) && this.browsingSdCard) {
         // On the SD card the root "/" maps to rootPath itself; any other path is combined by
         // q41.n with the parent directory of rootPath.
         if (path.equals("/")) {
            newPath = this.rootPath;
         } else {
            newPath = com.google.android.gms.internal.ads.q41.n(new File(this.rootPath).getParent(), path);
         }
      } else {
         newPath = Environment.getExternalStorageDirectory().toString() + path;
      }
      
      String finalPath = newPath;
      if (!finalPath.startsWith("/")) {
         finalPath = "/" + finalPath;
      }
      
      // Unlike loadDirectory there is no length check here, so a result of "/" is also passed to
      // q41.m.
      if (finalPath.endsWith("/")) {
         finalPath = com.google.android.gms.internal.ads.q41.m(finalPath, 1, 0);
      }
      
      this.currentPath = finalPath;
      this.pendingPath = finalPath;
      this.loadDirectory(finalPath);
   }
   
   @Override
   public final void onFolderSelect(String dirName) {
      createItem(dirName);
   }

   /**
    * Shows a CreateItemDialog for dirName on this activity, with an ImportPathCallback in mode 0
    * as its callback.
    */
   public final void createItem(String dirName) {
      app.dialog.CreateItemDialog dialog = new app.dialog.CreateItemDialog(this.activity, new ImportPathCallback(this, 0), dirName);
      dialog.show();
   }
   
   @Override
   public final String getPath() {
      // Reverses navigateTo: with a storage root of /storage/emulated/0, a currentPath of
      // "/storage/emulated/0/Download" yields "/Download". String.replace drops every occurrence
      // of the root, not only the leading one, and the final replaceAll collapses any "//" the
      // join leaves behind.
      String rel;
      final String currentPath = this.currentPath;
      if (!TextUtils.isEmpty(this.rootPath) && this.browsingSdCard) {
         String subPath = currentPath.replace(this.rootPath, "");
         StringBuilder builder = new StringBuilder("/");
         rel = q41.n(q41.l(new File(this.rootPath), builder), subPath);
      } else {
         final String sdCard = Environment.getExternalStorageDirectory().toString();
         rel = currentPath.replace(sdCard, "");
      }
      if (!rel.startsWith("/")) {
         rel = "/" + rel;
      }
      return rel.replaceAll("\\/\\/", "/");
   }
   
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri treeUri;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3 delivers a tree URI; it is stored under "ext_sdcard" in the
            // "settings" preferences and its permission is made persistable so access outlasts
            // this process.
            case 3:
                // A cancelled or failed pick leaves the stored URI and permissions untouched.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                treeUri = data.getData();
                if (treeUri != null) {
                    SharedPreferences prefs = this.context.getSharedPreferences("settings", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ext_sdcard", treeUri.toString()).apply();
                    this.getContentResolver().takePersistableUriPermission(treeUri, 3);
                }
                break;

            default:
                // From Android 11 the all-files access screen returns here: if access was granted
                // the start directory is loaded again (exceptions are swallowed), otherwise a
                // permission-denied dialog appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (requestCode == StorageHelper.MANAGE_STORAGE_REQUEST) {
                        if (Environment.isExternalStorageManager()) {
                            try {
                                this.loadDirectory(this.startPath);
                            } catch (Exception e) {
                            }
                        } else {
                            app.dialog.CreateItemDialog dialog = new app.dialog.CreateItemDialog(this, new ImportFileCallback(this), -1);
                            dialog.showPermissionDenied();
                        }
                    }
                }
                break;
        }
    }

   @Override
   public final void onBackPressed() {
       // currentPath must already be set, since its length is read before the null checks below;
       // onCreate always sets it.
       String currentPath = this.currentPath;
       
       if (currentPath.length() > 1 && currentPath.endsWith("/")) {
           this.currentPath = com.google.android.gms.internal.ads.q41.m(currentPath, 1, 0);
       }
       
       // Three outcomes: on the SD card at rootPath it leaves the SD card and loads defaultPath;
       // anywhere below a root it loads currentPath + "/..", e.g.
       // "/storage/emulated/0/Download/.."; on the internal storage root it closes the activity.
       // currentPath itself is not changed here.
       if (this.browsingSdCard || this.currentPath == null || this.currentPath.equals(this.storageRoot)) {
           if (this.browsingSdCard) {
               if (this.currentPath == null || this.currentPath.equals(this.rootPath)) {
                   this.browsingSdCard = false;
                   this.loadDirectory(this.defaultPath);
               } else {
                   this.loadDirectory(StorageHelper.ensureTrailingSlash(this.currentPath) + "..");
               }
           } else {
               this.closeActivity();
           }
       } else {
           this.loadDirectory(StorageHelper.ensureTrailingSlash(this.currentPath) + "..");
       }
       
   }
   
   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      try {
         // skipNextAd stays true until onResume resets it; CodedTask 18 runs on this thread's
         // Handler after 666 ms.
         AppState.skipNextAd = true;
         new Handler().postDelayed(new CodedTask(18, this), 666L);
      } catch (Exception e) {}
   }
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(de.melrario.powerftp.R.layout.activity_filelistactivity_local_explorer);
      // Resources and the "settings" preferences below come from the base context.
      this.context = this.getBaseContext();
      this.resources = this.context.getResources();
      Window window = this.getWindow();
      View decorView = window.getDecorView();
      StatusBarTinter tinter = new StatusBarTinter(this.context, decorView);
      tinter.apply();
      
      this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(de.melrario.powerftp.R.id.swiperefresh);
      this.fileList = (RecyclerView) this.findViewById(de.melrario.powerftp.R.id.remotelistview_ftp);
      this.pathText = (TextView) this.findViewById(de.melrario.powerftp.R.id.fileactivity_ftp_path);
      this.sizeText = (TextView) this.findViewById(de.melrario.powerftp.R.id.fileactivity_ftp_filessize);
      this.explorerLayout = (RelativeLayout) this.findViewById(de.melrario.powerftp.R.id.rl_local_explorer_activity);
      this.prefs = this.context.getSharedPreferences("settings", 0);
      
      this.simpleToolbarContainer = (AppBarLayout) this.findViewById(de.melrario.powerftp.R.id.simple_server_path_toolbar);
      this.advancedToolbarContainer = (CoordinatorLayout) this.findViewById(de.melrario.powerftp.R.id.advanced_server_path_toolbar);
      actionBarToolbar = (Toolbar) this.findViewById(de.melrario.powerftp.R.id.action_bar);
      actionBarToolbar.setVisibility(0);
      // The advanced path toolbar is shown and the simple one hidden, together with the FTP path
      // views further down.
      this.advancedToolbarContainer.setVisibility(0);
      this.simpleToolbarContainer.setVisibility(8);
      
      actionBarToolbar.setSubtitleTextAppearance(this, de.melrario.powerftp.R.style.ToolbarSubtitle);
      
      this.toolbarHelper = new ToolbarHelper(this);
      this.setSupportActionBar((Toolbar) this.toolbarHelper.toolbar);
      this.getSupportActionBar().show();
      this.getSupportActionBar().setElevation(0.0f);
      
      View serverPath = this.findViewById(de.melrario.powerftp.R.id.toolbar_ftp);
      serverPath.setVisibility(8);
      LinearLayout pathLayout = (LinearLayout) this.findViewById(de.melrario.powerftp.R.id.ll_path);
      pathLayout.setVisibility(8);
      
      RelativeLayout refreshProgress = (RelativeLayout) this.findViewById(de.melrario.powerftp.R.id.toolbar_local_window_progress_bar_rl2);
      
      actionBarToolbar.setTitle(de.melrario.powerftp.R.string.import_title);
      this.defaultPath = Environment.getExternalStorageDirectory().toString();
      
      AppState2.getInstance();
      
      SharedPreferences.Editor editor = this.prefs.edit();
      int sortMode = this.prefs.getInt("local_sort_mode", 0);
      boolean ascending = this.prefs.getBoolean("local_sort_ascending", true);
      boolean folderFirst = this.prefs.getBoolean("local_sort_mode_folder_first", true);
      
      StorageHelper.sdCardGranted = this.prefs.getBoolean("show_hidden_files_local", false);
      
      actionBarToolbar.setSubtitle(this.resources.getString(de.melrario.powerftp.R.string.navigation_local_import));
      String externalDir = Environment.getExternalStorageDirectory().toString();
      this.startPath = externalDir;
      boolean saveLastDir = this.prefs.getBoolean("save_last_local_dir", true);
      
      Intent intent = this.getIntent();
      // Start directory precedence: the "localpath" extra, then the remembered "last_local_dir"
      // when "save_last_local_dir" is on (default true), then the storage root; a remembered
      // directory that no longer exists shows an error toast and falls back to the root.
      if (intent.getStringExtra("localpath") != null) {
         this.startPath = getIntent().getStringExtra("localpath");
      } else if (saveLastDir && !TextUtils.isEmpty(this.prefs.getString("last_local_dir", this.startPath))) {
         this.startPath = this.prefs.getString("last_local_dir", this.startPath);
         
         try {
            File dir = new File(this.startPath);
            if (dir.exists() && dir.isDirectory()) {
               Log.i("PowerFTP", "User defined path: " + this.startPath);
            } else {
               String errorMsg = "No such local directory:\n" + this.startPath;
               UiThread.runOnUiThread(new ErrorToast(this, errorMsg, 1));
               this.startPath = Environment.getExternalStorageDirectory().toString();
            }
         } catch (Exception e) {
            this.startPath = Environment.getExternalStorageDirectory().toString();
         }
      } else {
         this.startPath = Environment.getExternalStorageDirectory().toString();
      }
      
      // Unlike loadDirectory this runs for any length, so a start path of "/" is also passed to
      // q41.m.
      if (this.startPath.endsWith(File.separator)) {
         this.startPath = com.google.android.gms.internal.ads.q41.m(this.startPath, 1, 0);
      }
      
      // The escaped replacement "\\/" writes a single "/", so "//" pairs collapse as in
      // loadDirectory.
      this.startPath = this.startPath.replaceAll("\\/\\/", "\\/");
      this.currentPath = this.startPath;
      this.storageRoot = Environment.getExternalStorageDirectory().toString();
      
      // A directory saved by onSaveInstanceState overrides every earlier choice; it skips the
      // existence check above, which is why the directory is checked again before the first load.
      if (savedInstanceState != null) {
         String savedPath = savedInstanceState.getString("current_local_dir");
         if (!TextUtils.isEmpty(savedPath)) {
            this.startPath = savedPath;
            this.currentPath = savedPath;
         }
      }
      
      // Compared case-insensitively; any other start directory marks the start as custom.
      if (!Environment.getExternalStorageDirectory().toString().equalsIgnoreCase(this.startPath)) {
         this.customStartPath = true;
         this.rootPathSet = true;
      }
      
      this.pendingPath = this.startPath;
      this.currentDir = new File(this.storageRoot);
      
      // storageVolumes and storageDirs point to the same list; its first entry becomes rootPath
      // and is also published to AppState2 as sdCardRoot.
      this.storageDirs = StorageHelper.getExternalStorageFiles(this.context);
      this.storageVolumes = this.storageDirs;
      if (this.storageDirs.size() > 0) {
         this.rootPath = ((File) this.storageDirs.get(0)).getAbsolutePath();
         AppState2.getInstance().sdCardRoot = ((File) this.storageDirs.get(0)).getAbsolutePath();
      }
      
      File initialDir = new File(this.currentPath);
      // A directory that is missing, or is a file, shows a "No such file" toast and loads
      // defaultPath instead.
      if (initialDir.exists() && initialDir.isDirectory()) {
         this.loadDirectory(this.currentPath);
      } else {
         String errorMsg = "No such file: " + this.currentPath;
         UiThread.runOnUiThread(new ErrorToast(this, errorMsg, 1));
         this.loadDirectory(this.defaultPath);
      }
      
      this.swipeRefresh.setOnRefreshListener(new ImportFileCallback(this));
      // activity and hostContext are assigned only after the first loadDirectory call above has
      // been made.
      this.activity = this;
      this.hostContext = this;
      pathLayout.setOnClickListener(new ButtonClickListener(15, this));
      
      try {
         this.getWindow().setBackgroundDrawableResource(de.melrario.powerftp.R.drawable.navigation_drawer_bg);
      } catch (Exception e) {}
      
      // Results of this request come back through onRequestPermissionsResult or onActivityResult,
      // which load startPath again once access is granted.
      StorageHelper.requestStorageAccess(this);
      
      this.refreshTask = new Callback(10, this);
      this.backTask = new UiTask(8, this);
   }
   
   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // MenuBuilder is AppCompat's own menu class; forcing optional icons visible shows icons on
      // overflow items too.
      if (menu instanceof MenuBuilder) {
         MenuBuilder builder = (MenuBuilder) menu;
         builder.setOptionalIconsVisible(true);
      }
      
      this.getMenuInflater().inflate(de.melrario.powerftp.R.menu.menu_activity_import, menu);
      return true;
   }
   
   @Override
   public final void onDestroy() {
      super.onDestroy();
   }
   
   /**
    * Any Uri posted on the EventBus is delivered on the main thread; its value is ignored and the
    * current directory is reloaded.
    */
   @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
   public void onEvent(Uri eventData) {
      this.loadDirectory(this.currentPath);
   }
   
   @Override
   public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
      // Only directories react: entries is cleared first, so a directory whose listFiles returns
      // null leaves it empty and returns without notifying the adapter; otherwise it is refilled
      // with the children and the adapter redraws.
      java.util.ArrayList entriesList = this.entries;
      File dirHandle = (File) entriesList.get(position);
      if (dirHandle.isDirectory()) {
         dirHandle = (File) this.entries.get(position);
         this.currentDir = dirHandle;
         this.entries.clear();
         dirHandle = this.currentDir;
         if (dirHandle.listFiles() == null) {
            return;
         }
         
         File[] localFiles = this.currentDir.listFiles();
         for (File file : localFiles) {
            java.util.ArrayList destList = this.entries;
            destList.add(file);
         }
         
         this.adapter.notifyDataSetChanged();
      }
   }
   
   @Override
   public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
      // Long-pressing Back (key code 4) closes the activity at once instead of climbing
      // directories.
      if (keyCode == 4) {
         this.closeActivity();
         return true;
      }
      
      return super.onKeyLongPress(keyCode, event);
   }
   
   @Override
   public final boolean onMenuOpened(int featureId, Menu menu) {
       if (adapter == null) return super.onMenuOpened(featureId, menu);
       return super.onMenuOpened(featureId, menu);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Without an adapter it records an exception with a single hand-built stack frame to
      // Crashlytics, ignoring failures there, and shows a toast.
      if (adapter == null) {
         StackTraceElement[] stack = new StackTraceElement[1];
         Throwable throwable = new Exception();
         StackTraceElement element = new StackTraceElement(getClass().getSimpleName(), "onOptionsItemSelected", "ActivityImportFile", 1591);
         stack[0] = element;
         throwable.setStackTrace(stack);
         
         try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
         } catch (Exception e) {}
         
         this.showToast("There are no file selected");
         return super.onOptionsItemSelected(item);
      }
      
      int id = item.getItemId();
      
      if (id == de.melrario.powerftp.R.id.menu_select) {
         // Exactly one selected item is required; zero or several selections show the "select an
         // item" toast and still consume the click.
         int count = this.selectedPositions.size();
         
         if (count == 1) {
            Integer position = (Integer) this.selectedPositions.get(0);
            File file = this.adapter.getFile(position);
            
            // The suffix test is case-sensitive, so "data.JSON" is rejected, and an empty file
            // fails the length test.
            if (file.isFile() && file.getName().endsWith(".json") && file.length() > 0) {
               DebugLog.trace();
               ImportFileEvent event = new ImportFileEvent();
               String absolutePath = file.getAbsolutePath();
               event.path = absolutePath;
               
               EventBus eventBus = EventBus.getDefault();
               // The event is posted before finish, so it carries the path on the default bus
               // while this activity is still alive.
               eventBus.post(event);
               this.finish();
            } else {
               Toast toast = Toast.makeText(this.context, "Please select a json file.", 1);
               toast.show();
            }
            return true;
         }
         String message = this.resources.getString(de.melrario.powerftp.R.string.menu_activity_ftp_select_an_item);
         Toast toast = Toast.makeText(this.context, message, 1);
         toast.show();
         return true;
      }
      // Close finishes the activity; like other ids it then falls through to the superclass.
      if (id == de.melrario.powerftp.R.id.menu_close) {
         this.finish();
      }
      
      return super.onOptionsItemSelected(item);
   }
   
   @Override
   public final void onPause() {
      super.onPause();
   }
   
   @Override
   public final boolean onPrepareOptionsMenu(Menu menu) {
      // Touch listeners on the breadcrumb bar are attached again each time the menu is prepared; a
      // failed cast or missing holder is ignored.
      try {
         ((BreadcrumbBar) this.toolbarHelper.holder).attachTouchListeners();
      } catch (Exception e) {}
      
      return super.onPrepareOptionsMenu(menu);
   }
   
   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
      super.onRequestPermissionsResult(requestCode, permissions, results);
      
      // Only READ_EXTERNAL_STORAGE is acted on: granted (0) loads startPath, refused shows the
      // permission-denied dialog with an ImportPathCallback in mode 1.
      if (requestCode == StorageHelper.PERMISSION_REQUEST) {
         for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            int result = results[i];
            String readExternal = "android.permission.READ_EXTERNAL_STORAGE";
            
            if (permission.equals(readExternal)) {
               if (result == 0) {
                  this.loadDirectory(this.startPath);
               } else {
                  app.dialog.CreateItemDialog dialog = new app.dialog.CreateItemDialog(this, new ImportPathCallback(this, 1), -1);
                  dialog.showPermissionDenied();
               }
            }
            
            String writeExternal = "android.permission.WRITE_EXTERNAL_STORAGE";
            permission.equals(writeExternal);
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
      // Ends the ad skip set in onConfigurationChanged.
      AppState.skipNextAd = false;
   }
   
   @Override
   public final void onSaveInstanceState(Bundle outState) {
      // Stored under the key onCreate reads back, so rotation or process recreation reopens the
      // same directory.
      outState.putString("current_local_dir", this.currentPath);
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
}
