/*
 * Handles menu clicks, long clicks and a chosen location for an FTP explorer screen. Most of the
 * work is on a local file pane whose state lives in static fields of RemoteExplorerHolder: the
 * file adapter, its selection, the current directory and the sort flags. onMenuItemClick first
 * syncs the two sort check marks in the second menu with those flags, then dispatches on the item
 * id. Mode 1 uploads, renames, deletes, creates and edits local files, while the default branch
 * sends several of those actions to shakeGoProButton; selection, details, sort mode and favourites
 * work alike in both. onItemLongClick toggles rows in the activity's static selection list, and
 * onResult loads a location through a DirectoryLoadTask run with progress.
 */
package app.explorer;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import app.adapters.FileListAdapter;
import app.actions.Callback;
import app.config.TransferConfig;
import app.dialog.CreateItemDialog;
import app.format.SizeFormatter;
import listeners.ClickListener;
import listeners.ItemClickListener;
import app.debug.DebugLog;
import app.model.FileModel;
import strings.PathJoiner;
import menus.MenuUtils;
import app.support.DialogOkListener;
import app.tasks2.DirectoryLoadTask;
import app.storage.UiThread;
import app.transfer.FtpTransferTask;
import app.util.AppState2;
import app.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds no selection state of its own: the local pane's selection is
 * RemoteExplorerHolder.fileAdapter.selectedPositions and the main list's is the static
 * RemoteExplorerActivityFTP.selectedPositions, so every instance on the screen reads and changes
 * the same lists.
 */
public final class FtpBrowserListener implements ItemClickListener, Toolbar.OnMenuItemClickListener, ClickListener {
    /**
     * Fixed at construction and read only by onMenuItemClick; the value 1 is the only one with its
     * own branch, and every other value shares the default branch.
     */
    public final int mode;
    /**
     * Source of the menus, toolbars, resources and helper calls used below; its selectedIndex is
     * written by onItemLongClick and read by the add-to-favourites action.
     */
    public final RemoteExplorerActivityFTP activity;

    public FtpBrowserListener(RemoteExplorerActivityFTP activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Returns true for every id it recognises, including the sort parent entry, which does nothing
     * here. An unrecognised id refreshes the local explorer in both branches, but mode 1 then
     * returns true while the default branch returns false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // mode 1 runs the local file actions itself, every other mode hands them to shakeGoProButton()
        switch (this.mode) {
            case 1: {
                item.getItemId();
                DebugLog.log();
                // The check marks are set from the stored flags on every click, whatever the item,
                // so the sort submenu always shows the current direction and folders-first state.
                if (RemoteExplorerHolder.sortAscending) {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(true);
                } else {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(false);
                }
                if (RemoteExplorerHolder.foldersFirst) {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(true);
                } else {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(false);
                }
                // Upload acts only when ftpType is exactly FTP or FTPS; for any other type the
                // click is consumed with no message.
                if (item.getItemId() == R.id.menu_local_shared_window_upload) {
                    if (this.activity.ftpType.equals("FTP") || this.activity.ftpType.equals("FTPS")) {
                        // With at least one selection, the clicked item is disabled before the
                        // task starts and is passed to it. Files are gathered in selection order,
                        // so positions [4, 1] give file 4 and then file 1.
                        if (RemoteExplorerHolder.fileAdapter.selectedPositions.size() > 0) {
                            item.setEnabled(false);
                            ArrayList<String> names = new ArrayList<>();
                            ArrayList<File> uploadFiles = new ArrayList<>();
                            for (int i = 0; i < RemoteExplorerHolder.fileAdapter.selectedPositions.size(); i++) {
                                FileListAdapter adapter = RemoteExplorerHolder.fileAdapter;
                                names.add(adapter.files.get(((Integer) adapter.selectedPositions.get(i)).intValue()).getName());
                                FileListAdapter adapter2 = RemoteExplorerHolder.fileAdapter;
                                uploadFiles.add(adapter2.files.get(((Integer) adapter2.selectedPositions.get(i)).intValue()));
                            }
                            TransferConfig config = new TransferConfig();
                            if (!TextUtils.isEmpty(this.activity.remoteDirectory)) {
                                String remoteDirectory = this.activity.remoteDirectory;
                            }
                            // The transfer task gets the selected File objects, a fresh default
                            // TransferConfig and the menu item, and runTaskWithProgress starts it
                            // with code 1.
                            this.activity.runTaskWithProgress(new FtpTransferTask(this.activity, uploadFiles, config, item, 27), 1);
                        } else {
                            RemoteExplorerActivityFTP remoteExplorerActivity = this.activity;
                            remoteExplorerActivity.showErrorMessage(remoteExplorerActivity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                        }
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_rename) {
                    this.activity.localExplorer.getClass();
                    // Rename needs a non-null selection of exactly one item; the file at the first
                    // selected position goes to showRenameDialog.
                    if (RemoteExplorerHolder.fileAdapter.selectedPositions != null && MenuUtils.selectedCount(this.activity.localExplorer) == 1) {
                        this.activity.localExplorer.getClass();
                        Objects.toString(RemoteExplorerHolder.fileAdapter.selectedPositions);
                        DebugLog.log();
                        this.activity.localExplorer.getClass();
                        Objects.toString(RemoteExplorerHolder.fileAdapter.selectedPositions);
                        DebugLog.log();
                        this.activity.localExplorer.getClass();
                        RemoteExplorerHolder.fileAdapter.selectedPositions.size();
                        DebugLog.log();
                        this.activity.localExplorer.getClass();
                        // Selected positions are Integers; toString followed by parseInt yields
                        // the same int index that getFile expects.
                        Integer.parseInt(RemoteExplorerHolder.fileAdapter.selectedPositions.get(0).toString());
                        DebugLog.log();
                        FileListAdapter fileListAdapter = RemoteExplorerHolder.fileAdapter;
                        this.activity.localExplorer.getClass();
                        this.activity.showRenameDialog(fileListAdapter.getFile(Integer.parseInt(RemoteExplorerHolder.fileAdapter.selectedPositions.get(0).toString())));
                    } else {
                        this.activity.resources.getString(R.string.menu_activity_ftp_select_an_item);
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_delete) {
                    String message;
                    // A count of 1 picks the singular confirmation text and a count above 1 the
                    // plural one. A count of 0 shows an error and returns early, so the later
                    // count check always holds when it is reached.
                    if (MenuUtils.selectedCount(this.activity.localExplorer) == 1) {
                        message = this.activity.resources.getString(R.string.activity_servers_delete_sure_one);
                    } else {
                        if (MenuUtils.selectedCount(this.activity.localExplorer) <= 1) {
                            RemoteExplorerActivityFTP remoteExplorerActivity = this.activity;
                            remoteExplorerActivity.showErrorMessage(remoteExplorerActivity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                            return true;
                        }
                        message = this.activity.resources.getString(R.string.activity_servers_delete_sure_many);
                    }
                    if (MenuUtils.selectedCount(this.activity.localExplorer) > 0) {
                        ArrayList<String> names = new ArrayList<>();
                        // localBasePath is overwritten with the shared current directory on every
                        // delete. The separator branch runs only when that path does not already
                        // end with File.separator.
                        String basePath = this.activity.localBasePath = RemoteExplorerHolder.currentDir;
                        String separator = File.separator;
                        if (!basePath.endsWith(separator)) {
                            this.activity.localBasePath = q41.p(new StringBuilder(), this.activity.localBasePath, separator);
                        }
                        // Only the file names, in selection order, go to confirmDeleteLocal
                        // together with the chosen message; the directory is carried separately in
                        // localBasePath.
                        for (int i = 0; i < MenuUtils.selectedCount(this.activity.localExplorer); i++) {
                            ArrayList<File> files = RemoteExplorerHolder.fileAdapter.files;
                            this.activity.localExplorer.getClass();
                            names.add(files.get(((Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(i)).intValue()).getName());
                        }
                        this.activity.confirmDeleteLocal(message, names);
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_select_all) {
                    this.activity.localExplorer.getClass();
                    // Select all rebuilds the selection from scratch instead of adding to it. The
                    // cleared list is replaced by a new one, so no index ends up selected twice.
                    RemoteExplorerHolder.fileAdapter.selectedPositions.clear();
                    ArrayList<Integer> items = new ArrayList<>();
                    for (int i1 = 0; i1 < RemoteExplorerHolder.fileAdapter.files.size(); i1++) {
                        String rootPath = AppState2.current().rootPath;
                        DebugLog.log();
                        RemoteExplorerHolder.fileAdapter.files.get(i1).getAbsolutePath();
                        DebugLog.log();
                        AppState2.current().rootPath.equalsIgnoreCase(RemoteExplorerHolder.fileAdapter.files.get(i1).getAbsolutePath());
                        DebugLog.log();
                        DebugLog.log();
                        // The .. entry is skipped, and so is any file whose absolute path equals
                        // AppState2's rootPath ignoring case. For example, files [.., Music,
                        // Photos] give the selection [1, 2].
                        if (!RemoteExplorerHolder.fileAdapter.files.get(i1).getName().equals("..") && !AppState2.current().rootPath.equalsIgnoreCase(RemoteExplorerHolder.fileAdapter.files.get(i1).getAbsolutePath())) {
                            items.add(Integer.valueOf(i1));
                        }
                    }
                    this.activity.localExplorer.getClass();
                    RemoteExplorerHolder.fileAdapter.selectedPositions = items;
                    String itemselected = this.activity.resources.getString(R.string.itemselected);
                    Toolbar toolbar = this.activity.secondToolbar;
                    this.activity.localExplorer.getClass();
                    // The subtitle is the count with the itemselected text appended directly, and
                    // no separator is added here.
                    toolbar.setSubtitle(RemoteExplorerHolder.fileAdapter.selectedPositions.size() + itemselected);
                    RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
                } else if (item.getItemId() == R.id.menu_local_shared_window_deselect_all) {
                    this.activity.localExplorer.getClass();
                    // Clears the selection in place, removes the second toolbar's subtitle and
                    // redraws the list so the row highlights disappear.
                    RemoteExplorerHolder.fileAdapter.selectedPositions.clear();
                    this.activity.secondToolbar.setSubtitle(null);
                    RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
                } else if (item.getItemId() == R.id.menu_local_shared_window_details) {
                    // Several selected items open the multi-file local info dialog with the files
                    // in selection order. A single item is described by a FileModel built from the
                    // file at lastSelected, not from the selected position.
                    if (MenuUtils.selectedCount(this.activity.localExplorer) > 1) {
                        ArrayList<File> localFiles = new ArrayList<>();
                        for (int i = 0; i < MenuUtils.selectedCount(this.activity.localExplorer); i++) {
                            FileListAdapter fileListAdapter = RemoteExplorerHolder.fileAdapter;
                            this.activity.localExplorer.getClass();
                            localFiles.add(fileListAdapter.getFile(((Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(i)).intValue()));
                        }
                        FileInfoDialogs.showLocalFileInfo(this.activity, localFiles);
                    } else if (MenuUtils.selectedCount(this.activity.localExplorer) > 0) {
                        // lastSelected is used directly as an index into files and is not checked
                        // against the current selection.
                        String fileName = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getName();
                        String fileSize = SizeFormatter.format(RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).length());
                        boolean fileIsDir = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).isDirectory();
                        FileModel file = new FileModel();
                        file.name = fileName;
                        file.size = fileSize;
                        file.path = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getAbsolutePath();
                        file.isDirectory = fileIsDir;
                        // A slash is added only when the directory is longer than one character,
                        // so /data becomes /data/ while the root / stays /. The result and the
                        // file name go to q41.n, whose value becomes AppState2's fullPath.
                        String dirLoc = RemoteExplorerHolder.currentDir;
                        if (dirLoc.length() > 1) {
                            dirLoc = dirLoc + "/";
                        }
                        AppState2.current().fullPath = q41.n(dirLoc, fileName);
                        // The shared path state is set before the dialog opens, using / as the
                        // separator whatever File.separator is.
                        AppState2.current().pathSeparator = "/";
                        DebugLog.log();
                        DebugLog.log();
                        DebugLog.log();
                        DebugLog.log();
                        Objects.toString(RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected));
                        DebugLog.log();
                        FileInfoDialogs.showRemoteFileInfo(this.activity, file);
                        DebugLog.log();
                    } else {
                        RemoteExplorerActivityFTP remoteExplorerActivity = this.activity;
                        remoteExplorerActivity.showErrorMessage(remoteExplorerActivity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_new_file) {
                    // The new-file and new-folder dialogs differ in their last argument (1 for a
                    // file, 0 for a folder) and in their callback, which holds this listener and
                    // the code 15 or 16.
                    CreateItemDialog cid = new CreateItemDialog(this.activity.contextActivity, new DialogOkListener(15, this), 1);
                    cid.showNewItemDialog();
                } else if (item.getItemId() == R.id.menu_local_shared_window_new_folder) {
                    CreateItemDialog cid2 = new CreateItemDialog(this.activity.contextActivity, new Callback(16, this), 0);
                    cid2.showNewItemDialog();
                } else if (item.getItemId() != R.id.menu_local_shared_window_sort) {
                    // Each of the four sort-mode entries disables itself and enables the other
                    // three, so the current mode cannot be picked again. It stores its index (0 to
                    // 3) in sortMode, posts a LocalSortOrderTask with that index through
                    // UiThread.runOnUi, and refreshes the local explorer.
                    if (item.getItemId() == R.id.shared_window_submenu1) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 0;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 0));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu2) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 1;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 1));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu3) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 2;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 2));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu4) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);
                        RemoteExplorerHolder.sortMode = 3;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 3));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu_sort_type) {
                        // In this branch the direction and folders-first toggles go through a
                        // SortOptionRunnable with kind 0 or 1 and the clicked item, posted through
                        // UiThread.runOnUi and followed by a refresh.
                        UiThread.runOnUi(new SortOptionRunnable(this, item, 0));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu_sort_folder_first) {
                        UiThread.runOnUi(new SortOptionRunnable(this, item, 1));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.menu_local_shared_window_add_to_favorites) {
                        // An empty, non-null selection makes the current directory with a trailing
                        // slash the target. Otherwise the file at activity.selectedIndex must be a
                        // directory and exactly one item must be selected, and the target is the
                        // current directory plus the name at lastSelected. A null selection goes
                        // straight to the selectedIndex check.
                        ArrayList<Integer> selected = RemoteExplorerHolder.fileAdapter.selectedPositions;
                        if (selected != null && selected.size() < 1) {
                            String path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir);
                            DebugLog.log();
                            // The target path is handed to a new FtpTransferTask together with
                            // ftpType, -1 and 0, with no files and no config.
                            new FtpTransferTask(this.activity.contextActivity, null, null, this.activity.ftpType, -1, 0, path);
                        } else if (RemoteExplorerHolder.fileAdapter.getFile(this.activity.selectedIndex).isDirectory()) {
                            ArrayList<Integer> selected2 = RemoteExplorerHolder.fileAdapter.selectedPositions;
                            if (selected2 != null && selected2.size() == 1) {
                                String path2 = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).getName();
                                DebugLog.log();
                                DebugLog.log();
                                new FtpTransferTask(this.activity.contextActivity, null, null, this.activity.ftpType, -1, 0, path2);
                            }
                        }
                    } else {
                        // Edit needs exactly one selected item that is not a directory. A failed
                        // check returns true at once, which skips the refresh below. The editor
                        // receives the file at lastSelected.
                        if (item.getItemId() == R.id.menu_local_shared_window_edit_file) {
                            this.activity.localExplorer.getClass();
                            if (RemoteExplorerHolder.fileAdapter.selectedPositions == null || MenuUtils.selectedCount(this.activity.localExplorer) != 1) {
                                this.activity.resources.getString(R.string.menu_activity_ftp_select_an_item);
                                return true;
                            }
                            if (RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).isDirectory()) {
                                this.activity.resources.getString(R.string.menu_activity_ftp_not_a_folder);
                                return true;
                            }
                            this.activity.openFileEditor(RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected));
                        }
                        // Runs after a successful edit and for any id not matched above, so in
                        // mode 1 both cases refresh and report the click as handled.
                        this.activity.localExplorer.refresh();
                    }
                }
                return true;
            }
            // Upload, delete, new file and new folder only call shakeGoProButton here. Rename does
            // the same when exactly one item is selected and otherwise does nothing, so this
            // branch changes no files.
            default:
                if (RemoteExplorerHolder.sortAscending) {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(true);
                } else {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(false);
                }
                if (RemoteExplorerHolder.foldersFirst) {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(true);
                } else {
                    this.activity.secondMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(false);
                }
                if (item.getItemId() == R.id.menu_local_shared_window_upload) {
                    DebugLog.log();
                    int selectedSize = RemoteExplorerActivityFTP.selectedPositions.size();
                    this.activity.shakeGoProButton();
                } else if (item.getItemId() == R.id.menu_local_shared_window_rename) {
                    this.activity.localExplorer.getClass();
                    if (RemoteExplorerHolder.fileAdapter.selectedPositions != null && MenuUtils.selectedCount(this.activity.localExplorer) == 1) {
                        this.activity.shakeGoProButton();
                    } else {
                        RemoteExplorerActivityFTP remoteExplorerActivity = this.activity;
                        remoteExplorerActivity.resources.getString(R.string.menu_activity_ftp_select_an_item);
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_delete) {
                    DebugLog.log();
                    int selectedSize2 = RemoteExplorerActivityFTP.selectedPositions.size();
                    this.activity.shakeGoProButton();
                } else if (item.getItemId() == R.id.menu_local_shared_window_select_all) {
                    RemoteExplorerHolder browser = this.activity.localExplorer;
                    browser.getClass();
                    // Same rebuild as in mode 1: every index except .. and the app root path is
                    // selected, the new list replaces the old one, and the subtitle and list are
                    // updated.
                    RemoteExplorerHolder.fileAdapter.selectedPositions.clear();
                    ArrayList<Integer> items = new ArrayList<>();
                    for (int i2 = 0; i2 < RemoteExplorerHolder.fileAdapter.files.size(); i2++) {
                        if (!RemoteExplorerHolder.fileAdapter.files.get(i2).getName().equals("..") && !AppState2.current().rootPath.equalsIgnoreCase(RemoteExplorerHolder.fileAdapter.files.get(i2).getAbsolutePath())) {
                            items.add(Integer.valueOf(i2));
                        }
                    }
                    RemoteExplorerHolder browser2 = this.activity.localExplorer;
                    browser2.getClass();
                    RemoteExplorerHolder.fileAdapter.selectedPositions = items;
                    String itemselected = this.activity.resources.getString(R.string.itemselected);
                    Toolbar toolbar = this.activity.secondToolbar;
                    RemoteExplorerHolder browser3 = this.activity.localExplorer;
                    browser3.getClass();
                    toolbar.setSubtitle(RemoteExplorerHolder.fileAdapter.selectedPositions.size() + itemselected);
                    RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
                } else if (item.getItemId() == R.id.menu_local_shared_window_deselect_all) {
                    this.activity.localExplorer.getClass();
                    RemoteExplorerHolder.fileAdapter.selectedPositions.clear();
                    this.activity.secondToolbar.setSubtitle(null);
                    RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
                } else if (item.getItemId() == R.id.menu_local_shared_window_details) {
                    // Same split as in mode 1: several items open the local info dialog, one item
                    // fills a FileModel from lastSelected, and none shows an error.
                    if (MenuUtils.selectedCount(this.activity.localExplorer) > 1) {
                        ArrayList<File> localFiles = new ArrayList<>();
                        for (int i3 = 0; i3 < MenuUtils.selectedCount(this.activity.localExplorer); i3++) {
                            FileListAdapter fileListAdapter = RemoteExplorerHolder.fileAdapter;
                            RemoteExplorerHolder browser4 = this.activity.localExplorer;
                            browser4.getClass();
                            localFiles.add(fileListAdapter.getFile(((Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(i3)).intValue()));
                        }
                        FileInfoDialogs.showLocalFileInfo(this.activity, localFiles);
                    } else if (MenuUtils.selectedCount(this.activity.localExplorer) > 0) {
                        String fileName = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getName();
                        String fileSize = SizeFormatter.format(RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).length());
                        boolean fileIsDir = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).isDirectory();
                        FileModel file = new FileModel();
                        file.name = fileName;
                        file.size = fileSize;
                        file.path = RemoteExplorerHolder.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getAbsolutePath();
                        file.isDirectory = fileIsDir;
                        String dirLoc = RemoteExplorerHolder.currentDir;
                        // As in mode 1, the root / gets no extra slash before q41.n combines it
                        // with the file name.
                        if (dirLoc.length() > 1) {
                            dirLoc = dirLoc + "/";
                        }
                        AppState2.current().fullPath = q41.n(dirLoc, fileName);
                        AppState2.current().pathSeparator = "/";
                        FileInfoDialogs.showRemoteFileInfo(this.activity, file);
                        DebugLog.log();
                    } else {
                        RemoteExplorerActivityFTP remoteExplorerActivity2 = this.activity;
                        remoteExplorerActivity2.showErrorMessage(remoteExplorerActivity2.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item));
                    }
                } else if (item.getItemId() == R.id.menu_local_shared_window_new_file) {
                    ArrayList<Integer> selected = RemoteExplorerActivityFTP.selectedPositions;
                    this.activity.shakeGoProButton();
                } else if (item.getItemId() == R.id.menu_local_shared_window_new_folder) {
                    ArrayList<Integer> selected = RemoteExplorerActivityFTP.selectedPositions;
                    this.activity.shakeGoProButton();
                } else if (item.getItemId() != R.id.menu_local_shared_window_sort) {
                    // Same four sort-mode entries as in mode 1: the entry disables itself, enables
                    // the rest, stores 0 to 3 in sortMode, posts the sort task and refreshes.
                    if (item.getItemId() == R.id.shared_window_submenu1) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 0;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 0));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu2) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 1;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 1));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu3) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
                        RemoteExplorerHolder.sortMode = 2;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 2));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu4) {
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
                        this.activity.secondMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);
                        RemoteExplorerHolder.sortMode = 3;
                        UiThread.runOnUi(new LocalSortOrderTask(this, 3));
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu_sort_type) {
                        // Unlike mode 1, the direction is flipped inline. The new value is saved
                        // with PathJoiner.putBoolean under local_sort_ascending in settings, the
                        // shared flag is set, and the check mark follows it. For example, true
                        // becomes false and the item is unchecked.
                        if (!RemoteExplorerHolder.sortAscending) {
                            PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_ascending", true);
                            RemoteExplorerHolder.sortAscending = true;
                        } else {
                            PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_ascending", false);
                            RemoteExplorerHolder.sortAscending = false;
                        }
                        if (RemoteExplorerHolder.sortAscending) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                        this.activity.localExplorer.refresh();
                    } else if (item.getItemId() == R.id.shared_window_submenu_sort_folder_first) {
                        // The folders-first flag is flipped the same way, saved under
                        // local_sort_mode_folder_first; the persisted value and the static flag
                        // are always set to the same value.
                        if (!RemoteExplorerHolder.foldersFirst) {
                            PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_mode_folder_first", true);
                            RemoteExplorerHolder.foldersFirst = true;
                        } else {
                            PathJoiner.putBoolean(this.activity.appContext, "settings", 0, "local_sort_mode_folder_first", false);
                            RemoteExplorerHolder.foldersFirst = false;
                        }
                        if (RemoteExplorerHolder.foldersFirst) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                        this.activity.localExplorer.refresh();
                    } else {
                        // Same favourite-target rule as in mode 1: an empty selection targets the
                        // current directory, and a single selected directory targets its path
                        // under the current directory.
                        if (item.getItemId() == R.id.menu_local_shared_window_add_to_favorites) {
                            ArrayList<Integer> selected = RemoteExplorerHolder.fileAdapter.selectedPositions;
                            if (selected != null && selected.size() < 1) {
                                String path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir);
                                new FtpTransferTask(this.activity.contextActivity, null, null, this.activity.ftpType, -1, 0, path);
                            } else if (RemoteExplorerHolder.fileAdapter.getFile(this.activity.selectedIndex).isDirectory()) {
                                ArrayList<Integer> selected2 = RemoteExplorerHolder.fileAdapter.selectedPositions;
                                if (selected2 != null && selected2.size() == 1) {
                                    String path2 = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).getName();
                                    new FtpTransferTask(this.activity.contextActivity, null, null, this.activity.ftpType, -1, 0, path2);
                                }
                            }
                        } else {
                            // Edit opens the file at lastSelected when exactly one non-directory
                            // item is selected. Unlike mode 1, this path does not refresh
                            // afterwards.
                            if (item.getItemId() == R.id.menu_local_shared_window_edit_file) {
                                this.activity.localExplorer.getClass();
                                if (RemoteExplorerHolder.fileAdapter.selectedPositions != null && MenuUtils.selectedCount(this.activity.localExplorer) == 1) {
                                    if (!RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).isDirectory()) {
                                        this.activity.openFileEditor(RemoteExplorerHolder.fileAdapter.getFile(RemoteExplorerHolder.lastSelected));
                                    } else {
                                        RemoteExplorerActivityFTP remoteExplorerActivity3 = this.activity;
                                        remoteExplorerActivity3.resources.getString(R.string.menu_activity_ftp_not_a_folder);
                                    }
                                } else {
                                    RemoteExplorerActivityFTP remoteExplorerActivity4 = this.activity;
                                    remoteExplorerActivity4.resources.getString(R.string.menu_activity_ftp_select_an_item);
                                }
                            } else {
                                // Any id not matched in this branch refreshes the local explorer
                                // and returns false, so the click counts as unhandled.
                                this.activity.localExplorer.refresh();
                                return false;
                            }
                        }
                    }
                }
                return true;
        }
    }

    /**
     * Toggles one row of the main file list in the static selection. Negative indexes, a missing
     * adapter and the .. row (after trimming its name) are ignored.
     */
    @Override // app.listeners.ItemClickListener
    public final void onItemLongClick(int idx) {
        if (idx >= 0 && this.activity.fileAdapter != null) {
            if (!this.activity.fileAdapter.getItems().get(idx).getName().trim().equals("..")) {
                // contains and remove are both given an Integer object, so they compare by value.
                // remove therefore deletes the entry equal to idx, not the element at position
                // idx.
                boolean itemSelected = RemoteExplorerActivityFTP.selectedPositions.contains(new Integer(idx));
                if (itemSelected) {
                    // selectedIndex is set before the removal, to the last entry in the list. For
                    // example, with [2, 5] a long click on 2 sets selectedIndex to 5 and leaves
                    // [5]; a long click on 5 also sets it to 5 and leaves [2].
                    this.activity.selectedIndex = RemoteExplorerActivityFTP.selectedPositions.get(RemoteExplorerActivityFTP.selectedPositions.size() - 1).intValue();
                    int l = RemoteExplorerActivityFTP.selectedPositions.size();
                    DebugLog.log();
                    RemoteExplorerActivityFTP.selectedPositions.remove(new Integer(idx));
                    int l2 = RemoteExplorerActivityFTP.selectedPositions.size();
                    DebugLog.log();
                } else {
                    // A newly added row becomes selectedIndex and is appended, so selection order
                    // follows click order.
                    RemoteExplorerActivityFTP.selectedPositions.add(new Integer(idx));
                    this.activity.selectedIndex = idx;
                    DebugLog.log();
                }
                // A non-empty selection shows the count with selectedItemsLabel and reveals main
                // menu item 1. An empty selection hides that item and restores toolbarTitle if the
                // shared window is open, or clears the subtitle otherwise.
                if (RemoteExplorerActivityFTP.selectedPositions.size() > 0) {
                    this.activity.mainToolbar.setSubtitle(RemoteExplorerActivityFTP.selectedPositions.size() + this.activity.selectedItemsLabel);
                    this.activity.mainMenu.getItem(1).setVisible(true);
                } else {
                    this.activity.mainMenu.getItem(1).setVisible(false);
                    if (this.activity.sharedWindowOpen) {
                        this.activity.mainToolbar.setSubtitle(this.activity.toolbarTitle);
                    } else {
                        this.activity.mainToolbar.setSubtitle(null);
                    }
                }
                // The adapter is notified on every accepted toggle so the row highlight matches
                // the list.
                this.activity.fileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the received location through a DirectoryLoadTask built with this listener and code
     * 24, started by runTaskWithProgress with code 15.
     */
    @Override
    public final void onResult(String location) {
        DirectoryLoadTask task = new DirectoryLoadTask(this, location, 24);
        ArrayList<Integer> s = RemoteExplorerActivityFTP.selectedPositions;
        this.activity.runTaskWithProgress(task, 15);
    }
}
