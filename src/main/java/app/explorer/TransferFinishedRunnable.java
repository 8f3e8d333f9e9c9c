/*
 * Turns an alert dialog into a transfer-finished summary for the FTP remote explorer, using the
 * activity in the holder's F field and the dialog in its A field. It inflates a fresh summary
 * view, stores it on the activity, and fills in the title, errors, destination, skipped, uploaded,
 * size and duration lines. The shared AppState2 error flag, pending message and count are read and
 * reset here. It touches views, so it must run on the main thread.
 */
package app.explorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.media.b_2;

import app.crashreport.StatusBarTinter;
import app.explorer.ButtonClickListener;
import androidx.appcompat.app.AlertDialog;
import app.util.AppState2;
import app.util.StorageHelper;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import app.debug.DebugLog;
import app.format.SizeFormatter;

public final class TransferFinishedRunnable implements Runnable {

    public final b_2 holder;

    /**
     * When true, the pending error text is neither shown nor reset.
     */
    public final boolean clearErrors;

    /**
     * The skipped-files line appears only when this is above zero.
     */
    public final int skippedCount;

    public final int uploadedCount;

    public final long totalBytes;

    /**
     * Formatted by StorageHelper.formatDuration with the activity context for the duration line.
     */
    public final int durationSeconds;

    public TransferFinishedRunnable(b_2 holder, boolean clearErrors, int skippedCount, int uploadedCount, long totalBytes, int duration) {
        this.holder = holder;
        this.clearErrors = clearErrors;
        this.skippedCount = skippedCount;
        this.uploadedCount = uploadedCount;
        this.totalBytes = totalBytes;
        this.durationSeconds = duration;
    }

    @Override
    public final void run() {
        // Any exception while building the summary is swallowed, and the finally block still
        // reloads the remote list.
        try {
            // The new view is kept in the activity's logDialogView before it becomes the window
            // content, so the lookups below go through that field.
            LayoutInflater inflater = (LayoutInflater) ((RemoteExplorerActivityFTP)holder.F).appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ((RemoteExplorerActivityFTP)holder.F).logDialogView = inflater.inflate(R.layout.dialog_transfer_finished, null);
            ((AlertDialog)holder.A).getWindow().getDecorView().invalidate();
            ((AlertDialog)holder.A).getWindow().setContentView(((RemoteExplorerActivityFTP)holder.F).logDialogView);
            new StatusBarTinter(((RemoteExplorerActivityFTP)holder.F).appContext, ((RemoteExplorerActivityFTP)holder.F).logDialogView).initializeAds();
            Drawable icon = StorageHelper.getDrawableCompat(((RemoteExplorerActivityFTP)holder.F).appContext, R.drawable.ic_dialog_info);
            TextView tv_upload_finished = ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_upload_finished);
            tv_upload_finished.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // A set error flag is cleared at once; it reveals the error message view, titles the
            // dialog with the error string and keeps that view as the activity's errorMessageView,
            // otherwise the uploaded title is used.
            if (AppState2.getInstance().hasError) {
                    AppState2.getInstance().hasError = false;
                    TextView tv_error_message = ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_error_message);
                    tv_error_message.setVisibility(View.VISIBLE);
                    tv_upload_finished.setText(R.string.error);
                    ((RemoteExplorerActivityFTP)holder.F).errorMessageView = tv_error_message;
                } else {
                tv_upload_finished.setText(R.string.dialogalert_uploaded_title);
            }
            	// The pending message is appended when the count is above zero or the message is
            	// non-empty; count 0 with message timeout appends timeout, count 0 with an empty
            	// message appends nothing, and both are reset afterwards.
            	if (!clearErrors) {
				String pendingOne = AppState2.getInstance().pendingError;
				int errorCount = AppState2.getInstance().errorCount;
                String pendingError2 = AppState2.getInstance().pendingError;
                        DebugLog.trace();
                int errorCount2 = AppState2.getInstance().errorCount;
                DebugLog.trace();
                	if (errorCount > 0 || !TextUtils.isEmpty(pendingOne)) {
					((TextView) ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.dialog_upload_tv_error)).append(pendingOne);
                        }
                AppState2.getInstance().pendingError = "";
                AppState2.getInstance().errorCount = 0;
            }
            TextView tv_destination = ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.dialog_transfer_destination);
            tv_destination.setVisibility(View.VISIBLE);
            // The destination line is the dialog_download_to string followed directly by the
            // activity's currentPath, with no separator added.
            tv_destination.setText(((RemoteExplorerActivityFTP)holder.F).resources.getString(R.string.dialog_download_to) + ((RemoteExplorerActivityFTP)holder.F).currentPath);
            if (skippedCount > 0) {
                TextView tv_skipped_files = ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_skipped_files);
                tv_skipped_files.setVisibility(View.VISIBLE);
                // The label is followed directly by the count, so 3 skipped files show as the
                // label then 3.
                tv_skipped_files.setText(((RemoteExplorerActivityFTP)holder.F).appContext.getResources().getString(R.string.dialogalert_files_skipped) + skippedCount);
            }
            ((TextView) ((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_upload_uploaded_files))
                    .setText(((RemoteExplorerActivityFTP)holder.F).appContext.getResources().getString(R.string.dialogalert_download_files_uploaded) + uploadedCount);
            ((TextView)((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_upload_uploaded_bytes))
                    .setText(((RemoteExplorerActivityFTP)holder.F).appContext.getResources().getString(R.string.dialogalert_files_allsize) + SizeFormatter.format(totalBytes));
            ((TextView)((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.tv_upload_uploaded_duration))
                    .setText(((RemoteExplorerActivityFTP)holder.F).appContext.getResources().getString(R.string.duration) + StorageHelper.formatDuration(((RemoteExplorerActivityFTP)holder.F).appContext, durationSeconds));
            ((Button)((RemoteExplorerActivityFTP)holder.F).logDialogView.findViewById(R.id.btn_upload_finished_ok))
                    .setOnClickListener(new ButtonClickListener(21, this));
        } catch (Exception e) {} finally {
            ((RemoteExplorerActivityFTP) holder.F).loadRemoteList();
        }
    }
}
