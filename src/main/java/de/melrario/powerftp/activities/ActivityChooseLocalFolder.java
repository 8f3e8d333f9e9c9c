/*
 * Lets the user pick a local folder for a host that is being added or edited, then reopens the
 * host form with that folder as localDir. onCreate finds the extra storage volumes, lists the
 * external storage root and copies the host form's values out of the launching intent.
 * listDirectory rebuilds the list and a new adapter for each folder visited, and it keeps
 * currentPath and selectedIndex up to date. The select menu item and onBackPressed read those two
 * fields. The host values are sent back to the host form unchanged, apart from localDir.
 */
package de.melrario.powerftp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.util.AppState2;
import app.util.BaseActivity;
import app.util.StorageHelper;

import app.support.DialogOkListener;

import app.adapters.FolderListAdapter;

import app.tasks3.CodedTask;

import filesort.FileComparator;

import app.dialog.CreateItemDialog;


import app.crashreport.StatusBarTinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import androidx.appcompat.view.menu.MenuBuilder;

import app.ui.clicks.FavoritesItemClickListener;
import app.ui.clicks.ActivityConstants;

import app.listeners.UiTask;

import app.ssh.Callback;

import app.explorer.ItemLongClickListener;

import app.storage.StorageDirectory;
import app.storage.StorageVolumeHelper;
import app.storage.UiThread;

import de.melrario.powerftp.R;

public class ActivityChooseLocalFolder extends BaseActivity {

    public ListView fileListView;
    public FolderListAdapter fileAdapter;
    /** The same adapter, under the name the folder navigation task uses; both are set together. */
    public FolderListAdapter adapter;
    /**
     * Row of the highlighted folder in the current list, counting a ".." row when one is shown, or
     * -1 when no row is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * Absolute path of the folder being listed, which listDirectory sets.
     */
    public String currentPath;
    public String externalStorageDir;
    public String rootPath;
    /**
     * Storage volumes whose path does not contain "emulated". They are listed beside the root's
     * own folders and can be used as targets for back navigation.
     */
    public ArrayList<File> storageRoots;
    public TextView pathTextView;
    public Context baseContext;
    public Menu optionsMenu;
    public Resources resources;
    public Toolbar toolbar;
    public ActivityChooseLocalFolder self;
    public String selectedDirName;

    /**
     * Set from the intent only when all required host extras are present; otherwise it keeps the
     * int default 0. A value other than -1 sends the user to the edit form instead of the add
     * form.
     */
    public int hostId;
    public int savedHostId;
    public String host;
    public String username;
    public String port;
    public int typeSpinnerPosition;
    public String password;
    public String localDir;
    public String description;
    public String remoteDir;
    public String encoding;
    public int authSpinnerPosition = -1;

    /**
     * While false, the storage volumes are added to the list whenever the external storage root is
     * shown.
     */
    public boolean showStorageRoots = false;
    public String previousPath = null;
    public String parentPath = null;
    /**
     * Start index for the loop over permission results.
     */
    public static final int DEFAULT_ZERO = 0;

    static {
        int mode = ActivityConstants.DEFAULT_MODE;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // On a MenuBuilder this makes the icons show for items in the overflow menu too.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_choose_local_folder, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts the same as back, so it moves up one folder instead of
        // leaving the screen straight away.
        onBackPressed();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new_dir) {

            new CreateItemDialog(self, new UiTask(5, this), 0).showNewFolderDialog();

            return true;
        }

        // Picks the highlighted folder, or the folder being shown when no row is highlighted, and
        // hands it to the host form.
        if (item.getItemId() == R.id.menu_dir_select) {

            // retrieve the file object of the
            // selected item from the adapter's
            // data set.

            try {

                // When selectedIndex is -1 or out of range, get throws and the catch sets localDir
                // to currentPath. So pressing select with nothing highlighted picks the folder
                // being shown.
                selectedDirName = ((File) (fileAdapter.items
                        .get(selectedIndex))).getName();

                // Storage volume rows are full paths in their own right, not children of
                // currentPath, so their absolute path is used as it is.
                if (storageRoots.contains(fileAdapter.items.get(selectedIndex))) {
                    localDir = ((File) (fileAdapter.items
                            .get(selectedIndex))).getAbsolutePath();
                } else if (!currentPath.endsWith(File.separator)) {
                    localDir = (currentPath + File.separator)
                            + selectedDirName;
                } else {
                    localDir = currentPath + selectedDirName;
                }

            } catch (Exception e) {
                localDir = currentPath;
            }

            Intent intent;

            intent = new Intent(baseContext, ActivityAddHost.class);

            // Opens the edit form for a known host id and the add form otherwise.
            if (hostId != -1) {
                intent = new Intent(baseContext, ActivityEditHost.class);
            }

            // Every host form value goes back with the intent so the form can restore what the
            // user had typed; only localDir may differ from what came in.
            intent.putExtra("_id", hostId);

            intent.putExtra("saved_id", savedHostId);

            intent.putExtra("host", host);

            intent.putExtra("username", username);

            intent.putExtra("password", password);

            intent.putExtra("port", port);

            intent.putExtra("typeSpinnerPosition", typeSpinnerPosition);

            intent.putExtra("localDir", localDir);

            intent.putExtra("description", description);

            intent.putExtra("remoteDir", remoteDir);

            intent.putExtra("encoding", encoding);

            intent.putExtra("auth_spinner_position", authSpinnerPosition);

            startActivity(intent);

            // Finishes the picker so it does not stay on the back stack behind the form.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called before the options menu will be displayed, thus this is a good
     * place to enable and disable menu items.
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * this method displays the contents of the directory at the specified path
     * in the ListView
     *
     * @param path     the path to the directory to display
     * @param dirToHil name of the sub-directory to highlight, or null
     */
    public final void listDirectory(String path, String dirToHil) {
        // The highlight is cleared first, so a path with no matching dirToHil ends up with no
        // highlighted row.
        selectedIndex = -1;

        // A path ending in "/.." means go up one level. Example: "/storage/emulated/0/Music/.."
        // loses "/.." to become "/storage/emulated/0/Music", then everything from the last "/"
        // onward is cut, leaving "/storage/emulated/0". replace removes every "/.." in the path,
        // not only the last one.
        if (path.endsWith("/..")) {
            // remove the /.. from the path.
            currentPath = path.replace("/..", "");

            // remove the sub-directory from the path.
            try {
                // If no "/" is left, lastIndexOf gives -1 and substring throws. The trace is
                // printed and currentPath keeps the value it had with "/.." removed.
                String removeString = (currentPath.substring(currentPath
                        .lastIndexOf("/")));
                currentPath = currentPath.substring(0,
                        currentPath.length() - removeString.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentPath = path;
        }

        // create a list to house the sub-directories.
        ArrayList listData = new ArrayList();

        // open up a File based on the passed in path string
        File dir = new File(currentPath);

        // listFiles returns null when the path is not a readable directory. In that case the list
        // holds only the storage volumes and the ".." row, where these apply.
        if ((dir.listFiles() != null) && (dir.listFiles().length > 0)) {

            for (File file : dir.listFiles()) {
                // Only subfolders are listed; plain files are left out because only a folder can
                // be chosen.
                if (file.isDirectory()) {
                    listData.add(file);
                }
            }

        }

        Comparator<File> comparator = new FileComparator(0, true, true);
        Collections.sort(listData, comparator);

        // Other storage volumes appear only at the top level, ahead of the sorted folders. Each is
        // put at index 0, so they end up in reverse order, and summary keeps the last one
        // added.
        if (!showStorageRoots && externalStorageDir.equals(currentPath)) {
            for (File file : (ArrayList<File>) storageRoots) {
                if (file.isDirectory()) {
                    listData.add(0, file);
                    AppState2.getInstance().summary = file
                            .getAbsolutePath();
                }
            }
        }

        if (optionsMenu != null && optionsMenu.getItem(1) != null) {
        }

        // The highlight index is found before ".." is added, so it moves one row down when a ".."
        // row is added below. It also runs before the new adapter is created, so it sets
        // selectedPosition on the old adapter, which is null on the first call.
        for (int i_color = 0, max = listData.size(); i_color < max; i_color++) {

            if (dirToHil != null) {

                if (dirToHil.equals(((File) (listData.get(i_color))).getName())) {
                    selectedIndex = i_color;
                    fileAdapter.selectedPosition = selectedIndex;
                }

            }
        }

        // Every folder except the root gets a ".." row at index 0, named "..". The root check
        // ignores case.
        if (!currentPath.equalsIgnoreCase(rootPath)) {
            listData.add(0, new File(".."));
            // Moves the highlight down one row to match the ".." row inserted above it. Example:
            // "Music" found at sorted index 2 ends up at row 3.
            if (selectedIndex != -1) selectedIndex++;
        }

        // Shows the folder being listed, so the user can see which folder select will use when
        // nothing is highlighted.
        pathTextView.setText(currentPath);

        // this is the adapter that is applied to our
        // ListView.

        fileAdapter = new FolderListAdapter(ActivityChooseLocalFolder.this,
                listData);

        adapter = fileAdapter;
        fileListView.setAdapter(fileAdapter);

        fileAdapter.notifyDataSetChanged();

        // The highlight is set again on the new adapter, because the loop above set it on the
        // previous one.
        if (selectedIndex != -1) {
            fileAdapter.selectedPosition = selectedIndex;
        } else {
            fileAdapter.selectedPosition = -1;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result of the all-files access settings screen. Only Android 11 or later with access
        // granted lists the root again; older versions, and a denial, show the manage-storage
        // dialog instead.
        if (requestCode == StorageHelper.MANAGE_STORAGE_REQUEST) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Environment.isExternalStorageManager()) {
                try {
                    // Any exception from listing is ignored, so the screen keeps its current list.
                    listDirectory(rootPath, null);
                } catch (Exception e) {
                }

            } else {
                //permission not granted
                new CreateItemDialog(
                        self,
                        (new DialogOkListener(8, this)),
                        -1).showManageStorageDialog();

            }

        }

    }

    @Override
    public final void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_filelistactivity_choose_local);

        baseContext = getBaseContext();
        resources = baseContext.getResources();

        // Volumes whose path contains "emulated" are left out; each other volume becomes a File in
        // storageRoots.
        storageRoots = new ArrayList();

        StorageVolumeHelper volumeHelper = new StorageVolumeHelper(
                baseContext);
        ArrayList<StorageDirectory> volumes;
        synchronized (volumeHelper) {
            volumes = volumeHelper.getVolumes();
        }
        for (int i = 0; i < volumes.size(); i++) {
            if (!volumes.get(i).path.contains("emulated")) {
                storageRoots.add(new File(volumes.get(i)
                        .path));
            }
        }

        for (int i = 0, max = storageRoots.size(); i < max; i++) {
        }

        final View decorView = getWindow().getDecorView();
        // Applies the status bar tint to the window's decor view.
        StatusBarTinter tinter = new StatusBarTinter(baseContext,
                decorView);
        tinter.apply();

        toolbar = (Toolbar) findViewById(R.id.toolbar_choose_local);
        // self must be set before the click listeners and dialogs below are given it.
        self = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(R.string.app_name);
        toolbar.setSubtitle(
                resources.getString(R.string.menu_activity_choose_local_folder_new_dir_subtitle)
        );

        fileListView = (ListView) findViewById(R.id.remotelistview_local);
        pathTextView = (TextView) findViewById(R.id.fileactivity_ftp_path);

        FavoritesItemClickListener clickListener = new FavoritesItemClickListener(
                self);

        fileListView.setOnItemClickListener(clickListener);

        ItemLongClickListener listener = new ItemLongClickListener(
                self);
        fileListView.setOnItemLongClickListener(listener);

        // The root and the folder that shows the storage volumes are the same path, so the volumes
        // appear only at the top level.
        rootPath = externalStorageDir = Environment
                .getExternalStorageDirectory().toString();

        // The root is listed before the intent is read; the host values are needed only when
        // leaving.
        this.listDirectory(rootPath, null);

        if (this.getIntent() != null) {

            // The host values are copied only when host, username, port, password and a type
            // position are all present. Otherwise every host field keeps its default: null, 0, or
            // -1 for authSpinnerPosition.
            if (this.getIntent().getStringExtra("host") != null
                    && this.getIntent().getStringExtra("username") != null
                    && this.getIntent().getStringExtra("port") != null
                    && this.getIntent().getIntExtra("typeSpinnerPosition", -1) != -1
                    && this.getIntent().getStringExtra("password") != null) {

                hostId = this.getIntent().getIntExtra("_id", -1);

                savedHostId = this.getIntent().getIntExtra("saved_id", -1);

                // A saved id, when one is present, takes the place of _id as the host id.
                if (savedHostId != -1) {
                    hostId = savedHostId;
                }

                host = this.getIntent().getStringExtra("host");
                username = this.getIntent().getStringExtra("username");
                port = this.getIntent().getStringExtra("port");
                typeSpinnerPosition = this.getIntent().getIntExtra(
                        "typeSpinnerPosition", -1);
                password = this.getIntent().getStringExtra("password");
                localDir = this.getIntent().getStringExtra("localDir");
                description = this.getIntent().getStringExtra("description");
                remoteDir = this.getIntent().getStringExtra("remoteDir");
                encoding = this.getIntent().getStringExtra("encoding");
                authSpinnerPosition = this.getIntent().getIntExtra("auth_spinner_position", -1);

            }
        }

        // Asks for storage access. The answer comes back in onActivityResult or
        // onRequestPermissionsResult, and both list the root again once access is granted.
        StorageHelper.requestStorageAccess(self);

    }

    /** Leaves the picker the way the base screen does on back. */
    public final void handleBack() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {

        try {
            // The parent is found by cutting currentPath at its last "/". For example,
            // "/storage/emulated/0/Music" gives "/storage/emulated/0".
            String removeString = (currentPath.substring(currentPath
                    .lastIndexOf("/")));

            parentPath = currentPath.substring(0,
                    currentPath.length() - removeString.length());

        } catch (Exception e2) {
            // A null currentPath, or one with no "/", throws above; the parent then falls back to
            // the root.
            parentPath = rootPath;
        }


        // As long as the parent is not shorter than the root, or lies in a storage volume, coded
        // task 11 is posted on the UI thread. Otherwise the host screen reopens with localDir
        // unchanged. handleBack then runs only in that second case.
        if (parentPath.length() >= rootPath.length() || ActivityChooseLocalFolderSync.isInStorageRoot(storageRoots, parentPath)) {
            CodedTask codedTask = new CodedTask(11, this);
            UiThread.post(codedTask);
            // Returning here skips the handleBack call at the end, so this screen stays open.
            return;
        } else {
            Intent returnIntent = null;
            //set result that will be passed to previous activity
            returnIntent = new Intent(baseContext, ActivityAddHost.class);

            if (hostId != -1) {
                returnIntent = new Intent(baseContext, ActivityEditHost.class);
            }

            returnIntent.putExtra("_id", hostId);

            returnIntent.putExtra("saved_id", savedHostId);

            returnIntent.putExtra("host", host);

            returnIntent.putExtra("username", username);

            returnIntent.putExtra("password", password);

            returnIntent.putExtra("port", port);

            returnIntent.putExtra("typeSpinnerPosition", typeSpinnerPosition);

            returnIntent.putExtra("localDir", localDir);

            returnIntent.putExtra("description", description);

            returnIntent.putExtra("remoteDir", remoteDir);

            returnIntent.putExtra("encoding", encoding);

            returnIntent.putExtra("auth_spinner_position", authSpinnerPosition);

            startActivity(returnIntent);

            finish();
        }
        // Reached only after the host form has been started and finish called; it then runs the
        // base class's back handling.
        handleBack();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults
        );

        // Only the READ_EXTERNAL_STORAGE result does anything. A grant lists the root again and a
        // denial shows the permission dialog. The loop expects grantResults to be as long as
        // permissions.
        if (requestCode == StorageHelper.PERMISSION_REQUEST) {
            for (int i = DEFAULT_ZERO; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        listDirectory(rootPath, null);
                    } else {
                        new CreateItemDialog(this,
                                new Callback(4, this), -1
                        ).showPermissionDialog();
                    }
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                }
            }
        }
    }
}
