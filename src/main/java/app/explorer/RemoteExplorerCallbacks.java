/*
 * Callback hub for the SSH remote explorer activity, handling connection state changes,
 * pull-to-refresh, storage-access results and clicks on the shared local-window toolbar. A menu
 * click first syncs the two sort check items with RemoteExplorerHolder's static flags, then
 * dispatches on the item id. Most actions read and write static state on RemoteExplorerHolder
 * (fileAdapter, selected indices, lastSelected, sort settings) and end with the local window's
 * refresh or an adapter redraw to show the change. Upload, rename, delete, new file and new folder
 * all go through the activity's handleSharedWindowAction.
 */
package app.explorer;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.util.AppState2;
import app.util.StorageHelper;

import app.adapters.FileListAdapter;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.ArrayList;

import app.transfer.FtpTransferTask;
import listeners.ClickListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import strings.PathJoiner;
import app.format.SizeFormatter;
import app.ssh.connect.ConnectionCallback;
import app.storage.UiThread;
import app.model.FileModel;
import menus.MenuUtils;

public final class RemoteExplorerCallbacks implements ConnectionCallback, SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, ClickListener {
    public final RemoteExplorerActivitySSH activity;

    public RemoteExplorerCallbacks(RemoteExplorerActivitySSH remoteExplorerActivitySSH) {
        this.activity = remoteExplorerActivitySSH;
    }

    @Override
    public void onStateChanged(boolean z) {
        // For a reachable server, ServerCheckRunnable mode 0 is posted to the main thread;
        // Looper.prepare throws on a thread that already has a looper, which sends control to the
        // catch, logging the exception and posting mode 1 instead.
        if (z) {
            try {
                Looper.getMainLooper();
                Looper.prepare();
                UiThread.runOnMain(new ServerCheckRunnable(this, 0));
            } catch (Exception e) {
                StorageHelper.logException(e);
                UiThread.runOnMain(new ServerCheckRunnable(this, 1));
            }
        } else {
            // An unreachable server only produces a message; nothing is reloaded.
            this.activity.showMessage("Server not reachable.");
        }
    }

    @Override
    public void onResult(String str) {
        // Every result, whatever its text, leads to a storage access request.
        StorageHelper.requestStorageAccess(this.activity);
    }

    @Override
    public void onRefresh() {
        String normalizePath = StorageHelper.normalizePath(this.activity.currentRemotePath);
        int lastIndexOf = normalizePath.lastIndexOf("/");
        try {
            normalizePath.substring(lastIndexOf, normalizePath.length());
        } catch (Exception ignored) {
        }
        // The listing is reloaded with an empty path, then a DeferredRefresh of kind 29 is posted
        // on a Handler to run 333 ms later.
        this.activity.loadRemoteDir("");
        new Handler().postDelayed(new DeferredRefresh(29, this), 333L);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Both sort check marks are reset from the static flags before any dispatch, so the menu
        // reflects the current settings whichever item was clicked.
        if (RemoteExplorerHolder.sortAscending) {
            this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(true);
        } else {
            this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(false);
        }
        if (RemoteExplorerHolder.foldersFirst) {
            this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(true);
        } else {
            this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(false);
        }
        if (menuItem.getItemId() == R.id.menu_local_shared_window_upload) {
            String tag = RemoteExplorerActivitySSH.logTag;
            this.activity.handleSharedWindowAction();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_rename) {
            this.activity.localWindow.getClass();
            // Rename needs exactly one selected entry; otherwise a message asks for a single item
            // and the click is still consumed.
            if (RemoteExplorerHolder.getSelectedIndices() == null || MenuUtils.countSelected(this.activity.localWindow) != 1) {
                this.activity.showMessage(this.activity.resources.getString(R.string.menu_activity_ftp_select_an_item));
                return true;
            }
            this.activity.handleSharedWindowAction();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_delete) {
            String tag = RemoteExplorerActivitySSH.logTag;
            this.activity.handleSharedWindowAction();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_select_all) {
            this.activity.localWindow.getClass();
            RemoteExplorerHolder.getSelectedIndices().clear();
            ArrayList selection = new ArrayList();
            // Select all rebuilds the selection from scratch, collecting in order every index
            // except "..", and except the entry at the app's root path; e.g. files ["..", "a",
            // "b"] give [1, 2].
            for (int i = 0; i < RemoteExplorerHolder.fileAdapter.files.size(); i++) {
                // Skip the parent entry and the storage root
                if (!((File) RemoteExplorerHolder.fileAdapter.files.get(i)).getName().equals("..") && !AppState2.getInstance().rootPath.equalsIgnoreCase(((File) RemoteExplorerHolder.fileAdapter.files.get(i)).getAbsolutePath())) {
                    selection.add(Integer.valueOf(i));
                }
            }
            RemoteExplorerActivitySSH remoteExplorerActivitySSH = this.activity;
            remoteExplorerActivitySSH.localWindow.getClass();
            // The new list replaces the adapter's selectedItems rather than being merged into the
            // cleared list.
            RemoteExplorerHolder.fileAdapter.selectedItems = selection;
            String suffix = remoteExplorerActivitySSH.resources.getString(R.string.itemselected);
            Toolbar toolbar = remoteExplorerActivitySSH.secondToolbar;
            remoteExplorerActivitySSH.localWindow.getClass();
            // The subtitle shows the selected count followed by the itemselected string.
            toolbar.setSubtitle(RemoteExplorerHolder.getSelectedIndices().size() + suffix);
            RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_deselect_all) {
            this.activity.localWindow.getClass();
            // Deselect all empties the selection and clears the subtitle by passing null.
            RemoteExplorerHolder.getSelectedIndices().clear();
            this.activity.secondToolbar.setSubtitle((CharSequence) null);
            RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_details) {
            // Details branches on the selection count: more than one opens the local info dialog
            // for all selected files, none shows a message, and exactly one builds a FileModel
            // from the entry at lastSelected.
            if (MenuUtils.countSelected(this.activity.localWindow) > 1) {
                ArrayList<File> selectedFiles = new ArrayList<>();
                // Files are gathered in selection order, one per selected index, up to
                // countSelected.
                for (int i = 0; i < MenuUtils.countSelected(this.activity.localWindow); i++) {
                    RemoteExplorerHolder remoteExplorerHolder = this.activity.localWindow;
                    FileListAdapter fileListAdapter = RemoteExplorerHolder.fileAdapter;
                    remoteExplorerHolder.getClass();
                    selectedFiles.add(fileListAdapter.getFile(((Integer) RemoteExplorerHolder.getSelectedIndices().get(i)).intValue()));
                }
                FileInfoDialogs.showLocalFileInfo(this.activity, selectedFiles);
            } else if (MenuUtils.countSelected(this.activity.localWindow) <= 0) {
                this.activity.showMessage(this.activity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
            } else {
                // The single-entry case reads lastSelected, not the selection list, so
                // lastSelected must point at the chosen entry.
                String name = ((File) RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected)).getName();
                String formatSize = SizeFormatter.formatSize(((File) RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected)).length());
                boolean isDirectory = ((File) RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected)).isDirectory();
                FileModel fileModel = new FileModel();
                fileModel.name = name;
                fileModel.size = formatSize;
                fileModel.path = ((File) RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected)).getAbsolutePath();
                fileModel.isDirectory = isDirectory;
                // The stored details path joins "/" with the name only, and the details directory
                // is set to "/".
                AppState2.getInstance().detailsPath = MenuUtils.joinPaths("/", name);
                AppState2.getInstance().detailsDir = "/";
                FileInfoDialogs.showRemoteFileInfo(this.activity, fileModel);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_new_file) {
            String tag = RemoteExplorerActivitySSH.logTag;
            this.activity.handleSharedWindowAction();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_new_folder) {
            String tag = RemoteExplorerActivitySSH.logTag;
            this.activity.handleSharedWindowAction();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_sort) {
            // The sort item itself only consumes the click; its submenu entries are handled below.
            return true;
        } else {
            if (menuItem.getItemId() == R.id.menu_local_shared_window_add_to_favorites) {
                RemoteExplorerHolder localWindow = this.activity.localWindow;
                ArrayList selectedItems = RemoteExplorerHolder.fileAdapter.selectedItems;
                // A non-null empty selection adds the current directory to favorites. Otherwise
                // the entry at the activity's selectedIndex must be a directory and exactly one
                // entry must be selected. That folder, currentDir plus the name at lastSelected,
                // is then added.
                if (selectedItems != null && selectedItems.size() < 1) {
                    String path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir);
                    new FtpTransferTask(this.activity.hostActivity, null, null, this.activity.favoritesCallback, -1, 0, path);
                } else if (RemoteExplorerHolder.fileAdapter.getFile(this.activity.selectedIndex).isDirectory()) {
                    ArrayList currentSelection = RemoteExplorerHolder.fileAdapter.selectedItems;
                    if (currentSelection != null && currentSelection.size() == 1) {
                        String path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).getName();
                        new FtpTransferTask(this.activity.hostActivity, null, null, this.activity.favoritesCallback, -1, 0, path);
                    }
                }
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu1) {
                // Each of the four sort submenu items sets sortMode 0 to 3 and disables its own
                // entry while enabling the other three, so the active mode cannot be picked again.
                // It then posts a SortModeRunnable with the same number and refreshes the local
                // window.
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                RemoteExplorerHolder.sortMode = 0;
                UiThread.post(new SortModeRunnable(this, 0));
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu2) {
                RemoteExplorerHolder localWindow = this.activity.localWindow;
                RemoteExplorerHolder.sortMode = 1;
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                UiThread.post(new SortModeRunnable(this, 1));
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu3) {
                RemoteExplorerHolder localWindow = this.activity.localWindow;
                RemoteExplorerHolder.sortMode = 2;
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                UiThread.post(new SortModeRunnable(this, 2));
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu4) {
                RemoteExplorerHolder localWindow = this.activity.localWindow;
                RemoteExplorerHolder.sortMode = 3;
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                this.activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);
                UiThread.post(new SortModeRunnable(this, 3));
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu_sort_type) {
                // The direction toggle writes the opposite of the current flag under "settings" /
                // "local_sort_ascending" before flipping the static flag; the check mark then
                // follows the new value.
                if (!RemoteExplorerHolder.sortAscending) {
                    PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_ascending", true);
                    RemoteExplorerHolder.sortAscending = true;
                } else {
                    PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_ascending", false);
                    RemoteExplorerHolder.sortAscending = false;
                }
                if (RemoteExplorerHolder.sortAscending) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.shared_window_submenu_sort_folder_first) {
                // Folders-first toggles the same way under the "local_sort_mode_folder_first" key.
                if (!RemoteExplorerHolder.foldersFirst) {
                    PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_mode_folder_first", true);
                    RemoteExplorerHolder.foldersFirst = true;
                } else {
                    PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_mode_folder_first", false);
                    RemoteExplorerHolder.foldersFirst = false;
                }
                if (RemoteExplorerHolder.foldersFirst) {
                    menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
                this.activity.localWindow.refresh();
                return true;
            } else if (menuItem.getItemId() == R.id.menu_local_shared_window_edit_file) {
                this.activity.localWindow.getClass();
                // Edit file needs exactly one selected entry; a directory at lastSelected is
                // refused with a message, and a regular file opens in the local file editor.
                if (RemoteExplorerHolder.getSelectedIndices() == null || MenuUtils.countSelected(this.activity.localWindow) != 1) {
                    this.activity.showMessage(this.activity.resources.getString(R.string.menu_activity_ftp_select_an_item));
                    return true;
                } else if (!RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).isDirectory()) {
                    this.activity.openLocalFileEditor(RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected));
                    return true;
                } else {
                    this.activity.showMessage(this.activity.resources.getString(R.string.menu_activity_ftp_not_a_folder));
                    return true;
                }
            } else {
                // Unknown ids still refresh the local window, but return false so the click is
                // left unconsumed.
                this.activity.localWindow.refresh();
                return false;
            }
        }
    }
}
