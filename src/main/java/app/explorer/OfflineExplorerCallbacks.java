/*
 * Callbacks for the offline explorer activity. As a ClickListener in mode 0 they request storage
 * access. In any other mode they create a file named by the result string in the current
 * directory. Creation rejects a name that matches a listed entry ignoring case, tries a direct
 * create, and falls back to an external-storage create, reloading the directory after success. As
 * an ItemClickListener, a long press toggles an entry in the adapter's selection, updates the
 * static toolbar subtitle with the count and redraws the list.
 */
package app.explorer;

import com.google.android.gms.internal.ads.q41;

import app.util.AppState2;
import app.util.StorageHelper;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;

import java.io.File;

import listeners.ClickListener;
import listeners.ItemClickListener;

public final class OfflineExplorerCallbacks implements ClickListener, ItemClickListener {
    public final ActivityOfflineExplorer activity;
    /**
     * Chooses the onResult branch: 0 requests storage access, any other value creates a file.
     */
    public final int mode;

    public OfflineExplorerCallbacks(ActivityOfflineExplorer activityOfflineExplorer, int mode) {
        this.mode = mode;
        this.activity = activityOfflineExplorer;
    }

    @Override
    public final void onResult(String str) {
        int currentMode = this.mode;
        ActivityOfflineExplorer activityOfflineExplorer = this.activity;
        switch (currentMode) {
            case 0:
                StorageHelper.requestStorageAccess(activityOfflineExplorer);
                return;
            default:
                // The duplicate check ignores case, so a result of "Notes.txt" is rejected when
                // "notes.txt" is already listed; a toast names the entry and nothing is created.
                for (int i = 0; i < activityOfflineExplorer.fileAdapter.files.size(); i++) {
                    if (((File) activityOfflineExplorer.fileAdapter.files.get(i)).getName().equalsIgnoreCase(str)) {
                        StorageHelper.showToast(activityOfflineExplorer.instance, activityOfflineExplorer.resources.getString(R.string.menu_new_item_already_exist) + " " + str);
                        return;
                    }
                }
                String newPath = StorageHelper.ensureTrailingSlash(activityOfflineExplorer.currentPath) + str;
                if (StorageHelper.createNewFile(newPath)) {
                    activityOfflineExplorer.getClass();
                    activityOfflineExplorer.loadDirectory(activityOfflineExplorer.currentPath);
                    return;
                }
                // When the direct create fails, the directory decides what happens next: on
                // external storage createFile is tried with false, and otherwise a toast reports
                // the full path as already existing.
                File file = new File(StorageHelper.ensureTrailingSlash(activityOfflineExplorer.currentPath));
                if (StorageHelper.isExternalFile(activityOfflineExplorer.context, file)) {
                    if (StorageHelper.createFile(activityOfflineExplorer.context, new File(newPath), false)) {
                        activityOfflineExplorer.getClass();
                        activityOfflineExplorer.loadDirectory(activityOfflineExplorer.currentPath);
                        return;
                    }
                    // A failed external create returns silently, with no toast and no reload.
                    return;
                } else {
                    StorageHelper.showToast(activityOfflineExplorer.instance, activityOfflineExplorer.context.getResources().getString(R.string.menu_new_item_already_exist) + " " + newPath);
                    return;
                }
        }
    }

    @Override
    public final void onItemLongClick(int i) {
        // Long presses are ignored for the entry whose absolute path equals the app state's root
        // path and for an entry for which q41.y returns true with "..".
        if (!q41.y((File) this.activity.fileAdapter.files.get(i), "..") && !AppState2.getInstance().rootPath.equalsIgnoreCase(((File) this.activity.fileAdapter.files.get(i)).getAbsolutePath())) {
            ActivityOfflineExplorer activityOfflineExplorer = this.activity;
            // selectedItems is pointed at the adapter's own selectedPositions list, so the toggles
            // below change the adapter's selection that the redraw reads.
            activityOfflineExplorer.selectedItems = activityOfflineExplorer.fileAdapter.selectedPositions;
            // Boxing i makes remove use the object overload, removing the value i rather than the
            // element at index i.
            Integer position = new Integer(i);
            if (this.activity.selectedItems.contains(position)) {
                this.activity.selectedItems.remove(position);
                try {
                    ActivityOfflineExplorer explorer = this.activity;
                    // After a removal the last remaining index becomes selectedIndex; e.g.
                    // selection [2, 5] with 5 pressed leaves [2] and selectedIndex 2, while an
                    // emptied list makes get(-1) throw and leaves selectedIndex as it was.
                    explorer.selectedIndex = ((Integer) explorer.selectedItems.get(explorer.selectedItems.size() - 1)).intValue();
                } catch (Exception ignored) {
                }
            } else {
                this.activity.selectedItems.add(position);
                this.activity.selectedIndex = i;
            }
            if (this.activity.selectedItems.size() > 0) {
                // The count is placed directly before the resource text, so three selected entries
                // show "3" followed by that string with no separator added here.
                ActivityOfflineExplorer.actionBarToolbar.setSubtitle(this.activity.selectedItems.size() + this.activity.context.getResources().getString(R.string.local_window_items_selected));
            } else {
                ActivityOfflineExplorer.actionBarToolbar.setSubtitle(this.activity.resources.getString(R.string.navigation_local));
            }
            // Redraw so the toggled entry's selection state becomes visible.
            this.activity.fileAdapter.notifyDataSetChanged();
        }
    }
}
