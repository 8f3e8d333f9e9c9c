/*
 * Handles touch input for the local file browser: taps, long taps, pull-to-refresh, speed-dial
 * actions and storage-access results all act on the shared state of one LocalExplorerActivity. A
 * long tap toggles an entry in the selection and moves the selection anchor selectedIndex. Once
 * something is selected, a plain tap extends or shrinks the selection from that anchor instead of
 * navigating. Without a selection, a tap on a directory or on the parent entry computes
 * pendingPath and loads it, and a tap on a plain file opens it. The toolbar subtitle is kept in
 * step with the selection count.
 */
package app.explorer;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;

import java.io.File;

import app.util.AppState2;
import app.util.StorageHelper;

import app.dialog.CreateItemDialog;
import app.net.FileOpener;
import app.selection.SelectRangeRunnable;
import listeners.ClickListener;
import listeners.ItemClickListener;
import listeners.ItemSelectionListener;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.storage.UiThread;

public final class LocalExplorerCallbacks implements ClickListener, ItemSelectionListener, SpeedDialView.OnActionSelectedListener, SwipeRefreshLayout.OnRefreshListener, ItemClickListener {
    /**
     * All the state this class touches lives on this activity; the class keeps none of its own.
     */
    public final LocalExplorerActivity activity;

    public LocalExplorerCallbacks(LocalExplorerActivity context) {
        this.activity = context;
    }

    @Override
    public void onItemLongClick(int i) {
        // A long tap does nothing on entries for which q41.y(file, "..") holds, or on the entry
        // whose absolute path equals AppState2's rootPath ignoring case.
        if (!q41.y((File) this.activity.fileAdapter.files.get(i), "..") && !AppState2.getInstance().rootPath.equalsIgnoreCase(((File) this.activity.fileAdapter.files.get(i)).getAbsolutePath())) {
            // Makes selectedItems the same list object as the adapter's selectedPositions, so
            // every add or remove below also changes what the adapter draws.
            this.activity.selectedItems = this.activity.fileAdapter.selectedPositions;
            // Boxing the index makes remove() below call List.remove(Object), which removes the
            // value i; with a plain int it would remove whatever sits at position i.
            Integer num = new Integer(i);
            if (this.activity.selectedItems.contains(num)) {
                this.activity.selectedItems.remove(num);
                try {
                    // After a deselect, the anchor falls back to the last remaining index in the
                    // list. When the list is now empty, get(-1) throws, the exception is printed
                    // and selectedIndex keeps its old value.
                    this.activity.selectedIndex = ((Integer) this.activity.selectedItems.get(this.activity.selectedItems.size() - 1)).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.activity.selectedItems.add(num);
                this.activity.selectedIndex = i;
            }
            if (this.activity.selectedItems.size() > 0) {
                // Count and resource text are joined with no separator; for example, 3 selected
                // items give "3" followed by the local_window_items_selected string.
                this.activity.toolbar.setSubtitle("" + this.activity.selectedItems.size() + this.activity.appContext.getResources().getString(R.string.local_window_items_selected));
            } else {
                this.activity.toolbar.setSubtitle((CharSequence) null);
            }
            // Redraws all rows so that the selection highlights match the list.
            this.activity.fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(String str) {
        StorageHelper.requestStorageAccess(this.activity);
    }

    @Override
    public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
        // Each known action opens its dialog or adds a favorite, then closes the speed dial.
        // Unknown ids do nothing, and true is returned in every case.
        switch (speedDialActionItem.getId()) {
            case R.id.menu_id_new_folder: {
                Object holder = LocalExplorerActivity.fileListAdapterHolder;
                // Dialog mode 0 pairs with NewFolderCallback here, and mode 1 pairs with
                // NewItemCallback for a new file below.
                new CreateItemDialog(this.activity.dialogContext, new NewFolderCallback(this.activity, 1), 0).show();
                this.activity.speedDialView.close();
                break;
            }
            case R.id.menu_id_new_favorite: {
                Object holder = LocalExplorerActivity.fileListAdapterHolder;
                this.activity.addToFavorites();
                this.activity.speedDialView.close();
                break;
            }
            case R.id.menu_id_new_file: {
                Object holder = LocalExplorerActivity.fileListAdapterHolder;
                new CreateItemDialog(this.activity.dialogContext, new NewItemCallback(this.activity, 1), 1).show();
                this.activity.speedDialView.close();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Reloads the folder shown now, then posts DelayedTask kind 1 to run 333 ms later on this
        // thread's looper.
        this.activity.loadPath(this.activity.currentPath);
        new Handler().postDelayed(new DelayedTask(1, this), 333);
    }

    @Override
    public void onItemClicked(int i) {
        Object holder = LocalExplorerActivity.fileListAdapterHolder;
        // With no adapter yet there are no entries to index, so the tap is ignored.
        if (this.activity.fileAdapter != null) {
            // Plain navigation runs when nothing is selected or when the tapped entry satisfies
            // q41.y(file, ".."); any other tap made while a selection exists edits the selection.
            if (this.activity.selectedItems.size() <= 0 || q41.y((File) this.activity.fileAdapter.files.get(i), "..")) {
                this.activity.toolbar.setSubtitle((CharSequence) null);
                // In custom-root mode, directories are not loaded here: pendingPath is set and the
                // work is handed to a SelectRangeRunnable of kind 9 on the UI thread.
                if (this.activity.useCustomRoot && ((File) this.activity.fileAdapter.files.get(i)).isDirectory()) {
                    if (q41.y((File) this.activity.fileAdapter.files.get(i), "..")) {
                        // Each storage dir that does not equal currentPath overwrites pendingPath
                        // with the child path, and the first one that does equal it sets
                        // externalStorageRoot and stops. For example, with dirs [A, B] and
                        // currentPath B, pendingPath ends as externalStorageRoot; with currentPath
                        // C, it ends as the child path. With no storage dirs, pendingPath is left
                        // unchanged.
                        for (int i2 = 0; i2 < this.activity.storageDirs.size(); i2++) {
                            if (this.activity.currentPath.equals(((File) this.activity.storageDirs.get(i2)).getAbsolutePath())) {
                                this.activity.pendingPath = this.activity.externalStorageRoot;
                                break;
                            } else {
                                LocalExplorerActivity localExplorerActivity = this.activity;
                                StringBuilder sb = new StringBuilder();
                                sb.append(this.activity.currentPath);
                                sb.append(File.separator);
                                localExplorerActivity.pendingPath = q41.l((File) this.activity.fileAdapter.files.get(i), sb);
                            }
                        }
                    } else {
                        LocalExplorerActivity localExplorerActivity2 = this.activity;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(this.activity.currentPath);
                        sb2.append(File.separator);
                        localExplorerActivity2.pendingPath = q41.l((File) this.activity.fileAdapter.files.get(i), sb2);
                        // lastPath keeps only the entered directory's name, not its full path.
                        this.activity.lastPath = ((File) this.activity.fileAdapter.files.get(i)).getName();
                    }
                    for (int i3 = 0; i3 < this.activity.storageDirs.size(); i3++) {
                    }
                    UiThread.post(new SelectRangeRunnable(this, i, 9));
                } else if (((File) this.activity.fileAdapter.files.get(i)).isDirectory() || q41.y((File) this.activity.fileAdapter.files.get(i), "..")) {
                    // Outside custom-root mode, both directories and the parent entry are loaded
                    // at once through loadPath.
                    this.activity.hasParentPath = Boolean.TRUE;
                    ProgressDialog progressDialog = new ProgressDialog(this.activity, 0);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setTitle(R.string.retrieve_remote_files);
                    progressDialog.setProgressStyle(0);
                    if (q41.y((File) this.activity.fileAdapter.files.get(i), "..")) {
                        LocalExplorerActivity localExplorerActivity3 = this.activity;
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(this.activity.currentPath);
                        sb3.append(File.separator);
                        localExplorerActivity3.pendingPath = q41.l((File) this.activity.fileAdapter.files.get(i), sb3);
                    } else {
                        LocalExplorerActivity localExplorerActivity4 = this.activity;
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(this.activity.currentPath);
                        sb4.append(File.separator);
                        localExplorerActivity4.pendingPath = q41.l((File) this.activity.fileAdapter.files.get(i), sb4);
                        this.activity.lastPath = ((File) this.activity.fileAdapter.files.get(i)).getName();
                    }
                    // A directory whose name equals a storage dir's name switches to custom-root
                    // mode and loads that storage dir's absolute path instead of the child path.
                    // Otherwise, each non-matching dir sets useCustomRoot to whether currentPath
                    // contains storageRootPath.
                    if (((File) this.activity.fileAdapter.files.get(i)).isDirectory()) {
                        for (int i4 = 0; i4 < this.activity.storageDirs.size(); i4++) {
                            if (((File) this.activity.fileAdapter.files.get(i)).getName().equals(((File) this.activity.storageDirs.get(i4)).getName())) {
                                this.activity.useCustomRoot = true;
                                this.activity.pendingPath = ((File) this.activity.storageDirs.get(i4)).getAbsolutePath();
                                break;
                            } else if (!this.activity.currentPath.contains(this.activity.storageRootPath)) {
                                this.activity.useCustomRoot = false;
                            } else if (this.activity.currentPath.contains(this.activity.storageRootPath)) {
                                this.activity.useCustomRoot = true;
                            }
                        }
                    }
                    // When only the parent entry was tapped, useCustomRoot is left as it was
                    // before pendingPath is loaded.
                    this.activity.loadPath(this.activity.pendingPath);
                } else {
                    File file = (File) this.activity.fileAdapter.files.get(i);
                    try {
                        // Any exception from opening the file is printed and otherwise ignored.
                        FileOpener.open(this.activity.appContext, file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!q41.y((File) this.activity.fileAdapter.files.get(i), "..")) {
                // Boxed for the same reason as in onItemLongClick: remove(num) must remove the
                // value, not the position.
                Integer num = new Integer(i);
                // Tapping below the anchor adds every index from selectedIndex + 1 through i,
                // skipping ones already present; for example, anchor 2 and tap 5 add 3, 4 and 5.
                // Tapping an index that is already selected removes only that index.
                if (num.intValue() > this.activity.selectedIndex) {
                    if (!this.activity.selectedItems.contains(num)) {
                        int i5 = this.activity.selectedIndex;
                        while (i5 < i) {
                            int i6 = i5 + 1;
                            if (!this.activity.selectedItems.contains(i6)) {
                                this.activity.selectedItems.add(Integer.valueOf(i6));
                            }
                            i5 = i6;
                        }
                    } else {
                        this.activity.selectedItems.remove(num);
                    }
                } else if (num.intValue() < this.activity.selectedIndex) {
                    if (!this.activity.selectedItems.contains(num)) {
                        int i7 = this.activity.selectedIndex;
                        while (i7 > i) {
                            int i8 = i7 - 1;
                            if (!this.activity.selectedItems.contains(i8)) {
                                this.activity.selectedItems.add(Integer.valueOf(i8));
                            }
                            i7--;
                        }
                    } else {
                        this.activity.selectedItems.remove(num);
                    }
                } else if (this.activity.selectedItems.contains(num)) {
                    this.activity.selectedItems.remove(num);
                } else if (!this.activity.selectedItems.contains(num)) {
                    this.activity.selectedItems.add(num);
                }
                if (this.activity.selectedItems.size() < 1) {
                    this.activity.toolbar.setSubtitle((CharSequence) null);
                } else {
                    this.activity.toolbar.setSubtitle(this.activity.selectedItems.size() + this.activity.appContext.getResources().getString(R.string.local_window_items_selected));
                }
                // The tapped index becomes the new anchor whether it was added or removed, so the
                // next range starts from here.
                this.activity.selectedIndex = i;
                this.activity.fileAdapter.notifyDataSetChanged();
            }
        }
    }
}
