/*
 * Builds and holds the transfer progress dialog. Callers set context and cancelListener, then call
 * buildDialog to create the AlertDialog and bind its views. Later they update those views and call
 * switchToDeterminate or refresh once the totals are known. The Cancel button goes through
 * CancelDownloadListener back to cancelListener, and the created dialog is also published as
 * AppState2's listHolder.
 */
package app.dialog;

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

import de.melrario.powerftp.R;


public final class DownloadDialog
{
    /**
     * Hidden by switchToDeterminate once the totals are known.
     */
    public LinearProgressIndicator progressIndicator;
    /**
     * One-shot guard for switchToDeterminate; it is set before the views change, so it stays true
     * even if they throw.
     */
    public boolean progressShown;
    public TextView remainingLabel;
    public ProgressBar fileProgressBar;
    public ProgressBar overallProgressBar;
    public TextView downloadToView;
    public TextView transferRateLabel;
    public TextView overallLabel;
    public TextView fileLabel;
    public Context context;
    /**
     * Installed as the dialog's cancel listener and also called by the Cancel button; must be set
     * before buildDialog.
     */
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog dialog;
    /**
     * Static, so a single task is shared by every DownloadDialog.
     */
    public static FileTransferTask fileTask;
    /**
     * Read by CancelDownloadListener, which needs it non-null.
     */
    public String protocol;
    // The remaining-files, speed and scan views under the names their updaters use: UiUpdateRunnable
    // reads remainingFilesView and speedView, UiTask progressView, statusView and statusText.
    public TextView remainingFilesView;
    public TextView progressView;
    public TextView speedView;
    public TextView statusView;
    public TextView statusText;
    // Set by the callers; the dialog is built the same way for both directions and is never
    // cancelable.
    public boolean isUpload;
    public boolean cancelable;

    public final AlertDialog buildDialog()
    {
        DialogInterface.OnCancelListener _cancelListener = cancelListener;
        Context context_ = context;
        AlertDialog.Builder builder;

        // Any failure while setting up the icon builder, such as the drawable lookup, discards it
        // and builds the same dialog without an icon. The Cancel listener's mode (0 or 1) records
        // which path ran, though both modes behave the same.
        try
        {
            Drawable dr_1 = StorageHelper.getDrawableCompat(context_, R.drawable.ic_download_24px);
            builder = new AlertDialog.Builder(context_, R.style.dialog_bg2);
            builder.setIcon(dr_1);
            builder.setTitle(R.string.dialogalert_collecting1);
            // Back presses and outside touches do nothing; only the Cancel button closes the
            // dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(android.R.string.cancel, new CancelDownloadListener(this, 0));
            builder.setOnCancelListener(_cancelListener);

        } catch(Exception unused)
        {
            builder = new AlertDialog.Builder(context_, R.style.dialog_bg2);
            builder.setTitle(R.string.dialogalert_collecting1);
            builder.setCancelable(false);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(android.R.string.cancel, new CancelDownloadListener(this, 1));
            builder.setOnCancelListener(_cancelListener);
        }

        LayoutInflater inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View __dialogView = inflater.inflate(R.layout.dialog_download,null);
        builder.setView(__dialogView); // set custom view

        fileProgressBar = __dialogView.findViewById(R.id.dialog_upload_file_progressbar);
        overallProgressBar = __dialogView.findViewById(R.id.dialog_upload_all_progressbar);
        downloadToView = __dialogView.findViewById(R.id.dialog_download_to);
        remainingLabel = __dialogView.findViewById(R.id.dialog_tv_remaining_files);
        transferRateLabel = __dialogView.findViewById(R.id.dialog_upload_download_transfer_rate);
        progressIndicator = __dialogView.findViewById(R.id.progressbar_indeterminate);
        overallLabel = __dialogView.findViewById(R.id.dialog_upload_tv_all);
        fileLabel = __dialogView.findViewById(R.id.dialog_upload_tv_file);
        TextView scanText = __dialogView.findViewById(R.id.tv_dialog_download_scan);
        // Aliases: writes through remainingFilesView or progressView change remainingLabel, and
        // writes through speedView or statusView change transferRateLabel.
        remainingFilesView = progressView = remainingLabel;
        speedView = statusView = transferRateLabel;
        statusText = scanText;

        overallLabel.setText(R.string.dialogalert_overallprogress);
        fileLabel.setText(R.string.dialogalert_fileprogress);
		StatusBarTinter binder = new StatusBarTinter(context_, __dialogView);
        binder.initializeAds();
        // Each call builds a new AlertDialog and overwrites both dialog and AppState2's
        // listHolder.
        dialog = builder.create();
        AppState2.getInstance().listHolder = dialog;

        return dialog;
    }

    public final void switchToDeterminate()
    {
        // Runs once per instance, and later calls return at once. If buildDialog has not run, the
        // null views throw, the exception is printed, and the flag still blocks a retry.
        if(!progressShown)
        {
            try
            {
                progressShown = true;
                // Swaps the indeterminate indicator for the overall bar; the per-file bar keeps
                // the visibility the layout gives it.
                progressIndicator.setVisibility(View.GONE);
                overallProgressBar.setVisibility(View.VISIBLE);

            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once the totals are known: the same as switchToDeterminate.
     */
    public final void refresh()
    {
        switchToDeterminate();
    }
}
