package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.crashreport.StatusBarTinter;
import app.storage.FileTransferTask;
import app.util.AppState2;
import app.util.StorageHelper;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.connection.ConnectionHelper;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;

/**
 * Shows a file progress dialog with progress bars for upload operations.
 */
public final class FileListener
{
    public Context context;

    // Progress bar showing current file transfer progress
    public ProgressBar fileProgressBar;

    // Progress bar showing overall transfer progress
    public ProgressBar allProgressBar;

    // Text label showing the name of the file being transferred
    public TextView fileNameText;

    // Text label showing the number of remaining files
    public TextView remainingFilesText;

    // Text label showing current transfer rate
    public TextView transferRateText;

    // Guard flag ensuring showAllProgress only switches the bars once
    public boolean completed = false;

    public LinearProgressIndicator indeterminateProgressBar;

    public DialogInterface.OnCancelListener cancelListener;

    // Shared transfer task reference
    public static FileTransferTask sharedProgressListener;

    /**
     * Constructs the upload progress dialog with a cancellation callback.
     *
     * @param activity       activity for resource resolution, or null to use the application context
     * @param cancelListener callback to invoke when the dialog is cancelled
     */
    public FileListener(Activity activity, ConnectionHelper cancelListener) {
        // A null activity falls back to the application context from App.createdInstance, which
        // must be non-null at that point. The cancel listener is also stored in AppState.
        this.context = activity;
        this.cancelListener = cancelListener;
        AppState2.getInstance().cancelListener = cancelListener;
        if (activity == null) {
            AppState2.getInstance().getApp();
            this.context = App.createdInstance.getApplicationContext();
        }
    }

    /**
     * Builds the dialog without showing it. It resets completed so showAllProgress can switch the
     * bars again for the new view. If the icon step throws, a second builder is made with a
     * "proceed in background" button. That button uses TransferClickListener type 1, which posts
     * the notification, instead of type 0, which calls the cancel listener.
     */
    public AlertDialog buildDialog()
    {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        Context context = this.context;

        this.completed = false;
        AlertDialog.Builder dialogBuilder;
        try {
            Drawable uploadIcon = StorageHelper.getDrawableCompat(context, R.drawable.ic_upload_24px);
            dialogBuilder = new AlertDialog.Builder(context, R.style.dialog_bg2);
            dialogBuilder.setIcon(uploadIcon);
            dialogBuilder.setTitle(R.string.alert_dialog_upload);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(null, null);
            dialogBuilder.setNegativeButton(android.R.string.cancel, new TransferClickListener(this, 0));
            dialogBuilder.setOnCancelListener(onCancelListener);
        } catch (Exception ex) {
            dialogBuilder = new AlertDialog.Builder(context, R.style.dialog_bg2);
            dialogBuilder.setTitle(R.string.alert_dialog_upload);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNeutralButton(R.string.dialogalert_proceed_background, new TransferClickListener(this, 1));
            dialogBuilder.setPositiveButton(null, null);
            dialogBuilder.setOnCancelListener(onCancelListener);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.dialog_upload, null);
        dialogBuilder.setView(dialogView);
        // These fields point only at the views of the newest dialog; an earlier dialog's views are
        // dropped.
        this.fileProgressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_upload_file_progressbar);
        this.allProgressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_upload_all_progressbar);
        this.fileNameText = (TextView) dialogView.findViewById(R.id.dialog_upload_uploading_filename);
        this.remainingFilesText = (TextView) dialogView.findViewById(R.id.dialog_upload_uploading_remaining_files);
        this.transferRateText = (TextView) dialogView.findViewById(R.id.dialog_upload_uploading_transfer_rate);
        this.indeterminateProgressBar = (LinearProgressIndicator) dialogView.findViewById(R.id.progressbar_indeterminate);
        new StatusBarTinter(context, dialogView).initializeAds();
        this.completed = false;
        AlertDialog dialog = dialogBuilder.create();
        return dialog;
    }

    /**
     * Transitions the dialog to show all-progress mode: hides the indeterminate bar
     * and shows the overall progress bar. Runs only once until the dialog is rebuilt.
     */
    public void showAllProgress()
    {
        // completed is set before the views are touched. If they are null or throw, the switch is
        // not retried until buildDialog runs again.
        if (!this.completed) {
            this.completed = true;
            try {

                this.indeterminateProgressBar.setVisibility(View.GONE);
                this.allProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Leaves context and cancelListener null, and buildDialog needs context.
     */
    public FileListener()
    {
    }

    /**
     * Called when the listing is done and the files are about to be sent: the same as
     * showAllProgress (UploadCleanupTask names it refresh, UploadThread onComplete).
     */
    public void refresh()
    {
        showAllProgress();
    }

    public void onComplete()
    {
        showAllProgress();
    }
}
