/*
 * Runs one follow-up step chosen by code, casting target to the type that step needs and reaching
 * the activity or task behind it. Most steps refresh a screen: they list a folder again on one of
 * the folder choosers or explorers, or set a sort menu item's check mark from the current sort
 * flag and then reload. Others log the target, show an upload or connection progress dialog, stop
 * a refresh spinner, clear the ad flag or save the current folder to preferences. Both fields are
 * final, so every run of one instance repeats the same step.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;

import app.debug.DebugLog;
import app.dialog.FileListener;
import app.explorer.ConnectionTask;
import app.explorer.DelayedTask;
import app.explorer.DeleteListener;
import app.explorer.FolderPickerTask;
import app.explorer.ImportFileCallback;
import app.explorer.LocalFolderNavigateTask;
import app.explorer.MessageTask;
import app.explorer.SortToggleRunnable;
import app.explorer.SortToggleRunnable2;
import app.util.AppState;
import app.util.UploadCleanupTask;
import app.util.SftpUploadTask;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.LocalExplorerActivity;

/**
 * The follow-up step that a task posts to the UI thread (or, for 8 and 24, to a background
 * thread) once its own work is done; code picks the step and the type of target.
 */
public final class CodedTask implements Runnable {
    /**
     * Only the listed values do anything; any other code reaches the default case, so run returns
     * without touching target.
     */
    public final int code;
    /**
     * Must have the runtime type that code's case casts to, or run throws ClassCastException; for
     * 29 it is a DelayedTask whose target is a DeleteListener owned by a LocalExplorerActivity.
     */
    public final Object target;

    public CodedTask(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        switch (code) {
            case 8:
                // A session event; analytics send nothing, so it is only logged.
                DebugLog.log(target);
                break;
            case 9: {
                // An SFTP upload is starting: its progress dialog is shown, cancellable through
                // the task's connection helper.
                SftpUploadTask task = ((UploadCleanupTask) target).owner;
                // The dialog gets the task's context as an Activity only when it is one, and null
                // otherwise.
                task.fileListener = new FileListener(task.context instanceof Activity ? (Activity) task.context : null, task.connectionHelper);
                // The built dialog is kept on the task as notifier before it is shown.
                task.notifier = task.fileListener.buildDialog();
                task.notifier.show();
                break;
            }
            case 11: {
                ActivityChooseLocalFolder activity = (ActivityChooseLocalFolder) target;
                // Lists the folder held in parentPath, with null as the second argument.
                activity.listDirectory(activity.parentPath, null);
                break;
            }
            case 12:
            case 13: {
                // The tapped folder was stored in previousPath before the background step.
                ActivityChooseLocalFolder activity = (ActivityChooseLocalFolder) ((LocalFolderNavigateTask) target).owner.target;
                activity.listDirectory(activity.previousPath, null);
                break;
            }
            case 15:
            case 16: {
                // Same step as 12 and 13, for the sync chooser reached through the
                // FolderPickerTask's holder.
                ActivityChooseLocalFolderSync activity = (ActivityChooseLocalFolderSync) ((FolderPickerTask) target).holder.target;
                activity.listDirectory(activity.previousPath, null);
                break;
            }
            // Stops the pull-to-refresh spinner on the activity behind the import callback.
            case 17:
                ((ImportFileCallback) target).activity.swipeRefresh.setRefreshing(false);
                break;
            case 18:
            case 25:
                // A configuration change does not pass through onResume, which clears the flag.
                AppState.skipNextAd = false;
                break;
            case 22: {
                SortToggleRunnable2 toggle = (SortToggleRunnable2) target;
                // The check mark takes sortAscending as it is when this runs, and the current
                // folder is then loaded again in that order.
                toggle.item.setChecked(toggle.explorer.sortAscending);
                toggle.explorer.loadDirectory(toggle.explorer.currentPath);
                break;
            }
            case 23: {
                SortToggleRunnable2 toggle = (SortToggleRunnable2) target;
                // Same as 22, for the folders-first flag.
                toggle.item.setChecked(toggle.explorer.sortFoldersFirst);
                toggle.explorer.loadDirectory(toggle.explorer.currentPath);
                break;
            }
            case 24: {
                // The folder just listed is kept as the one to reopen next time.
                ActivityOfflineExplorer explorer = ((MessageTask) target).explorer;
                // apply() writes the preference in the background, so this step does not wait on
                // the disk.
                explorer.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("last_local_dir", explorer.currentPath).apply();
                break;
            }
            case 26:
                ((ConnectionTask) target).showProgressDialog();
                break;
            case 27: {
                SortToggleRunnable toggle = (SortToggleRunnable) target;
                // Same pattern as 22 and 23, for SortToggleRunnable and its activity's loadPath.
                toggle.menuItem.setChecked(toggle.activity.sortAscending);
                toggle.activity.loadPath(toggle.activity.currentPath);
                break;
            }
            case 28: {
                SortToggleRunnable toggle = (SortToggleRunnable) target;
                toggle.menuItem.setChecked(toggle.activity.sortFolderFirst);
                toggle.activity.loadPath(toggle.activity.currentPath);
                break;
            }
            case 29: {
                // All selected entries are deleted: the selection is dropped and the folder
                // listed again.
                LocalExplorerActivity activity = (LocalExplorerActivity) ((DeleteListener) ((DelayedTask) target).target).owner;
                // Clearing before the reload means the new listing starts with nothing selected.
                activity.selectedItems.clear();
                activity.loadPath(activity.currentPath);
                break;
            }
            default:
                break;
        }
    }
}
