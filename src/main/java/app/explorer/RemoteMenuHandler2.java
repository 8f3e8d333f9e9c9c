/*
 * Reacts to the SSH explorer's connection result and to clicks in the local file pane's toolbar
 * menu. onStateChanged posts a path-loading step to the main thread on success or shows a message
 * on failure, and onResult asks for storage access. onMenuItemClick first resyncs the two sort
 * checkmarks from the static RemoteExplorerHolder flags, then dispatches on the item id to upload,
 * rename, delete, selection, details, create, favorites and sort actions. Selection entries from
 * activity.localWindow are positions parsed with Integer.parseInt, while details and edit read the
 * single item at RemoteExplorerHolder.lastSelected. Sort choices live in static fields and the
 * "settings" preferences and take effect through localWindow.refresh().
 */
package app.explorer;

import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;

import app.storage.TransferStats;
import app.storage.UiThread;
import app.dialog.CreateItemDialog;
import app.format.SizeFormatter;
import menus.MenuUtils;
import listeners.ClickListener;
import app.model.FileModel;
import strings.PathJoiner;
import app.ssh.Callback;
import app.ssh.connect.ConnectionCallback;
import app.support.DialogOkListener;
import app.transfer.FtpTransferTask;
import androidx.appcompat.widget.Toolbar;
import app.util.AppState2;
import app.util.StorageHelper;
import app.progress.ProgressDialog2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.ArrayList;

public final class RemoteMenuHandler2 implements ConnectionCallback, Toolbar.OnMenuItemClickListener, ClickListener {

    /**
     * The SSH explorer whose windows, menus and dialogs each handler here drives.
     */
    public final RemoteExplorerActivitySSH activity;

    public RemoteMenuHandler2(RemoteExplorerActivitySSH activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean status) {

        // On success the path-loading runnable is posted with code 0; if Looper.prepare throws, as
        // it does on a thread that already has a looper, the exception is logged and code 1 is
        // posted instead.
        if (status) {
            if (status) {
                try {
                    Looper.getMainLooper();
                    Looper.prepare();
                    UiThread.runOnMainThread(new PathLoadRunnable(this, 0));
                } catch (Exception e) {

                    StorageHelper.logException(e);
                    UiThread.runOnMainThread(new PathLoadRunnable(this, 1));
                }
            }
        } else {

            // On failure only a message is shown; nothing is retried here.
            final String s = "Server not reachable.";
            activity.showMessage(s);
        }
    }

    @Override
    public void onResult(String message) {

        // The message is not read; any result leads to a storage access request.
        StorageHelper.requestStorageAccess(activity);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // The two sort checkmarks are resynced from the static RemoteExplorerHolder flags on every
        // click, before the item is dispatched.
        if (RemoteExplorerHolder.sortAscending) {
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(true);
        } else {
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_type).setChecked(false);
        }

        if (RemoteExplorerHolder.foldersFirst) {
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(true);
        } else {
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu_sort_folder_first).setChecked(false);
        }

        // The progress dialog is created, given its speed tracker and set to determinate before
        // the background upload task is scheduled, so it already exists on the activity when that
        // task runs.
        if (menuItem.getItemId() == R.id.menu_local_shared_window_upload) {
            activity.progressDialog = new ProgressDialog2(activity.activity);
            activity.progressDialog.speedTracker = new TransferStats();
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setProgressStyle(1);
            UiThread.runInBackground(new UploadSelectedTask(this));
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_rename) {
            // Rename needs exactly one selected entry; its position comes from the first selection
            // entry rather than lastSelected, and any other count shows the select-an-item
            // message.
            if (activity.localWindow.getSelection() != null && MenuUtils.countSelected(activity.localWindow) == 1) {
                File fileToRename = activity.localWindow.fileAdapter.getFile(Integer.parseInt(activity.localWindow.getSelection().get(0).toString()));
                activity.showRenameLocalDialog(fileToRename);
                return true;
            }
            String no_item_selected = activity.resources.getString(R.string.menu_activity_ftp_select_an_item);
            activity.showMessage(no_item_selected);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_delete) {
            String title;
            // The dialog title depends on the count: one item gets the single-item question,
            // several get the many-items question plus the count, and none shows a message and
            // stops.
            if (MenuUtils.countSelected(activity.localWindow) == 1) {
                title = activity.resources.getString(R.string.activity_servers_delete_sure_one);
            } else if (MenuUtils.countSelected(activity.localWindow) > 1) {
                title = activity.resources.getString(R.string.activity_servers_delete_sure_many) + "\n" + "Objecte: " + activity.localWindow.getSelection().size();
            } else {
                String no_item_selected = activity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item);
                activity.showMessage(no_item_selected);
                return true;
            }
            if (MenuUtils.countSelected(activity.localWindow) > 0) {
                ArrayList<String> items = new ArrayList<>();
                // Names are collected by position; an entry that fails to parse or is out of range
                // is printed and skipped, so the list given to confirmDelete can be shorter than
                // the selection.
                for (int i = 0; i < MenuUtils.countSelected(activity.localWindow); i++) {
                    try {
                        items.add(activity.localWindow.fileAdapter.files.get(Integer.parseInt(activity.localWindow.getSelection().get(i).toString())).getName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                activity.confirmDelete(title, items);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_select_all) {
            // Select all rebuilds the positions from scratch, skipping ".." and any entry whose
            // absolute path equals AppState2's summary ignoring case; with files "..", a, b the
            // new positions are [1, 2].
            activity.localWindow.getSelection().clear();
            ArrayList<Integer> selectedAll = new ArrayList<>();
            for (int i = 0; i < activity.localWindow.fileAdapter.files.size(); i++) {
                if (!activity.localWindow.fileAdapter.files.get(i).getName().equals("..") && !AppState2.getInstance().summary.equalsIgnoreCase(activity.localWindow.fileAdapter.files.get(i).getAbsolutePath())) {
                    selectedAll.add(i);
                }
            }
            activity.localWindow.fileAdapter.selectedPositions = selectedAll;
            String itemSelected = activity.resources.getString(R.string.itemselected);
            // The subtitle count is read back through getSelection() after the positions were
            // replaced.
            activity.secondToolbar.setSubtitle(activity.localWindow.getSelection().size() + itemSelected);
            activity.localWindow.fileAdapter.notifyDataSetChanged();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_deselect_all) {
            activity.localWindow.getSelection().clear();
            activity.secondToolbar.setSubtitle(null);
            activity.localWindow.fileAdapter.notifyDataSetChanged();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_details) {
            // Several items get the multi-file dialog; a single item is read from
            // RemoteExplorerHolder.lastSelected, not from the selection list.
            if (MenuUtils.countSelected(activity.localWindow) > 1) {
                ArrayList<File> selectedFiles = new ArrayList<>();
                for (int i = 0; i < MenuUtils.countSelected(activity.localWindow); i++) {
                    // Each selection entry is parsed as a position and resolved to its File
                    // through the adapter.
                    selectedFiles.add(activity.localWindow.fileAdapter.getFile(Integer.parseInt(activity.localWindow.getSelection().get(i).toString())));
                }
                FileInfoDialogs.showLocalFileInfo(activity, selectedFiles);
            } else if (MenuUtils.countSelected(activity.localWindow) > 0) {
                // Exactly one item is selected here, and it is read at lastSelected: name,
                // formatted size, absolute path and directory flag go into a FileModel.
                String name = activity.localWindow.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getName();
                String size = SizeFormatter.formatSize(activity.localWindow.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).length());
                final boolean isDir = activity.localWindow.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).isDirectory();
                FileModel fileModel = new FileModel();
                fileModel.name = name;
                fileModel.size = size;
                fileModel.path = activity.localWindow.fileAdapter.files.get(RemoteExplorerHolder.lastSelected).getAbsolutePath();
                fileModel.isDirectory = isDir;

                // AppState2's protocol is set to the name joined with "/" and password2 to "/"
                // before the dialog opens, so both hold these values when showRemoteFileInfo runs.
                AppState2.getInstance().protocol = MenuUtils.join("/", name);
                AppState2.getInstance().password2 = "/";
                FileInfoDialogs.showRemoteFileInfo(activity, fileModel);


            } else {
                String no_item_selected = activity.resources.getString(R.string.menu_activity_ftp_select_at_least_one_item);
                activity.showMessage(no_item_selected);
                return true;
            }
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_new_file) {
            // New file and new folder share CreateItemDialog, told apart by its last argument (1
            // here, 0 for the folder) and by a different callback.
            new CreateItemDialog(activity.activity, new Callback(11, this), 1).open();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_new_folder) {
            new CreateItemDialog(activity.activity, new DialogOkListener(18, this), 0).open();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_sort) {
            // The sort item itself only consumes the click; the four sort entries below do the
            // work.
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_add_to_favorites) {
            // With an empty, non-null selection the slash-terminated current remote directory is
            // used; otherwise a target is made only when the item at selectedIndex is a directory
            // and exactly one position is selected, naming the entry at lastSelected under
            // currentDir.
            if (activity.localWindow.fileAdapter.selectedPositions != null && activity.localWindow.fileAdapter.selectedPositions.size() < 1) {
                new FtpTransferTask(activity.activity, null, null, activity.connectionType, -1, 0, StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir));
            } else {
                if (activity.localWindow.fileAdapter.getFile(activity.selectedIndex).isDirectory() && activity.localWindow.fileAdapter.selectedPositions != null && activity.localWindow.fileAdapter.selectedPositions.size() == 1) {
                    String folderName = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + activity.localWindow.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).getName();
                    new FtpTransferTask(activity.activity, null, null, activity.connectionType, -1, 0, folderName);
                }
            }
            return true;
        } else if (menuItem.getItemId() == R.id.shared_window_submenu1) {
            // Each of the four sort entries disables itself and enables the other three, so the
            // active mode is the greyed-out one, then stores its mode 0 to 3 in
            // localWindow.sortMode, schedules SortModeRunnable2 with the same code and refreshes.
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(false);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);
            activity.localWindow.sortMode = 0;
            UiThread.runInBackground(new SortModeRunnable2(this, 0));
            activity.localWindow.refresh();

            return true;
        } else if (menuItem.getItemId() == R.id.shared_window_submenu2) {
            // Mode 1, same pattern, with the second entry disabled.
            activity.localWindow.sortMode = 1;
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(false);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);

            UiThread.runInBackground(new SortModeRunnable2(this, 1));

            activity.localWindow.refresh();
            return true;

        } else if (menuItem.getItemId() == R.id.shared_window_submenu3) {
            // Mode 2, same pattern, with the third entry disabled.
            activity.localWindow.sortMode = 2;
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(false);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(true);

            UiThread.runInBackground(new SortModeRunnable2(this, 2));

            activity.localWindow.refresh();
            return true;

        } else if (menuItem.getItemId() == R.id.shared_window_submenu4) {
            // Mode 3, same pattern, with the fourth entry disabled.
            activity.localWindow.sortMode = 3;
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu1).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu2).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu3).setEnabled(true);
            activity.secondToolbarMenu.findItem(R.id.shared_window_submenu4).setEnabled(false);

            UiThread.runInBackground(new SortModeRunnable2(this, 3));

            activity.localWindow.refresh();
            return true;

        } else if (menuItem.getItemId() == R.id.shared_window_submenu_sort_type) {
            // The static flag is flipped and the new value stored under "local_sort_ascending" in
            // the private "settings" preferences; because the resync at the top ran before the
            // flip, the checkmark is set again from the new value, so true becomes false and the
            // item is unchecked.
            if (!RemoteExplorerHolder.sortAscending) {
                // update pref
                PathJoiner.putBoolean(activity.appContext, "settings", Context.MODE_PRIVATE, "local_sort_ascending", true);
                RemoteExplorerHolder.sortAscending = true;
            } else {
                // update pref
                PathJoiner.putBoolean(activity.appContext, "settings", Context.MODE_PRIVATE, "local_sort_ascending", false);
                RemoteExplorerHolder.sortAscending = false;
            }
            if (RemoteExplorerHolder.sortAscending) {
                menuItem.setChecked(true);
            } else {
                menuItem.setChecked(false);
            }

            activity.localWindow.refresh();
            return true;
        } else if (menuItem.getItemId() == R.id.shared_window_submenu_sort_folder_first) {
            // Same flip for folders-first, stored under "local_sort_mode_folder_first".
            if (!RemoteExplorerHolder.foldersFirst) {
                // update pref
                PathJoiner.putBoolean(activity.appContext, "settings", Context.MODE_PRIVATE, "local_sort_mode_folder_first", true);
                RemoteExplorerHolder.foldersFirst = true;
            } else {
                // update pref
                PathJoiner.putBoolean(activity.appContext, "settings", Context.MODE_PRIVATE, "local_sort_mode_folder_first", false);
                RemoteExplorerHolder.foldersFirst = false;
            }
            if (RemoteExplorerHolder.foldersFirst) {
                menuItem.setChecked(true);
            } else {
                menuItem.setChecked(false);
            }

            activity.localWindow.refresh();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_local_shared_window_edit_file) {
            // Edit needs exactly one selected entry and reads it at lastSelected; a directory
            // there gets the not-a-folder message instead of the editor.
            if (activity.localWindow.getSelection() != null && MenuUtils.countSelected(activity.localWindow) == 1) {
                if (!activity.localWindow.fileAdapter.getFile(RemoteExplorerHolder.lastSelected).isDirectory()) {
                    final File file = activity.localWindow.fileAdapter.getFile(RemoteExplorerHolder.lastSelected);
                    activity.openLocalFileEditor(file);
                    return true;
                } else {
                    String no_a_folder = activity.resources.getString(R.string.menu_activity_ftp_not_a_folder);
                    activity.showMessage(no_a_folder);
                    return true;
                }
            } else {
                String no_item_selected = activity.resources.getString(R.string.menu_activity_ftp_select_an_item);
                activity.showMessage(no_item_selected);
                return true;
            }
        }
        // Any id not matched above still refreshes the local window, then returns false so the
        // click counts as unhandled.
        activity.localWindow.refresh();


        return false;
    }

}
