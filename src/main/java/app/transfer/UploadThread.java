/*
 * Uploads a selection of local files and folders to an FTP server on its own thread. The
 * constructor reads the resume and overwrite settings and registers a receiver for cancel
 * broadcasts. run expands folders, creates the remote directories, sums the byte total, and copies
 * each file in 8 KB chunks, deciding per file whether to skip it, append to it or store it from
 * the start. Progress lives in public fields that a ProgressReporter, reposted every 200 ms on the
 * main looper, reads for the UI. The running flag is the shared stop signal, and run unregisters
 * the receiver and drops the activity and context when it ends.
 */
package app.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import filesort.PathDepthComparator;
import app.storage.TransferStats;
import app.storage.UiThread;
import app.debug.DebugLog;
import app.explorer.RefreshTask;
import app.explorer.StatusUpdateTask;
import java.util.Iterator;
import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import org.apache.commons.net.ftp.FTPClient;
import app.dialog.FileListener;
import app.remote.RemoteFileLookup;
import app.remote.RemoteFileInfo;
import org.apache.commons.net.ftp.FTPReply;
import java.io.OutputStream;
import app.receiver.FileCheckTask;
import app.util.AppState2;
import de.melrario.powerftp.App;
import app.util.PeriodicTickTask;
import app.util.StorageHelper;
import app.util2.CancelReceiver;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;

public final class UploadThread extends Thread {
    public static final int NO_FLAGS = 0;
    public final android.support.v4.media.b_2 notifier;
    public final FileListener listener;
    /**
     * List of File entries chosen by the user; run expands directories, and any other entry is
     * uploaded as a single file.
     */
    public final ArrayList selectedFiles;
    /**
     * Local prefix removed from each absolute path before remoteRoot is prepended to form the
     * remote path.
     */
    public final String basePath;
    public final FTPClient ftpClient;
    public final String remoteRoot;
    public final boolean resumeTransfer;
    public final boolean overwriteEnabled;
    public Context context;
    public Activity activity;
    /**
     * Counts files passed over because the remote lookup gave a skip reason; they also count as
     * not uploaded in the final result.
     */
    public int skippedCount;
    public int failureCount;
    /**
     * Sum of the local lengths of every file to upload, used as the denominator of percentDone.
     */
    public long totalSize;
    /**
     * Bytes sent across all files; during a file it also holds that file's remote_size, which is
     * subtracted again when the file ends.
     */
    public long totalBytesDone;
    public long fileBytesDone;
    /**
     * Bytes written for the current file in this pass; it is reset per file and read by
     * ProgressReporter for the rate.
     */
    public long chunkBytes;
    public int percentDone;
    /**
     * Set to the number of files to upload, then decremented after each confirmed upload.
     */
    public long fileCount;
    /**
     * Cleared to stop the transfer; the chunk loop and the file loop both test it, and failures
     * also clear it.
     */
    public boolean running;
    public Handler handler;
    public TransferStats stats;
    public ProgressReporter progressTask;
    public CancelReceiver cancelReceiver;
    /**
     * Written only at the end of run, and true only when every listed file was confirmed uploaded.
     */
    public volatile boolean finished = false;

    public UploadThread(RemoteExplorerActivityFTP remoteExplorerActivityFTP, FTPClient ftpClient2, String str, ArrayList arrayList, String str2, android.support.v4.media.b_2 notifier, FileListener FileListener) {
        SharedPreferences sharedPreferences;
        this.totalSize = 0;
        this.fileCount = 0;
        this.chunkBytes = 0;
        this.fileBytesDone = 0;
        this.totalBytesDone = 0;
        this.failureCount = 0;
        // With no explorer activity given, the app's current activity supplies the preferences and
        // the context.
        Activity activity = remoteExplorerActivityFTP;
        if (activity == null) {
            activity = App.getInstance().currentActivity;
        }
        // Both flags are read once here, so changing the settings during an upload does not affect
        // it.
        sharedPreferences = activity.getSharedPreferences("settings", 0);
        this.resumeTransfer = sharedPreferences.getBoolean("resume_transfer", false);
        this.overwriteEnabled = sharedPreferences.getBoolean("overwrite_existing_files", false);
        this.listener = FileListener;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.ftpClient = ftpClient2;
        this.basePath = str;
        this.selectedFiles = arrayList;
        this.remoteRoot = str2;
        this.notifier = notifier;
        this.cancelReceiver = new CancelReceiver(this, 0);
        // Registered only for in-app cancel_transfer broadcasts, and unregistered at the end of
        // run.
        activity.registerReceiver(this.cancelReceiver, new IntentFilter("cancel_transfer"), Context.RECEIVER_NOT_EXPORTED);
        StorageHelper.cancelNotification();
    }

    /**
     * Returns the flag run sets on full success; the field is volatile, so other threads see the
     * final value.
     */
    public final boolean isFinished() {
        DebugLog.log();
        String status = AppState2.getInstance().statusText;
        DebugLog.log();
        return finished;
    }

    @Override
    public final void run() {
        // Counters are reset and a new TransferStats created before the progress task starts, so
        // ProgressReporter works from fresh values.
        this.failureCount = 0;
        this.fileCount = 0;
        this.totalBytesDone = 0;
        this.fileBytesDone = 0;
        this.chunkBytes = 0;
        this.stats = new TransferStats();
        this.running = true;
        Locale locale = StorageHelper.getLocale(this.activity.getApplicationContext());
        Timer timer = new Timer();
        PeriodicTickTask periodicTickTask = new PeriodicTickTask(6, this);
        // The tick task runs at once and then every second until it is cancelled after the file
        // loop.
        timer.scheduleAtFixedRate(periodicTickTask, 0, 1000);
        // Start time for ProgressReporter's rate calculation.
        this.stats.timestamp = System.currentTimeMillis();
        try {
            FTPClient ftpClient = this.ftpClient;
            int i_data_type = 2;
            // Sets the transfer file type before any data moves; a failure is only printed and the
            // upload goes on.
            ftpClient.setFileType(i_data_type);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ArrayList file_list_files = new ArrayList();
        ArrayList file_list_dir_paths = new ArrayList();
        file_list_files.clear();
        file_list_dir_paths.clear();
        ArrayList file_list_top_level_files = new ArrayList();
        String base_path_str = this.basePath;
        this.selectedFiles.size();
        DebugLog.log();

        // Collect all files and directories below the selected entries
        for (int i1 = 0; i1 < this.selectedFiles.size(); i1++) {
            if (((File) this.selectedFiles.get(i1)).isDirectory()) {
                ((File) this.selectedFiles.get(i1)).getAbsolutePath();
                DebugLog.log();
                String dir_path = ((File) this.selectedFiles.get(i1)).getAbsolutePath();
                new ArrayList();
                File path = new File(dir_path);
                FileWalkDirection direction = FileWalkDirection.TOP_DOWN;
                // Kotlin's top-down walk yields the selected directory itself first, then every
                // entry below it, so the selected folder is also created remotely.
                FileTreeWalk files_sequence = FilesKt.walk(path, direction);
                Iterator files_iter = files_sequence.iterator();
                while (files_iter.hasNext()) {
                    File file_item = (File) files_iter.next();
                    file_item.length();
                    if (file_item.isFile()) {
                        file_item.length();
                        file_list_files.add(file_item);
                        continue;
                    }
                    if (file_item.isDirectory()) {
                        file_list_dir_paths.add(file_item);
                    }
                }
            } else {
                ((File) this.selectedFiles.get(i1)).getAbsolutePath();
                DebugLog.log();
                // A non-directory selection is queued as it is, with no existence check.
                file_list_top_level_files.add((File) this.selectedFiles.get(i1));
            }
        }

        ArrayList file_dirs = new ArrayList(file_list_dir_paths);
        ArrayList file_paths = new ArrayList(file_list_files);
        // Walked files come first and directly selected files after them, which sets the upload
        // order.
        file_paths.addAll(file_list_top_level_files);
        // Directories are created in the order PathDepthComparator gives, and each makeDirectory
        // call makes one remote folder.
        Collections.sort(file_dirs, new PathDepthComparator(9));
        file_paths.size();
        DebugLog.log();

        // Create the remote directory structure first
        for (int i2 = 0; i2 < file_dirs.size(); i2++) {
            File file_obj_i = (File) file_dirs.get(i2);
            if (file_obj_i.isDirectory()) {
                // Example: basePath /sdcard/Docs, folder /sdcard/Docs/a/b and remoteRoot /up give
                // /up/a/b; replace removes every occurrence of basePath, not only the prefix.
                String str_result = remoteRoot + file_obj_i.getAbsolutePath().replace(base_path_str, "");
                try {
                    DebugLog.log();
                    android.support.v4.media.b_2 notifier_2 = this.notifier;
                    String nm = file_obj_i.getName();
                    DebugLog.log();
                    StatusUpdateTask st_status = new StatusUpdateTask(notifier_2, nm, 0);
                    UiThread.post(st_status);
                    DebugLog.log();
                    DebugLog.log();
                    this.ftpClient.makeDirectory(str_result);
                    // A non-positive reply is only logged, so a folder that was not created does
                    // not stop the upload.
                    if (!FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())) {
                        this.ftpClient.getReplyString();
                        DebugLog.log();
                    }
                } catch (Exception e3) {
                    // An exception ends directory creation and clears running, which the file loop
                    // checks after each file.
                    this.running = false;
                    break;
                }
            }
        }

        file_dirs.clear();
        file_paths.size();
        DebugLog.log();
        for (int i3 = 0; i3 < file_paths.size(); i3++) {
            long f_3 = this.totalSize;
            // Lengths are read again here, so a file that changed since the walk counts at its
            // current size.
            this.totalSize = ((File) file_paths.get(i3)).length() + f_3;
        }
        // file_count_l keeps the starting count for the final success check, while fileCount goes
        // down as uploads complete.
        long file_count_l = this.fileCount = file_paths.size();
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
        String file_str_inner_left = activity.getApplicationContext().getResources()
                .getString(de.melrario.powerftp.R.string.alert_dialog_upload_remaining_files);
        // Progress is posted on the main looper, and ProgressReporter reposts itself every 200 ms
        // until its callbacks are removed after the loop.
        this.handler = new Handler(Looper.getMainLooper());
        long msg_str_dirs = this.totalSize;
        ProgressReporter task_progress = new ProgressReporter(this, locale, msg_str_dirs, file_str_inner_left);
        this.progressTask = task_progress;
        Handler handler = this.handler;
        handler.postDelayed(task_progress, 200);
        RefreshTask notify_task = new RefreshTask(8, this);
        UiThread.post(notify_task);

        int files_main_loop_counter = 0;
        int uploaded_count = 0;
        while (files_main_loop_counter < file_paths.size()) {
            File file_object_obj = (File) file_paths.get(files_main_loop_counter);
            String str_result_whole = remoteRoot + file_object_obj.getAbsolutePath().replace(base_path_str, "");
            DebugLog.log();
            try {
                FileCheckTask list_item_files = new FileCheckTask(this, 23, file_object_obj);
                UiThread.post(list_item_files);
                RemoteFileLookup file_lookup_logic = new RemoteFileLookup(0);
                long remote_size = 0L;
                boolean skip_file = false;
                boolean resume_file = false;
                // Decide whether the file is skipped, resumed or uploaded from the start
                if (resumeTransfer && !overwriteEnabled) {
                    DebugLog.log();
                    RemoteFileInfo file_info = file_lookup_logic.lookup(ftpClient, str_result_whole, file_object_obj);
                    if (file_info != null) {
                        remote_size = file_info.remoteSize;
                        long local_size = file_info.localSize;
                        String skip_reason = (String) file_info.skipReason;
                        DebugLog.log();
                        DebugLog.log();
                        DebugLog.log();
                        if (local_size > remote_size) {
                            resume_file = true;
                        } else if (!TextUtils.isEmpty(skip_reason)) {
                            skip_file = true;
                        }
                    }
                } else if (!resumeTransfer) {
                    if (!overwriteEnabled) {
                        DebugLog.log();
                        RemoteFileInfo file_info = file_lookup_logic.lookup(ftpClient, str_result_whole, file_object_obj);
                        if (file_info != null) {
                            remote_size = file_info.remoteSize;
                            DebugLog.log();
                            DebugLog.log();
                            DebugLog.log();
                            if (!TextUtils.isEmpty((String) file_info.skipReason)) {
                                skip_file = true;
                            }
                        }
                    }
                } else {
                    DebugLog.log();
                    RemoteFileInfo file_info = file_lookup_logic.lookup(ftpClient, str_result_whole, file_object_obj);
                    if (file_info != null) {
                        remote_size = file_info.remoteSize;
                        long local_size = file_info.localSize;
                        String skip_reason = (String) file_info.skipReason;
                        DebugLog.log();
                        DebugLog.log();
                        DebugLog.log();
                        resume_file = TextUtils.isEmpty(skip_reason) && local_size > remote_size;
                    }
                }

                OutputStream output_stream;
                InputStream input_stream;
                DebugLog.log();
                if (skip_file) {
                    file_object_obj.getAbsolutePath();
                    DebugLog.log();
                    skippedCount++;
                    output_stream = null;
                    input_stream = null;
                } else if (resume_file) {
                    file_object_obj.getAbsolutePath();
                    DebugLog.log();
                    // Appending after skipping remote_size input bytes sends only the part of the
                    // file missing on the server.
                    output_stream = ftpClient.appendFileStream(str_result_whole);
                    input_stream = new FileInputStream(file_object_obj);
                    input_stream.skip(remote_size);
                    DebugLog.log();
                    DebugLog.log();
                } else {
                    file_object_obj.getAbsolutePath();
                    DebugLog.log();
                    input_stream = new FileInputStream(file_object_obj);
                    try {
                        try {
                            // An IOException yields no stream, so the file is left out of
                            // uploaded_count; other exceptions go to the catch below.
                            output_stream = ftpClient.storeFileStream(str_result_whole);
                        } catch (IOException ioException) {
                            DebugLog.log();
                            ioException.printStackTrace();
                            output_stream = null;
                        }
                    } catch (Exception exception) {
                        // Reconnect and try to open the data stream once more
                        DebugLog.log();
                        exception.printStackTrace();
                        DebugLog.log();
                        // Reconnects with the ftp_type setting and retries the store once; a
                        // second failure reaches the per-file catch, which stops the upload.
                        StorageHelper.reconnect(this.context, this.context.getSharedPreferences("settings", 0).getString("ftp_type", ""), remoteRoot);
                        this.context.getSharedPreferences("settings", 0).getString("ftp_type", "");
                        output_stream = ftpClient.storeFileStream(str_result_whole);
                    }
                }

                if (!skip_file) {
                    byte[] loop_write = new byte[8192];
                    // Without a data stream the reply is logged, and the file counts as neither
                    // uploaded nor skipped, which makes the final result unsuccessful.
                    if (output_stream == null) {
                        ftpClient.getReplyString();
                        DebugLog.log();
                    } else {
                        DebugLog.log();
                        long psk_file_length = file_object_obj.length();
                        this.chunkBytes = 0;
                        // fileBytesDone starts at remote_size, so the per-file percentage includes
                        // bytes already on the server.
                        this.fileBytesDone = remote_size;
                        this.totalBytesDone += remote_size;
                        file_object_obj.getAbsolutePath();
                        DebugLog.log();
                        DebugLog.log();
                        long bytes_written = 0L;
                        // As a do-while loop, it copies at least one chunk, and a cleared running
                        // flag stops the copy only after the current chunk.
                        do {
                            int num_read = input_stream.read(loop_write);
                            if (num_read == -1) {
                                break;
                            }
                            output_stream.write(loop_write, 0, num_read);
                            this.fileBytesDone += num_read;
                            this.totalBytesDone += num_read;
                            this.chunkBytes += num_read;
                            bytes_written += num_read;
                            // Overall percent from the running total: 5,000,000 of 20,000,000
                            // bytes gives 25. The per-file value below is computed the same way
                            // from fileBytesDone and the file length.
                            this.percentDone = (int) ((double) this.totalBytesDone / this.totalSize * 100.0);
                            notifier.showProgressAt((int) ((double) this.fileBytesDone / psk_file_length * 100.0));
                            notifier.showErrorAt(this.percentDone);
                        } while (running);
                        if (psk_file_length == bytes_written) {
                            DebugLog.log();
                        }
                        // Takes back the remote_size added before the loop, so the total keeps
                        // only bytes sent in this pass.
                        this.totalBytesDone -= remote_size;
                        try {
                            input_stream.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            output_stream.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            output_stream.flush();
                        } catch (Exception ignored) {
                        }
                        // A cancelled copy leaves the loop without completePendingCommand or
                        // getReplyString.
                        if (!running) {
                            break;
                        }
                        // completePendingCommand reads the server's final reply for the stream
                        // transfer, and only a positive result counts the file as uploaded.
                        boolean completed = ftpClient.completePendingCommand();
                        ftpClient.getReplyString();
                        DebugLog.log();
                        if (completed) {
                            uploaded_count++;
                            this.fileCount -= 1L;
                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure stops the whole upload instead of moving on to the next file.
                this.running = false;
                break;
            }
            if (!running) {
                break;
            }
            files_main_loop_counter++;
        }

        // Stops the ProgressReporter repost chain and the one-second ticker before the result is
        // reported.
        this.handler.removeCallbacks(this.progressTask);
        timer.cancel();
        periodicTickTask.cancel();
        // Success needs every listed file confirmed, so skipped files also make it false: 5 files
        // with 1 skipped and 4 uploaded report false.
        if (uploaded_count == file_count_l) {
            notifier.cancelTransfer(true, failureCount, skippedCount, uploaded_count, totalBytesDone);
            this.finished = true;
        } else {
            notifier.cancelTransfer(false, failureCount, skippedCount, uploaded_count, totalBytesDone);
        }
        this.running = false;
        isAlive();
        DebugLog.log();
        String finished_message = null;
        try {
            // If the resource lookup fails, the state update below gets a null message.
            finished_message = this.context.getResources().getString(de.melrario.powerftp.R.string.notification_upload_finished);
        } catch (Exception ignored) {
        }
        try {
            StorageHelper.updateTransferState(this.context, finished_message, false, true, this.finished);
        } catch (Exception ignored) {
        }
        // Pairs with the registration in the constructor, then drops the thread's references to
        // the activity, context and receiver.
        this.activity.unregisterReceiver(this.cancelReceiver);
        this.activity = null;
        this.context = null;
        this.cancelReceiver = null;
        try {
            interrupt();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
