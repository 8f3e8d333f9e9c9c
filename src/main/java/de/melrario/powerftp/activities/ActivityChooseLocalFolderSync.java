/*
 * Lets the user pick a local folder for syncing, leaves the chosen path in the shared AppState2
 * instance and closes. The browsing works like the host folder picker: onCreate gathers the
 * non-"emulated" storage volumes and lists the external storage root. listDirectory rebuilds the
 * list and adapter for each folder, and currentPath and selectedIndex carry the state that the
 * select item and back navigation use. isInStorageRoot is package-wide and static, so the host
 * folder picker uses it as well.
 */
package de.melrario.powerftp.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppState2;
import app.util.BaseActivity;

import app.adapters.FolderListAdapter;

import app.actions.Callback;

import filesort.FileComparator;

import app.dialog.CreateItemDialog;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import androidx.appcompat.view.menu.MenuBuilder;

import app.ui.clicks.FavoritesItemClickListener;
import app.ui.clicks.ActivityConstants;

import actions.PathTask;

import app.explorer.ItemLongClickListener;

import app.storage.StorageDirectory;
import app.storage.StorageVolumeHelper;
import app.storage.UiThread;

import de.melrario.powerftp.R;

public class ActivityChooseLocalFolderSync extends BaseActivity {
    public ListView fileListView;
    public FolderListAdapter fileAdapter;
    public int selectedIndex = -1;
    public String currentPath;
    /**
     * The chosen folder, which is also written to AppState2's syncLocalPath when select is
     * pressed.
     */
    public String selectedPath;
    public String externalStorageDir;
    public String rootPath;
    public ArrayList<File> storageRoots;
    public TextView pathTextView;
    public Context baseContext;
    public Resources resources;
    public Toolbar toolbar;
    public ActivityChooseLocalFolderSync self;
    public String selectedDirName;
    /**
     * While false, the storage volumes are listed whenever the external storage root is shown.
     */
    public boolean showStorageRoots = false;
    public String previousPath = null;
    public static final int DEFAULT_ZERO = 0;

    static {
        int mode = ActivityConstants.DEFAULT_MODE;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_choose_local_folder, menu);
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new_dir) {

            new CreateItemDialog(self, new Callback(8, this), 0).showNewFolderDialog();

            return true;
        }
        if (item.getItemId() == R.id.menu_dir_select) {
            // As in the host picker, an index of -1 or out of range throws and falls back to
            // currentPath. A storage volume row gives its own absolute path, and any other row is
            // joined to currentPath with one separator.
            try {

                selectedDirName = ((File) (fileAdapter.items.get(selectedIndex)))
                        .getName();

                if (storageRoots.contains(fileAdapter.items.get(selectedIndex))) {
                    selectedPath = ((File) (fileAdapter.items
                            .get(selectedIndex))).getAbsolutePath();
                } else if (!currentPath.endsWith(File.separator)) {
                    selectedPath = (currentPath + File.separator)
                            + selectedDirName;
                } else {
                    selectedPath = currentPath + selectedDirName;
                }

            } catch (Exception e) {
                selectedPath = currentPath;
            }
            // The result goes into the shared AppState2 instance, not into an activity result, and
            // the screen then finishes.
            AppState2.getInstance().syncLocalPath = selectedPath;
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
        selectedIndex = -1;

        // Going up: "/storage/emulated/0/DCIM/.." first becomes "/storage/emulated/0/DCIM", then
        // "/storage/emulated/0".
        if (path.endsWith("/..")) {
            // remove the /.. from the path.
            currentPath = path.replace("/..", "");

            // remove the sub-directory from the path.
            try {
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

        // A null listFiles, because the path is missing or unreadable, leaves only the volume rows
        // and the ".." row.
        if ((dir.listFiles() != null) && (dir.listFiles().length > 0)) {

            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    listData.add(file);
                }
            }

        }

        Comparator<File> comparator = new FileComparator(0, true, true);
        Collections.sort(listData, comparator);

        // Volumes are inserted one at a time at index 0, ahead of the sorted folders, so they end
        // up in reverse order.
        if (!showStorageRoots && externalStorageDir.equals(currentPath)) {

            for (File file : (ArrayList<File>) storageRoots) {
                if (file.isDirectory()) {
                    listData.add(0, file);
                    AppState2.getInstance().summary = file
                            .getAbsolutePath();
                }
            }
        }

        // The index counts the ".." row put in front below, and it is set on the previous adapter.
        // The first call, which has no adapter yet, only works because dirToHil is null.
        for (int i_color = 0, max = listData.size(); i_color < max; i_color++) {

            if (dirToHil != null) {

                if (dirToHil.equals(((File) (listData.get(i_color))).getName())) {
                    // No ".." row is added at the root, so the index stays as it is there;
                    // elsewhere it moves down one row. Example: "Rock" at sorted index 2 under a
                    // subfolder becomes row 3.
                    selectedIndex = currentPath.equalsIgnoreCase(rootPath) ? i_color
                            : i_color + 1;
                    fileAdapter.selectedPosition = selectedIndex;
                }
            }
        }

        if (!currentPath.equalsIgnoreCase(rootPath)) {
            listData.add(0, new File(".."));
        }

        pathTextView.setText(currentPath);

        fileAdapter = new FolderListAdapter(ActivityChooseLocalFolderSync.this,
                listData);

        fileListView.setAdapter(fileAdapter);

        fileAdapter.notifyDataSetChanged();

        // Sets the highlight on the adapter that was just created.
        if (selectedIndex != -1) {
            fileAdapter.selectedPosition = selectedIndex;
        } else {
            fileAdapter.selectedPosition = -1;
        }

    }

    /**
     * True when path is one of the roots or lies below one. Adding the separator stops
     * "/storage/AB" from matching "/storage/ABC". An empty list gives false, and path must not be
     * null.
     */
    static boolean isInStorageRoot(ArrayList<File> storageRoots, String path) {
        for (File root : storageRoots) {
            String rp = root.getAbsolutePath();
            if (path.equals(rp) || path.startsWith(rp + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /** Leaves the picker the way the base screen does on back. */
    public final void handleBack() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // A null currentPath, or one of one character or less, makes back do nothing at all.
        if ((currentPath != null) && (currentPath.length() > 1)) {

            // There is no catch here. If currentPath has no "/", lastIndexOf gives -1 and
            // substring throws.
            String removeString = (currentPath.substring(currentPath
                    .lastIndexOf("/")));

            String parentPath = currentPath.substring(0,
                    currentPath.length() - removeString.length());

            // Above the root or a storage volume, handleBack runs. Otherwise task 14 goes to the
            // parent path on the UI thread.
            if (parentPath.length() >= rootPath.length() || isInStorageRoot(storageRoots, parentPath)) {
                // This branch runs when the parent is at least as long as the root or lies in a
                // storage volume: a PathTask with code 14 and the parent path is posted to the UI
                // thread. Only a parent outside both leaves the screen through handleBack.
                PathTask ta = new PathTask(this, 14, parentPath);
                UiThread.post(ta);
            } else {
                handleBack();
            }
        }
    }

    @Override
    public final void onCreate(Bundle arg0) {

        super.onCreate(arg0);

        setContentView(R.layout.activity_filelistactivity_choose_local);

        baseContext = getBaseContext();
        resources = baseContext.getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar_choose_local);

        // This screen hides the ad placeholder from the shared layout.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewPlaceHolder);
        adLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(R.string.app_name);
        toolbar.setSubtitle(
                resources.getString(R.string.menu_activity_choose_local_folder_new_dir_subtitle)
        );

        fileListView = (ListView) findViewById(R.id.remotelistview_local);
        pathTextView = (TextView) findViewById(R.id.fileactivity_ftp_path);

        pathTextView = (TextView) findViewById(R.id.fileactivity_ftp_path);

        FavoritesItemClickListener clickListener = new FavoritesItemClickListener(
                this);

        fileListView.setOnItemClickListener(clickListener);

        ItemLongClickListener listener = new ItemLongClickListener(this);
        fileListView.setOnItemLongClickListener(listener);

        // rootPath and externalStorageDir are the same path, so the volume rows appear only at the
        // root.
        rootPath = Environment.getExternalStorageDirectory().toString();

        externalStorageDir = Environment.getExternalStorageDirectory()
                .toString();

        storageRoots = new ArrayList();

        StorageVolumeHelper volumeHelper = new StorageVolumeHelper(
                baseContext);
        ArrayList<StorageDirectory> volumes;
        synchronized (volumeHelper) {
            volumes = volumeHelper.getVolumes();
        }
        // Volumes whose path contains "emulated" are left out, as in the host picker.
        for (int i = 0; i < volumes.size(); i++) {
            if (!volumes.get(i).path.contains("emulated")) {
                storageRoots.add(new File(volumes.get(i)
                        .path));
            }
        }

        for (int i = 0, max = storageRoots.size(); i < max; i++) {

        }

        self = this;

        // storageRoots must be filled before this first listing, because listDirectory reads it at
        // the root.
        listDirectory(rootPath, null);
        Environment.getExternalStorageDirectory();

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
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
