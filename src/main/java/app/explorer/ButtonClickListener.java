/*
 * Dispatches a button click to one of many unrelated actions and reads whatever it needs through
 * target, which each case casts to its own type; the clicked view is never used. Most cases only
 * dismiss a dialog or hide a note reached through a chain of owner fields. Cases 15, 16 and 19
 * hand a parent path to the screen's own loader, and 22 goes through saveText, which
 * ExplorerAdapterHolder also calls. Any kind not listed falls to default, which expects an
 * UpgradeDialog.
 */
package app.explorer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.tasks2.UpgradeDialog;
import app.tasks4.FileTask;
import app.util.DownloadResultState;
import app.util.ShowLocalMenuNote;
import app.util.ShowRemoteMenuNote;
import app.util.StorageHelper;
import app.util.TransferDialogState;
import app.util.UploadTask;
import app.util.SftpUploadTask;
import app.util.ViewInflatedAction;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityAboutPro;
import de.melrario.powerftp.activities.ActivityAddHostFromIntent;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import de.melrario.powerftp.activities.ActivityImportFile;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import tasks.UiTask;

/**
 * Click handler of many buttons; kind picks the action and the type of target:
 * 6, 7, 11 and 12 close the transfer dialog that shows the finished summary (the UiTask that
 * built it holds the transfer), 21 does the same in the FTP explorer; 8, 9 and 20 close a
 * tutorial note; 10 closes a snackbar; 13 and 23 start the purchase of the pro version; 14 and 18
 * open the local folder picker; 15, 16 and 19 go up one folder; 17 deletes the saved host keys; 22
 * saves the session log to a file.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /** MainActivity starts the purchase when this string is posted on EventBus. */
    public static final String START_PURCHASE = "BDAFEF2E3EFD15D";

    /**
     * kind and target must be paired as the class comment lists, because every case casts target
     * without checking it.
     */
    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6:
                ((TransferDialogState) ((UiTask) target).owner).session.dialog.dismiss();
                break;
            case 7:
                ((DownloadResultState) ((UiTask) target).owner).alertDialog.dismiss();
                break;
            case 8:
                ((ShowLocalMenuNote) ((ViewInflatedAction) target).action).activityHolder.tutorialNote.showcaseView.hide();
                break;
            case 9:
                ((ShowRemoteMenuNote) ((ViewInflatedAction) target).action).activityHolder.tutorialNote.showcaseView.hide();
                break;
            case 10:
                ((Snackbar) target).dismiss();
                break;
            case 11:
                ((UploadTask) ((UiTask) target).owner).dialog.dismiss();
                break;
            case 12:
                ((SftpUploadTask) ((UiTask) target).owner).notifier.dismiss();
                break;
            case 13:
                EventBus.getDefault().post(START_PURCHASE);
                ((ActivityAboutPro) target).finish();
                break;
            case 14: {
                ActivityAddHostFromIntent activity = (ActivityAddHostFromIntent) target;
                // The form is handed to the folder picker, which returns it with the folder.
                Intent intent = new Intent(activity, ActivityChooseLocalFolder.class);
                // Every text field is copied as a string, so an empty field arrives as an empty
                // string rather than missing; the type spinner goes as an int position and the
                // encoding as the selected item's text.
                intent.putExtra("host", activity.tvServerName.getText().toString());
                intent.putExtra("username", activity.tv_user.getText().toString());
                intent.putExtra("password", activity.tvPassword.getText().toString());
                intent.putExtra("port", activity.tvPort.getText().toString());
                intent.putExtra("typeSpinnerPosition", activity.typeSpinner.getSelectedItemPosition());
                intent.putExtra("localDir", activity.localDirEdit.getText().toString());
                intent.putExtra("description", activity.descriptionEdit.getText().toString());
                intent.putExtra("encoding", activity.encodingSpinner.getSelectedItem().toString());
                intent.putExtra("remoteDir", activity.remoteDirEdit.getText().toString());
                activity.startActivity(intent);
                // finish closes the form, so the extras above are all that carries the typed
                // values onward.
                activity.finish();
                break;
            }
            case 15: {
                ActivityImportFile activity = (ActivityImportFile) target;
                // The parent is named by a trailing .. segment: a current path of /sdcard/Download
                // gives /sdcard/Download/.., and ensureTrailingSlash keeps the .. from being glued
                // onto the last name.
                activity.loadDirectory(StorageHelper.ensureTrailingSlash(activity.currentPath) + "..");
                break;
            }
            case 16: {
                ActivityOfflineExplorer activity = (ActivityOfflineExplorer) target;
                activity.loadDirectory(StorageHelper.ensureTrailingSlash(activity.currentPath) + "..");
                break;
            }
            case 17: {
                // The settings button that deletes the saved host keys of SSH and FTPS (the files
                // the FileTask was given) and then hides itself with its two borders.
                FileTask task = (FileTask) target;
                ((File) task.first).delete();
                ((File) task.second).delete();
                Activity activity = ((SettingsLoadTask) task.third).settings;
                // The button and the border views above and below it are all set GONE, so the row
                // takes no space afterwards.
                activity.findViewById(R.id.btn_delete_saved_fingerprints).setVisibility(View.GONE);
                activity.findViewById(R.id.btn_delete_saved_fingerprints_border_top).setVisibility(View.GONE);
                activity.findViewById(R.id.btn_delete_saved_fingerprints_border_bottom).setVisibility(View.GONE);
                break;
            }
            case 18: {
                Activity activity = (Activity) target;
                // Unlike case 14, this passes no extras and leaves the current screen open.
                activity.startActivity(new Intent(activity, ActivityChooseLocalFolderSync.class));
                break;
            }
            case 19: {
                LocalExplorerActivity activity = (LocalExplorerActivity) target;
                activity.loadPath(StorageHelper.ensureTrailingSlash(activity.currentPath) + "..");
                break;
            }
            case 20: {
                ShowTutorialTask task = (ShowTutorialTask) target;
                // The note is shown once; OK turns it off for later starts.
                task.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("note_server_item", false).apply();
                // apply writes the flag asynchronously; the note is hidden at once without waiting
                // for the write.
                task.activity.showcaseView.hide();
                break;
            }
            case 21:
                ((Dialog) ((TransferFinishedRunnable) target).holder.handlerRef).dismiss();
                break;
            case 22: {
                // The FTP explorer is reached through the owner of an AnimationEndListener, and
                // the whole text of its log view is saved.
                RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) ((AnimationEndListener) target).owner.activity;
                saveText(activity, "PowerFTP_Log_", activity.logOutput.getText().toString());
                break;
            }
            default:
                // default is the last case, so no break is needed; it posts the same purchase
                // event as case 13 and closes the upgrade dialog held as its delegate.
                EventBus.getDefault().post(START_PURCHASE);
                ((Dialog) ((UpgradeDialog) target).delegate).dismiss();
        }
    }

    /**
     * Writes text to a new file in the external storage root, named prefix plus the current time,
     * and tells the user where it went.
     */
    public static void saveText(Activity activity, String prefix, String text) {
        // Dividing currentTimeMillis by 1000 gives whole seconds: at 12345678 ms the name is the
        // prefix plus 12345.txt. Two saves in the same second therefore get the same name, and
        // FileWriter truncates the existing file.
        File file = new File(Environment.getExternalStorageDirectory(), prefix + System.currentTimeMillis() / 1000 + ".txt");
        // try-with-resources closes the writer even when write throws. On any IOException,
        // including a failure to open the file, the toast shows the exception message instead of
        // the path.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
            StorageHelper.showToast(activity, file.getAbsolutePath());
        } catch (IOException e) {
            StorageHelper.showToast(activity, e.getMessage());
        }
    }
}
