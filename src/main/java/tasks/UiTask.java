/*
 * Runs one piece of UI or connection work chosen by the integer kind: run() checks kind against
 * each code from 5 to 28 and either does the work inline or calls a private helper. owner is the
 * object the work acts on (a dialog state, an activity, a holder, or a callback whose target field
 * holds the real state), and payload carries the data, such as a status string, a file list, a
 * success flag or an SSH Session; each branch casts both to the types it expects. Several branches
 * pass this same task on to other work under a new numeric code, such as a button listener,
 * delayed task or transfer task, so those codes link this class to the rest of the app. Many
 * branches catch exceptions and drop them, so a wrong cast or a missing view leaves the screen
 * unchanged instead of crashing.
 */
package tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.FileListAdapter;
import app.adapters.LocalFileAdapter;

import org.greenrobot.eventbus.EventBus;

import app.ssh.Callback;


import com.google.android.gms.internal.ads.q41;
import com.jcraft.jsch.Session;

import app.util.AppState2;
import app.util.DownloadResultState;
import app.util.ProgressState;
import app.util.StorageHelper;
import app.support.DialogOkListener;
import app.util.ToastRunnable;
import app.util.TransferDialogState;
import app.util.UploadTask;
import app.util.SftpUploadTask;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityImportFile;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.ActivitySearchResults;
import de.melrario.powerftp.activities.ActivityShare;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;


import app.dialog.MessageDialogBuilder;
import dialogs.PermissionMode;

import events.StatusEvent;

import app.explorer.BreadcrumbBar;
import app.explorer.DelayedTask;
import app.explorer.ErrorToast;
import app.explorer.LocalExplorerHolder;
import app.explorer.MessageTask;
import app.explorer.NewFileDialogHandler;
import app.explorer.RemoteExplorerHolder;
import app.explorer.SearchTask;

import app.format.SizeFormatter;

import org.apache.commons.net.ftp.FTPReply;


import app.crashreport.StatusBarTinter;

import holders.DialogHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.transfer.FtpTransferTask;

import app.debug.DebugLog;




import org.apache.commons.net.ftp.FTPFile;


import app.tasks3.CodedTask;

import app.storage.UiThread;



import app.explorer.ButtonClickListener;
import androidx.appcompat.app.AlertDialog;

import views.ViewSlot;

/**
 * Runnable whose work is chosen by {@code kind}; {@code owner} and {@code payload} are the objects it acts on.
 */
public final class UiTask implements Runnable {
	/**
	 * Selects the branch in run(); codes 5 to 28 have their own branches, and any value below 0 or
	 * above 28 updates a search dialog's status text.
	 */
	public final int kind;
	/**
	 * The object the chosen branch acts on; its type depends on kind. Kind 11 is the exception,
	 * where it holds the dialog text.
	 */
	public final Object owner;
	/**
	 * Data for the chosen branch, such as a status String, an ArrayList of files, a Boolean
	 * success flag, a Session or a dialog; kind 11 stores the Activity here instead.
	 */
	public final Object payload;
	
	/**
	 * Takes the owner first and the kind second; the other constructor takes the same values in a
	 * different order, so callers must match the argument types carefully.
	 */
	public UiTask(Object owner, int kind, Object payload) {
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}
	
	/**
	 * Same fields as the other constructor, but the payload comes first and the kind comes last.
	 */
	public UiTask(Object value, Object instance, int operation) {
		kind = operation;
		payload = value;
		owner = instance;
	}

	

	/**
	 * Replaces the content of the state's activity window with the transfer-finished layout and
	 * fills in its fields. payload must be a Boolean success flag; it is first passed to the
	 * shared RemoteExplorerHolder callback when one is set.
	 */
	private void showTransferFinished() {
		try {
			TransferDialogState s = (TransferDialogState) owner;

			// Because the owner cast happens before this point, a wrong owner type skips the
			// callback as well, since the ClassCastException is caught at the end.
			if (RemoteExplorerHolder.callback != null) {
				RemoteExplorerHolder.callback.invoke(((Boolean)payload));
			}

			LayoutInflater li = (LayoutInflater) s.context.getSystemService("layout_inflater");
			@SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_transfer_finished, null);

			// The window's whole content view is swapped for the inflated layout, so the dialog
			// now shows the summary in place of the progress view.
			s.activity.getWindow().getDecorView().invalidate();
			s.activity.getWindow().setContentView(promptsView);

			new StatusBarTinter(s.context, promptsView).apply();

			TextView tvUploadFinished = promptsView.findViewById(R.id.tv_upload_finished);
			tvUploadFinished.setText(R.string.dialogalert_download_title);
			Drawable drawable = (Drawable) StorageHelper.getDrawableCompat(s.context, R.drawable.ic_dialog_info);
			tvUploadFinished.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			TextView tvDestination = promptsView.findViewById(R.id.dialog_transfer_destination);
			tvDestination.setVisibility(View.VISIBLE);
			tvDestination.setText(s.resources.getString(R.string.dialog_download_to) + s.destination);

			TextView tvSkippedFiles = promptsView.findViewById(R.id.tv_skipped_files);
			// The skipped line stays hidden unless at least one file was skipped.
			if (s.skippedCount > 0) {
				tvSkippedFiles.setVisibility(View.VISIBLE);
				tvSkippedFiles.setText(s.resources.getString(R.string.dialogalert_files_skipped) + s.skippedCount );
			}

			TextView tvUploadedFiles = promptsView.findViewById(R.id.tv_upload_uploaded_files);
			// Shows transferred minus skipped; for example, 10 counted and 2 skipped displays 8.
			tvUploadedFiles.setText(s.resources.getString(R.string.dialogalert_download_files_downloaded) + (s.uploadedCount - s.skippedCount));

			TextView tvUploadedBytes = promptsView.findViewById(R.id.tv_upload_uploaded_bytes);
			tvUploadedBytes.setText(s.resources.getString(R.string.dialogalert_download_all_files_size) + SizeFormatter.format(s.totalBytes));

			TextView tvUploadedDuration = promptsView.findViewById(R.id.tv_upload_uploaded_duration);
			tvUploadedDuration.setText(s.resources.getString(R.string.duration) + StorageHelper.formatDuration(s.context, s.elapsed));

			Button btnUploadFinishedOk = promptsView.findViewById(R.id.btn_upload_finished_ok);

			// The OK button gets a listener built with code 6 and this task; the listener decides
			// what happens on tap.
			btnUploadFinishedOk.setOnClickListener(new ButtonClickListener(6, this));

			// Only a false flag together with a non-empty global error message switches the view
			// to error mode. A false flag with no message still shows the normal summary.
			if (!(Boolean)payload && !TextUtils.isEmpty(AppState2.getInstance().errorMessage)) {

				tvUploadFinished.setText(" Error!");
				Drawable errorIcon = (Drawable) StorageHelper.getDrawableCompat(s.context, R.drawable.ic_dialog_attention);
				tvUploadFinished.setCompoundDrawablesWithIntrinsicBounds(errorIcon, null, null, null);
				tvUploadedFiles.setVisibility(View.GONE);
				tvUploadedBytes.setVisibility(View.GONE);
				tvUploadedDuration.setVisibility(View.GONE);
				tvSkippedFiles.setVisibility(View.GONE);
				tvDestination.setText(AppState2.getInstance().errorMessage);
				// Clears the shared message so the next finished dialog does not show the same
				// error again.
				AppState2.getInstance().errorMessage = "";
			}

		} catch (Exception ignored) {}
	}
	
	
	/**
	 * Works like showTransferFinished, but uses DownloadResultState and its own errorMessage. The
	 * title is chosen before the counts are filled in.
	 */
	private void showDownloadFinished() {
		// The callback runs before the dismissed check, so listeners are told the result even when
		// no dialog is drawn.
		if (RemoteExplorerHolder.callback != null) {
			RemoteExplorerHolder.callback.invoke(((Boolean)payload));
		}

		DownloadResultState s = (DownloadResultState) owner;
		// A dismissed dialog must not have its window replaced, so the method stops after the
		// callback.
		if (s.dismissed) return;
		try {
			LayoutInflater li = (LayoutInflater) s.context.getSystemService("layout_inflater");
			@SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_transfer_finished, null);

			s.activity.getWindow().getDecorView().invalidate();
			s.activity.getWindow().setContentView(promptsView);

			new StatusBarTinter(s.context, promptsView).apply();

			TextView tvUploadFinished = promptsView.findViewById(R.id.tv_upload_finished);
			TextView tvDestination = promptsView.findViewById(R.id.dialog_transfer_destination);
			tvDestination.setVisibility(View.VISIBLE);
			tvDestination.setText(s.resources.getString(R.string.dialog_download_to) + s.destination);

			Drawable drawable;
			if (!(Boolean)payload && !TextUtils.isEmpty(s.errorMessage)) {
				tvUploadFinished.setText(" Error: " + s.errorMessage);
				drawable = StorageHelper.getDrawableCompat(s.context, R.drawable.ic_dialog_attention);
			} else {
				tvUploadFinished.setText(R.string.dialogalert_download_title);
				drawable = StorageHelper.getDrawableCompat(s.context, R.drawable.ic_dialog_info);
			}
			tvUploadFinished.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			if (s.skippedCount > 0) {
				TextView tvSkippedFiles = promptsView.findViewById(R.id.tv_skipped_files);
				tvSkippedFiles.setVisibility(View.VISIBLE);
				tvSkippedFiles.setText(s.resources.getString(R.string.dialogalert_files_skipped) + s.skippedCount);
			}

			TextView tvUploadedFiles = promptsView.findViewById(R.id.tv_upload_uploaded_files);
			// The downloaded count is fileCount minus skippedCount.
			tvUploadedFiles.setText(s.resources.getString(R.string.dialogalert_download_files_downloaded) + (s.fileCount - s.skippedCount));

			TextView tvUploadedBytes = promptsView.findViewById(R.id.tv_upload_uploaded_bytes);
			tvUploadedBytes.setText(s.resources.getString(R.string.dialogalert_download_all_files_size) + SizeFormatter.format(s.totalBytes));

			TextView tvUploadedDuration = promptsView.findViewById(R.id.tv_upload_uploaded_duration);
			tvUploadedDuration.setText(s.resources.getString(R.string.duration) + StorageHelper.formatDuration(s.context, s.elapsed));

			Button btnUploadFinishedOk = promptsView.findViewById(R.id.btn_upload_finished_ok);
			// Code 7 here differs from code 6 in showTransferFinished, so the listener can tell
			// the two dialogs apart.
			btnUploadFinishedOk.setOnClickListener(new ButtonClickListener(7, this));

		} catch (Exception ignored) {}

	}

	/**
	 * Updates a progress dialog: the status line gets payload, and the second line shows the
	 * remaining file count and the remaining megabytes. owner is a Callback whose target is the
	 * ProgressState.
	 */
	private void updateProgressText() {
		Callback callback = (Callback) owner;
		ProgressState context = (ProgressState) callback.target;
		// This call sits outside the try block, so a failure here, such as a non-String payload,
		// reaches the caller.
		context.state.views.statusView.setText((String) payload);
		try {
			context.state.remainingText =
			context.state.resources.getString(R.string.remaining_files_title) + (context.state.totalFileCount - context.state.doneFileCount);
			// Uses binary megabytes; for example, total 5,242,880 and done 1,048,576 gives
			// 4,194,304 / 1024 / 1024 = 4.0. This is shown as "4.000" with the app locale's
			// decimal separator.
			double remainingMb = ((double) context.state.totalBytes - context.state.doneBytes) / 1024D / 1024D;
			context.state.progressText = context.state.remainingText + " | " + String.format(StorageHelper.getLocale(context.state.context), "%.3f", remainingMb) + " MB";
			context.state.views.progressView.setText(context.state.progressText);
		} catch (Resources.NotFoundException ex) {
		}
	}
	
	/**
	 * Shows the upload summary inside the UploadTask's dialog window. payload is the Boolean
	 * success flag, which is only passed to the shared callback and does not change the text.
	 */
	private void showUploadFinished() {
		UploadTask owner = (UploadTask) this.owner;
		
		if (RemoteExplorerHolder.callback != null) {
			RemoteExplorerHolder.callback.invoke(((Boolean)payload));
		}
		
		try {
			LayoutInflater li = (LayoutInflater) owner.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			@SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_transfer_finished, null);

			owner.dialog.getWindow().getDecorView().invalidate();
			owner.dialog.getWindow().setContentView(promptsView);

			new StatusBarTinter(owner.context, promptsView).apply();
			
			Drawable drawable = (Drawable) StorageHelper.getDrawableCompat(owner.context, R.drawable.ic_dialog_info);

			TextView tvUploadFinished = promptsView.findViewById(R.id.tv_upload_finished);
			tvUploadFinished.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			tvUploadFinished.setText(R.string.dialogalert_uploaded_title);

			TextView tvDestination = promptsView.findViewById(R.id.dialog_transfer_destination);
			tvDestination.setVisibility(View.VISIBLE);
			tvDestination.setText(owner.resources.getString(R.string.dialog_download_to) + owner.remoteDir);

			if (owner.skippedCount > 0) {
				TextView tvSkippedFiles = promptsView.findViewById(R.id.tv_skipped_files);
				tvSkippedFiles.setVisibility(View.VISIBLE);
				tvSkippedFiles.setText(
				owner.context.getResources().getString(R.string.dialogalert_files_skipped) +
				owner.skippedCount );
			}

			TextView tvUploadedFiles = promptsView.findViewById(R.id.tv_upload_uploaded_files);
			// Unlike the download dialogs, this shows filesDone as it is, without subtracting
			// skipped files.
			tvUploadedFiles.setText(owner.context.getResources().getString(R.string.dialogalert_download_files_uploaded) + (owner.filesDone));

			TextView tvUploadedBytes = promptsView.findViewById(R.id.tv_upload_uploaded_bytes);
			tvUploadedBytes.setText(owner.context.getResources().getString(R.string.dialogalert_files_allsize) + SizeFormatter.format(owner.totalBytes));

			TextView tvUploadedDuration = promptsView.findViewById(R.id.tv_upload_uploaded_duration);
			// The duration line is formatted from the owner's queued field.
			tvUploadedDuration.setText(owner.context.getResources().getString(R.string.duration) + StorageHelper.formatDuration(owner.context, owner.queued));
			
			Button btnUploadFinishedOk = promptsView.findViewById(R.id.btn_upload_finished_ok);
			btnUploadFinishedOk.setOnClickListener(new ButtonClickListener(11, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows the SFTP upload summary in the task's notifier window. If payload is false and
	 * lastError is set, the title switches to the error text with the attention icon; otherwise it
	 * shows the normal uploaded title.
	 */
	private void showUploadError() {
		SftpUploadTask owner = (SftpUploadTask) this.owner;
		try {
			LayoutInflater li = (LayoutInflater) owner.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			@SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_transfer_finished, null);

			owner.notifier.getWindow().getDecorView().invalidate();
			owner.notifier.getWindow().setContentView(promptsView);

			new StatusBarTinter(owner.context, promptsView).apply();
			
			TextView tvDestination = promptsView.findViewById(R.id.dialog_transfer_destination);
			
			tvDestination.setVisibility(View.VISIBLE);
			
			// Writes "/" back into the task, so an empty remote directory stays "/" for later
			// readers too.
			if (TextUtils.isEmpty(owner.remoteDir)) owner.remoteDir = "/";
			tvDestination.setText(owner.resources.getString(R.string.dialog_download_to) + owner.remoteDir);
			
			TextView tvSkippedFiles = promptsView.findViewById(R.id.tv_skipped_files);
			
			if (owner.skippedCount > 0) {
				tvSkippedFiles.setVisibility(View.VISIBLE);
				tvSkippedFiles.setText(owner.resources.getString(R.string.dialogalert_files_skipped) + owner.skippedCount);
			}
			
			TextView tvUploadedFiles = promptsView.findViewById(R.id.tv_upload_uploaded_files);
			// The uploaded count is uploadedCount minus skippedCount; for example, 5 and 1 shows
			// 4.
			tvUploadedFiles.setText(owner.resources.getString(R.string.dialogalert_download_files_uploaded) + (owner.uploadedCount - owner.skippedCount));
			
			TextView tvFinished = promptsView.findViewById(R.id.tv_upload_finished);
			// The primitive cast unboxes payload, so a null payload throws here and the catch
			// below ends the method with the view half filled.
			if (!(boolean)payload && !TextUtils.isEmpty(owner.lastError)) {
				tvFinished.setText(" Error: " + owner.lastError);
				tvFinished.setCompoundDrawablesWithIntrinsicBounds(
				StorageHelper.getDrawableCompat(owner.context, R.drawable.ic_dialog_attention),
				null, null, null);
				// Clears the error once shown so it is not repeated on a later dialog.
				owner.lastError = "";
			} else {
				tvFinished.setCompoundDrawablesWithIntrinsicBounds(
				StorageHelper.getDrawableCompat(owner.context, R.drawable.ic_dialog_info),
				null, null, null);
				tvFinished.setText(R.string.dialogalert_uploaded_title);
			}
			
			TextView tvUploadedBytes = promptsView.findViewById(R.id.tv_upload_uploaded_bytes);
			tvUploadedBytes.setText(owner.resources.getString(R.string.dialogalert_files_allsize) + SizeFormatter.format(owner.sentBytes));
			
			TextView tvUploadedDuration = promptsView.findViewById(R.id.tv_upload_uploaded_duration);
			// The duration line is formatted from pendingCount.
			tvUploadedDuration.setText(owner.resources.getString(R.string.duration) + StorageHelper.formatDuration(owner.context, owner.pendingCount));
			
			Button btnUploadFinishedOk = promptsView.findViewById(R.id.btn_upload_finished_ok);
			btnUploadFinishedOk.setOnClickListener(new ButtonClickListener(12, this));
		} catch (Exception ignored) {}
	}
	
	/**
	 * Replaces the import screen's placeholder with a vertical list of the File entries in
	 * payload. It then rebuilds the breadcrumb path shown in the toolbar, passing zero folders,
	 * files and bytes.
	 */
	private void showImportFiles() {
		ErrorToast owner = (ErrorToast) this.owner;
		owner.activity.explorerLayout.setVisibility(View.GONE);
		owner.activity.fileList.setVisibility(View.VISIBLE);
		owner.activity.sizeText.setText("");
		owner.activity.pathText.setText( owner.activity.currentPath);
		// A new adapter is built on each call, so earlier selection state in the old adapter is
		// dropped.
		owner.activity.adapter = new LocalFileAdapter( owner.activity,
		(ArrayList<File>) payload , owner.activity.refreshTask, owner.activity.backTask);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(owner.activity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		owner.activity.fileList.setLayoutManager(mLayoutManager);
		owner.activity.fileList.setAdapter(owner.activity.adapter);
		owner.activity.adapter.notifyDataSetChanged();
		
		if (owner.activity.toolbarHelper != null) {
			
			String currentPath = owner.activity.currentPath;
			
			if (!currentPath.equals("/") && currentPath.endsWith("/")) {
				currentPath = q41.m(currentPath, 1, 0);
			}
			
			// Paths under external storage are shown relative to it; for example, with storage at
			// /storage/emulated/0, the path /storage/emulated/0/Download becomes /Download.
			currentPath = currentPath.replace(Environment.getExternalStorageDirectory().toString(), "");
			
			// show the path relative to the chosen root folder
			if (!TextUtils.isEmpty(owner.activity.rootPath) && owner.activity.browsingSdCard) {
				
				if (!TextUtils.isEmpty(owner.activity.rootPath) && owner.activity.browsingSdCard) {
					currentPath.equals(owner.activity.rootPath);
					currentPath = currentPath.replace(owner.activity.rootPath, "");
					currentPath = new File(owner.activity.rootPath).getName() + "/" + currentPath;
				}
			}
			
			// For example, with root "/Music" and path "/Music/Rock": the replace gives "/Rock",
			// the prefix gives "Music//Rock", this step gives "/Music//Rock", and the replaceAll
			// below gives "/Music/Rock".
			if (!TextUtils.isEmpty(currentPath) && !currentPath.startsWith("/")) {
				currentPath = "/" + currentPath;
			}
			if (currentPath.length() > 1 && currentPath.endsWith("/")) {
				currentPath = q41.m(currentPath, 1, 0);
			}
			
			if (TextUtils.isEmpty(currentPath)) {currentPath = "/";}
			// The regex replaces each separate pair of slashes once, so "///" becomes "//" rather
			// than "/".
			currentPath = currentPath.replaceAll("\\/\\/", "/");
			
			((BreadcrumbBar) owner.activity.toolbarHelper.breadcrumbBar).updateConnect(currentPath, 0, 0, 0,  owner.activity);
		}
		
	}
	
	
	/**
	 * Checks kind against each code in turn. Only kind 5 returns early, but since kind is final at
	 * most one branch runs; kinds 0 to 4 match no branch and do nothing.
	 */
	@Override
	public final void run() {


		if (kind == 5) {
			// Here the Callback type is app.actions.Callback, not the app.ssh.Callback imported
			// above; its target holds the dialog state.
			app.actions.Callback owner = (app.actions.Callback) UiTask.this.owner;
			try {
				String message = ((TransferDialogState) owner.target).resources.getString(R.string.dialogalert_collecting2) + (String) UiTask.this.payload;
				((TransferDialogState) owner.target).binding.statusText.setText(message);
			} catch (Exception ignored) {}
			return;
		}

		if (kind == 6) {
			try {
				String status = (String) UiTask.this.payload;
				TransferDialogState dialog = (TransferDialogState) UiTask.this.owner;
				dialog.binding.statusText.setText(status);

			} catch (Exception ignored) {}
		}
 		
		if (kind == 7) {
			showTransferFinished();
		}
		
		if (kind == 8) {
			showDownloadFinished();
		}
		
		if (kind == 9) {
			updateProgressText();
		}
		
		if (kind == 10) {
			try {
				((DownloadResultState) ((DialogOkListener) this.owner).target).views.statusText.setText((String) payload);
			} catch (Exception ignored) {}
		}
		
		if (kind == 11) {
			// The roles are reversed for this code: owner carries the dialog text and payload
			// carries the Activity.
			String text = (String) this.owner;
			Activity activity = (Activity) this.payload;
			// The dialog is built with a Callback of code 2 wrapping this task, which receives the
			// dialog's later events.
			Callback callback = new Callback(2, this);
			Dialog dialog = new StatusBarTinter(activity, callback).buildDialog(text);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (kind == 12) {
			showUploadFinished();
		}
		
		if (kind == 13) {
			showUploadError();
		}
		
		if (kind == 14) {
			try {
				// Posts a CodedTask with the same code and this task to the UI thread instead of
				// doing the work here.
				UiThread.runOnUi(new CodedTask(14, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (kind == 15) {
			showImportFiles();
		}

		if (kind == 16) {
			// Fills the offline explorer's list with payload's files. It shows the last-update
			// size in sizeText when nonzero, then updates the breadcrumb with counts computed from
			// the adapter's list.
			MessageTask owner = (MessageTask) this.owner;
			owner.activity.explorerLayout.setVisibility(View.GONE);
			owner.activity.fileList.setVisibility(View.VISIBLE);

			if (owner.activity.lastUpdate != 0L) {
				owner.activity.sizeText.setText((String.valueOf(SizeFormatter.format(owner.activity.lastUpdate))));
			} else {
				owner.activity.sizeText.setText("");
			}

			owner.activity.pathText.setText(owner.activity.currentPath);
			owner.activity.fileAdapter = new LocalFileAdapter(owner.activity,
			(ArrayList<File>) payload, owner.activity.storageListener,
			owner.activity.storageChangeListener);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(owner.activity);
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			owner.activity.fileList.setLayoutManager(mLayoutManager);
			owner.activity.fileList.setAdapter(owner.activity.fileAdapter);
			owner.activity.fileAdapter.notifyDataSetChanged();

			if (owner.activity.toolbarHelper != null) {

				ArrayList files = owner.activity.fileAdapter.files;

				long size = 0;
				int folders = 0;
				int count = 0;

				// Directories other than ".." count as folders, and non-directories other than
				// ".." count as files. Sizes are summed for any non-directory with a positive
				// length; for example, [.., docs/, a.txt 100 B, b.bin 0 B] gives 1 folder, 2 files
				// and 100 bytes.
				for (int i = 0; i < files.size(); i++) {
					if (((File) files.get(i)).isDirectory() && !((File) files.get(i)).getName().equals("..")) {
						folders++;
					} else if (!((File) files.get(i)).isDirectory() ) {
						if (!((File) files.get(i)).getName().equals("..")) {
							count++;
						}
						if (((File) files.get(i)).length() > 0) {
							size += ((File) files.get(i)).length();
						}
					}
				}

				String currentPath = owner.activity.currentPath;

				if (!currentPath.equals("/") && currentPath.endsWith("/")) {
					currentPath = q41.m(currentPath, 1, 0);
				}

				currentPath = currentPath.replace(Environment.getExternalStorageDirectory().toString(), "");

				// show the path relative to the chosen root folder
				if (!TextUtils.isEmpty(owner.activity.basePath) && owner.activity.inSubDir) {

					if (!TextUtils.isEmpty(owner.activity.basePath) && owner.activity.inSubDir) {
						currentPath.equals(owner.activity.basePath);
						currentPath = currentPath.replace(owner.activity.basePath, "");
						currentPath = new File(owner.activity.basePath).getName() + "/" + currentPath;
					}
				}

				if (!TextUtils.isEmpty(currentPath) && !currentPath.startsWith("/")) {
					currentPath = "/" + currentPath;
				}
				if (currentPath.length() > 1 && currentPath.endsWith("/")) {
					currentPath = q41.m(currentPath, 1, 0);
				}

				if (TextUtils.isEmpty(currentPath)) {currentPath = "/";}
				currentPath = currentPath.replaceAll("\\/\\/", "/");

				((BreadcrumbBar) owner.activity.toolbarHelper.breadcrumbBar).updateConnect(currentPath, folders, count, size, owner.activity);
			}
		}

		if (kind == 17) {
			String msg = (String)UiTask.this.payload;
			// A null or empty message shows no toast.
			if (!TextUtils.isEmpty(msg)) {
				ActivitySearchResults owner = (ActivitySearchResults) this.owner;
				LayoutInflater inflater = owner.getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast_custom,
				(ViewGroup) owner.findViewById(R.id.custom_toast_container));

				TextView textView = layout.findViewById(com.airbnb.lottie.R.id.text);
				textView.setText(msg);

				Toast toast = new Toast(owner.context);
				// The long toast is centered and then moved 100 px up from the center.
				toast.setGravity(Gravity.CENTER, 0, -100);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}

		if (kind == 18) {
			// Tears down a share screen's SSH connection: it interrupts the connect thread,
			// disconnects the connector, then disconnects the Session in payload. The first
			// failure skips the remaining steps.
			ActivityShare owner = (ActivityShare) this.owner;
			try {
				owner.connectTask.sshThread.interrupt();
				owner.connectTask.sshConnector.disconnect();
				Session ss = (Session)UiTask.this.payload;
				ss.disconnect();
			} catch (Exception ignored) {}
		}

		if (kind == 19) {
			// Fills the local explorer list in the same way as code 16, using rootLayout and the
			// storageRootPath/useCustomRoot pair for the breadcrumb. It then clears the new
			// adapter's selection.
			LocalExplorerHolder owner = (LocalExplorerHolder) this.owner;
			owner.activity.rootLayout.setVisibility(View.GONE);
			owner.activity.fileList.setVisibility(View.VISIBLE);
			owner.activity.fileAdapter = new LocalFileAdapter(owner.activity,
			(ArrayList<File>) payload, owner.activity.refreshAction,
			owner.activity.reconnectAction);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(owner.activity);
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			owner.activity.fileList.setLayoutManager(mLayoutManager);
			owner.activity.fileList.setAdapter(owner.activity.fileAdapter);
			owner.activity.fileAdapter.notifyDataSetChanged();

			if (owner.activity.toolbarHelper != null) {

				ArrayList files = owner.activity.fileAdapter.files;

				long size = 0;
				int folders = 0;
				int count = 0;

				for (int i = 0; i < files.size(); i++) {
					if (((File) files.get(i)).isDirectory() && !((File) files.get(i)).getName().equals("..")) {
						folders++;
					} else if (!((File) files.get(i)).isDirectory() ) {
						if (!((File) files.get(i)).getName().equals("..")) {
							count++;
						}
						if (((File) files.get(i)).length() > 0) {
							size += ((File) files.get(i)).length();
						}
					}
				}

				String currentPath = owner.activity.currentPath;

				if (!currentPath.equals("/") && currentPath.endsWith("/")) {
					currentPath = q41.m(currentPath, 1, 0);
				}

				currentPath = currentPath.replace(Environment.getExternalStorageDirectory().toString(), "");

				if (!TextUtils.isEmpty(owner.activity.storageRootPath) && owner.activity.useCustomRoot) {

					if (!TextUtils.isEmpty(owner.activity.storageRootPath) && owner.activity.useCustomRoot) {
						currentPath.equals(owner.activity.storageRootPath);
						currentPath = currentPath.replace(owner.activity.storageRootPath, "");
						currentPath = new File(owner.activity.storageRootPath).getName() + "/" + currentPath;
					}
				}

				if (!TextUtils.isEmpty(currentPath) && !currentPath.startsWith("/")) {
					currentPath = "/" + currentPath;
				}
				if (currentPath.length() > 1 && currentPath.endsWith("/")) {
					currentPath = q41.m(currentPath, 1, 0);
				}

				if (TextUtils.isEmpty(currentPath)) {currentPath = "/";}
				currentPath = currentPath.replaceAll("\\/\\/", "/");

				((BreadcrumbBar) owner.activity.toolbarHelper.breadcrumbBar).updateConnect(currentPath, folders, count, size, owner.activity);
			}

			// When StorageHelper.lastPath is empty, a DelayedTask with code 5 and this task runs
			// in the background.
			if (TextUtils.isEmpty(StorageHelper.lastPath)) {
				UiThread.runInBackground(new DelayedTask(5, this));
			}

			// Clears the selection after the breadcrumb counts are computed, so the counts do not
			// depend on it.
			owner.activity.fileAdapter.selectedPositions.clear();
		}

		if (kind == 20) {
			// owner is a DelayedTask whose target holds the remote explorer views. The listing in
			// payload becomes a new shared static FileListAdapter, so every holder reads the same
			// adapter afterwards.
			DelayedTask delayedTask = (DelayedTask) this.owner;
			RemoteExplorerHolder holder = (RemoteExplorerHolder) delayedTask.target;

			holder.titleView.setText(RemoteExplorerHolder.currentDir);

			holder.subtitleView.setText("");

			holder.emptyView.setVisibility(View.GONE);
			holder.listView.setVisibility(View.VISIBLE);

			RemoteExplorerHolder.fileAdapter = new FileListAdapter(holder.context, (ArrayList<FTPFile>)payload);
			holder.listView.setAdapter(RemoteExplorerHolder.fileAdapter);
			RemoteExplorerHolder.fileAdapter.selectedPositions.clear();
			RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
			if (TextUtils.isEmpty(StorageHelper.lastPath)) {
				// Like code 19, an empty lastPath schedules a background DelayedTask, here with
				// code 7.
				UiThread.runInBackground(new DelayedTask(7, this));
			}

			// Restores the scroll position saved by the SSH explorer. An index of -1 means none is
			// saved; a saved name is looked up in the new listing. Each value is reset after use,
			// and a name applied after an index wins.
			if (holder.className.equalsIgnoreCase("RemoteExplorerActivitySSH")) {

				if (RemoteExplorerActivitySSH.defaultIndex != -1) {
					holder.listView.setSelection(RemoteExplorerActivitySSH.defaultIndex);
					RemoteExplorerActivitySSH.defaultIndex = -1;
				}

				if (!RemoteExplorerActivitySSH.defaultText.equals("")) {
					int indexOf = RemoteExplorerHolder.fileAdapter.positionOf(RemoteExplorerActivitySSH.defaultText);
					holder.listView.setSelection(indexOf);
					RemoteExplorerActivitySSH.defaultText = "";
				}
			}

			// Same restore for the FTP explorer, using lastIndex and lastMessage.
			if (holder.className.equalsIgnoreCase("RemoteExplorerActivityFTP")) {

				if (RemoteExplorerActivityFTP.lastIndex != -1) {
					holder.listView.setSelection(RemoteExplorerActivityFTP.lastIndex);
					RemoteExplorerActivityFTP.lastIndex = -1;
				}

				if (!RemoteExplorerActivityFTP.lastMessage.equals("")) {
					int indexOf = RemoteExplorerHolder.fileAdapter.positionOf(RemoteExplorerActivityFTP.lastMessage);
					holder.listView.setSelection(indexOf);
					RemoteExplorerActivityFTP.lastMessage = "";
				}
			}

		}

		if (kind == 21) {

			Session ss = (Session)UiTask.this.payload;
			// Stops the main screen's SSH work: it interrupts workerThread, disconnects
			// fileSelector, then disconnects the Session in payload. An exception at any step
			// skips the steps after it.
			MainActivity mainActivity = (MainActivity) UiTask.this.owner;

			try {
				Objects.toString(ss);
				DebugLog.log();

				Objects.toString(ss);
				DebugLog.log();
				mainActivity.workerThread.interrupt();
				mainActivity.workerThread.isAlive();
				DebugLog.log();

				mainActivity.fileSelector.disconnect();
				ss.disconnect();
				mainActivity.workerThread.isAlive();
				DebugLog.log();

			} catch (Exception ignored) {}
		}

		if (kind == 22) {
			// Shows the server response from the StatusEvent in payload. Any progress dialog still
			// showing is closed before the response dialog appears.
			MainActivity mainActivity = (MainActivity) UiTask.this.owner;

			MessageDialogBuilder dialogBuilder_3 = new MessageDialogBuilder(mainActivity, 1);
			StatusEvent connected = (StatusEvent)UiTask.this.payload;

			Dialog dialog_3 = dialogBuilder_3.showResponseDialog(connected.message);

			Dialog progressDialog = mainActivity.progressDialog;
			if (progressDialog != null && progressDialog.isShowing())
				mainActivity.progressDialog.dismiss();

			try {
				dialog_3.show();
			} catch (Exception ignored) {}
		}

		if (kind == 23) {
			// Downloads one remote file into a fixed subfolder of the app cache so it can be
			// opened locally. The folder is created on first use.
			FTPFile file = (FTPFile) this.payload;
			RemoteExplorerActivityFTP ftpActivity = (RemoteExplorerActivityFTP) this.owner;
			String parentPath = q41.n(StorageHelper.ensureTrailingSlash(ftpActivity.getCacheDir().getPath()), "file_edit4892");
			File dir = new File(parentPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String localDirPath = StorageHelper.ensureTrailingSlash(dir.getPath());
			try {
				ArrayList<File> localFiles = new ArrayList<>();
				ArrayList<FTPFile> remoteFiles = new ArrayList<>();

				File localFile = new File(localDirPath + file.getName());
				// Resolves the target path and stops if it falls outside the cache folder; for
				// example, the name "../x" would resolve next to the folder rather than inside it.
				if (!isInsideDir(dir, localFile)) {
					return;
				}
				localFiles.add(localFile);
				remoteFiles.add(file);

				// The transfer task is built with code 26 and this task, and it runs behind a
				// progress display of type 8.
				FtpTransferTask download = new FtpTransferTask(this, localFiles, remoteFiles, localDirPath, 26);
				ftpActivity.runTaskWithProgress(download, 8);
			} catch (Exception ignored) {}
		}

		if (kind == 24) {

			StatusBarTinter helper = (StatusBarTinter) this.owner;

			try {
				// Sends "SITE chmod <permissions> <path>". Only a reply that FTPReply counts
				// as success triggers the follow-up task on the UI thread.
				boolean ok = FTPReply.isPositiveCompletion(( (RemoteExplorerActivityFTP) helper.activity).ftpClient.sendCommand("SITE", "chmod " + ((PermissionMode) payload).getPermissions() + " " + (String) helper.path));

				DebugLog.log();
				StorageHelper.readServerReply(( (RemoteExplorerActivityFTP) helper.activity).ftpClient);
				DebugLog.log();

				if (!ok) {
					StatusEvent statusEvent_2 = new StatusEvent();
					// The reply read here, after the one read above, supplies the message posted
					// on the default EventBus for a failed chmod.
					statusEvent_2.message = StorageHelper.readServerReply(( (RemoteExplorerActivityFTP) helper.activity).ftpClient);
					EventBus.getDefault().post(statusEvent_2);
				} else {
					UiThread.runOnUi(new DelayedTask(28, this));
				}

			} catch (Exception ignored) { }
		}

		if (kind == 25) {
			try {
				// Shows the AlertDialog in payload; a failure to show it is ignored.
				AlertDialog notifier = (AlertDialog) UiTask.this.payload;
				notifier.show();
			} catch (Exception ignored) {}
		}

		if (kind == 26) {
			// Sets the text of the TextView held in the DialogHolder's slot to payload. Failures
			// are logged through StorageHelper rather than dropped.
			Callback callback = (Callback) owner;
			try {
				((TextView) ((ViewSlot) ((DialogHolder) callback.target).slot).view).setText((String) this.payload);
			} catch (Exception e) {
				StorageHelper.logException(e);
			}
		}

		if (kind == 27) {
			// Moves the FTP client's working directory back to the activity's currentPath;
			// failures are only printed.
			DialogHolder holder = (DialogHolder) owner;

			try {
				((RemoteExplorerActivityFTP) holder.activity).ftpClient.changeWorkingDirectory(((RemoteExplorerActivityFTP) holder.activity).currentPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (kind == 28) {
			NewFileDialogHandler action = (NewFileDialogHandler) this.owner;
			String fileName = (String)this.payload;
			// An empty name only shows a toast on the UI thread asking for one.
			if (TextUtils.isEmpty(fileName)) {
				String text = action.activity.resources.getString(R.string.menu_new_file_please_provide_name);
				Context applicationContext = action.activity.appContext;
				UiThread.runOnUi(new ToastRunnable(applicationContext, text, 0));
			} else {

				String path = StorageHelper.ensureTrailingSlash(action.activity.currentPath);
				try {
					String parentPath = StorageHelper.ensureTrailingSlash(action.activity.getCacheDir().getPath());

					// The new file is created empty in the cache folder under the given name, then
					// uploaded into the current remote directory.
					parentPath += fileName;
					File file = new File(parentPath);

					try {
						// A failed create is ignored, so the upload task is still started.
						file.createNewFile();
					} catch (Exception exception) { }

					FtpTransferTask task = new FtpTransferTask(this, file, path, fileName);
					// Runs the upload behind a progress display of type 13. If building it throws,
					// the user sees "Error: " plus the exception message.
					action.activity.runTaskWithProgress(task, 13);

				} catch (Exception ex) {
					String message = "Error: " + ex.getMessage();
					StorageHelper.showToast(action.activity.contextActivity, message);
				}
			}
		}

		// Any code outside 0 to 28 is treated as a search status update: owner is a Callback whose
		// target is a SearchTask.
		if (kind < 0 || kind > 28) {
			((SearchTask) ((app.actions.Callback) this.owner).target).dialogBuilder.statusText.setText((String) this.payload);
		}
	}
	
	/**
	 * Returns true only when child's canonical path lies strictly below base's. Canonical paths
	 * resolve ".." and links before the comparison.
	 */
	private static boolean isInsideDir(File base, File child) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as /cache/dir2/x from matching base
		// /cache/dir; as a result, base itself also returns false.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return child.getCanonicalPath().startsWith(basePath);
	}
}
