/*
 * Runs in two passes on the background thread. First it walks every chosen local item, creating
 * remote folders and building an ordered map from remote path to local file while it adds up
 * sizes. Then it sends each file in that order. Progress lives in shared counters, which two timer
 * tasks and the dialog read once a second. The running flag is checked before each file and each
 * block, so the run can stop early. Results are posted as status lines, any exception ends the
 * whole run with false, and onPostExecute hands the outcome to the sync screen or the normal
 * result task.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import app.connection.ConnectionHelper;
import app.dialog.FileListener;
import app.storage.TransferStats;
import app.storage.UiThread;
import app.tasks4.FileTask;
import de.melrario.powerftp.R;
import tasks.UiTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Uploads local files and folder trees into remoteDir over FTP or FTPS: the FTP twin of
 * SftpUploadTask. A file already on the server is sent again only with overwrite, continued with
 * resume when the server copy is shorter, and skipped otherwise. A sync run (syncMode) shows no
 * dialog and remembers what it sent, so the sync can delete the local copies afterwards.
 */
public final class UploadTask extends AsyncTask<Object, Object, Boolean> {
    public final FTPClient ftpClient;
    public final Context context;
    public final Resources resources;
    public final ArrayList localFiles;
    public String remoteDir;
    public final String localRoot;
    public final boolean overwrite;
    public final boolean syncMode;
    public final boolean resumeMode;
    /**
     * This is the stop flag for the send loop. It is read before each file and before each 8 KiB
     * block, so clearing it ends the run after the current block and leaves the partly sent file
     * on the server.
     */
    public Boolean running = Boolean.TRUE;
    public boolean permissionWarned;
    public FileListener fileListener;
    public AlertDialog dialog;
    /**
     * This list is filled only in sync mode, once the server has confirmed a file. fileTargets
     * maps each File to its remote path, and onPostExecute joins the two in upload order.
     */
    public final ArrayList uploadedFiles = new ArrayList();
    public final Map fileTargets = new HashMap();
    public final TransferStats transferStats = new TransferStats();
    // Seconds since the start, counted by a ProgressSpeedTask of mode 0.
    public int queued;
    /**
     * This is the sum of all file sizes. It is known before the first byte goes out, because
     * collect finishes the whole walk first.
     */
    public long totalBytes;
    /**
     * Skipped files count here in full and resume offsets count at once, so the total still
     * reaches totalBytes. For example, a 1000-byte file resumed at 400 adds 400 right away and 600
     * while sending.
     */
    public long bytesTransferred;
    // Bytes sent since the start of this run; the speed is taken from it.
    public long sessionBytes;
    public int totalFiles;
    public int filesDone;
    public int skippedCount;
    public String message = "";
    public String status = "";
    public String statusText = "";
    private Timer timer;

    public UploadTask(FTPClient ftpClient, Context context, ArrayList localFiles, String remoteDir, String localRoot, boolean overwrite, boolean syncMode, boolean resumeMode) {
        this.ftpClient = ftpClient;
        this.context = context;
        this.resources = context.getResources();
        this.localFiles = localFiles;
        this.remoteDir = remoteDir;
        this.localRoot = localRoot;
        this.overwrite = overwrite;
        this.syncMode = syncMode;
        this.resumeMode = resumeMode;
    }

    @Override
    public final void onPreExecute() {
        StorageHelper.cancelNotification();
        if (!this.syncMode) {
            // In sync mode no listener or dialog is made, and the null fileListener is what stops
            // doInBackground and upload from posting screen updates. A context that is not an
            // Activity gives the listener a null activity.
            this.fileListener = new FileListener(this.context instanceof Activity ? (Activity) this.context : null, new ConnectionHelper(4, this));
            this.dialog = this.fileListener.buildDialog();
            this.dialog.show();
        }
    }

    @Override
    public final Boolean doInBackground(Object[] params) {
        // This is the start time the speed figures measure against. It is set before the timers
        // begin.
        this.transferStats.timestamp = System.currentTimeMillis();
        this.timer = new Timer();
        // Both timer tasks first run one second in and then every second. The finally block
        // cancels the timer on every exit, exceptions included.
        this.timer.scheduleAtFixedRate(new ProgressSpeedTask(this, 0), 1000L, 1000L);
        this.timer.scheduleAtFixedRate(new ProgressSpeedTask(this), 1000L, 1000L);
        // Remote path of every file to send, in the order found; folders are made on the way.
        Map<String, File> files = new java.util.LinkedHashMap<>();
        try {
            // Binary mode is set once, so file bytes pass through unchanged and remote sizes match
            // local lengths, which the resume check compares.
            this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // collect appends names straight onto root, so root must end in a slash for the paths
            // to join.
            String root = StorageHelper.ensureTrailingSlash(this.remoteDir);
            for (Object item : this.localFiles) {
                collect((File) item, root, files);
            }
            // The count is taken after every folder is made and before any file is sent, so the
            // overall progress starts with the final totals.
            this.totalFiles = files.size();
            if (this.fileListener != null) {
                UiThread.runOnMainThread(() -> this.fileListener.showAllProgress());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // This check happens between files. A file cut short by the stop flag still counts
                // in filesDone, and the next pass then returns false here.
                if (!this.running) {
                    return Boolean.FALSE;
                }
                upload(entry.getValue(), entry.getKey());
                this.filesDone++;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            // Any failure, such as a refused store, also ends all remaining files. Its message
            // goes to the status log.
            StorageHelper.postStatus(e.getMessage() + "\n");
            return Boolean.FALSE;
        } finally {
            this.timer.cancel();
        }
    }

    // Makes the remote folder of a local folder and gathers the files below it.
    private void collect(File file, String remoteParent, Map<String, File> files) throws Exception {
        // remoteParent always ends in a slash. For example, parent /pub/ and a folder docs holding
        // a.txt create /pub/docs and gather /pub/docs/a.txt.
        String remotePath = remoteParent + file.getName();
        if (file.isDirectory()) {
            // The reply is not checked, so a folder that already exists does not stop the walk.
            // Folders stay made even if the run is stopped before any file is sent.
            this.ftpClient.makeDirectory(remotePath);
            File[] children = file.listFiles();
            // listFiles gives null for a folder that cannot be read. That folder is still made on
            // the server but adds no files.
            if (children != null) {
                for (File child : children) {
                    collect(child, remotePath + "/", files);
                }
            }
        } else {
            this.totalBytes += file.length();
            files.put(remotePath, file);
        }
    }

    private void upload(File file, String remotePath) throws Exception {
        if (this.fileListener != null) {
            UiThread.runOnMainThread(new FileTask(this, this.resources.getString(R.string.log_msg_uploading_file), file, 28));
        }
        // A value of -1 (no file, or the listing failed) sends from 0, and overwrite sends from 0
        // over the old copy. Resume with a shorter remote copy continues, so a 400-byte remote
        // copy of a 1000-byte file starts at 400. An equal or longer copy is skipped, even in
        // resume mode.
        long remoteSize = remoteSize(remotePath);
        long offset = 0L;
        if (remoteSize >= 0L && !this.overwrite) {
            if (this.resumeMode && remoteSize < file.length()) {
                offset = remoteSize;
            } else {
                this.skippedCount++;
                // A skipped file counts as done, so progress still ends at totalBytes.
                this.bytesTransferred += file.length();
                StorageHelper.postStatus(this.resources.getString(R.string.log_msg_skipping_existing_file_upload) + remotePath + "\n");
                return;
            }
        }
        StorageHelper.postStatus(this.resources.getString(R.string.log_msg_uploading_file).concat(remotePath).concat("\n"));
        // The offset is set for every file, 0 included, so the server's start point always matches
        // how far the local stream is skipped.
        this.ftpClient.setRestartOffset(offset);
        this.bytesTransferred += offset;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            long skipped = 0L;
            // skip may move less than asked, so it repeats until the local position equals offset.
            // The offset here is always below the file length.
            while (skipped < offset) {
                skipped += in.skip(offset - skipped);
            }
            // This opens the data connection. Null means the server refused, and its reply text
            // becomes the exception that ends the run.
            OutputStream out = this.ftpClient.storeFileStream(remotePath);
            if (out == null) {
                throw new Exception(this.ftpClient.getReplyString());
            }
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!this.running) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    this.bytesTransferred += read;
                    this.sessionBytes += read;
                }
            } finally {
                // Commons Net needs the data stream closed before completePendingCommand reads the
                // transfer's final reply, which is why this runs in finally.
                out.close();
            }
        }
        // This reads the server's closing reply for the transfer. A failed reply ends the run with
        // that reply text.
        if (!this.ftpClient.completePendingCommand()) {
            throw new Exception(this.ftpClient.getReplyString());
        }
        // A file is recorded only after completePendingCommand has succeeded.
        if (this.syncMode) {
            this.uploadedFiles.add(file);
            this.fileTargets.put(file, remotePath);
        }
    }

    // Size of the remote file, or -1 when there is none.
    private long remoteSize(String remotePath) {
        try {
            // A listing of a file path gives that file, and endsWith also accepts names listed
            // with their folder in front. Folders are ignored, and any error counts as no remote
            // file, so the file is then sent whole.
            FTPFile[] found = this.ftpClient.listFiles(remotePath);
            String name = new File(remotePath).getName();
            for (FTPFile remote : found) {
                if (remote != null && remote.isFile() && remote.getName().endsWith(name)) {
                    return remote.getSize();
                }
            }
        } catch (Exception ignored) {
        }
        return -1L;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // The result is reported first, for both sync runs and normal runs.
        StorageHelper.updateTransferState(this.context, this.resources.getString(R.string.notification_upload_finished), false, true, result);
        if (this.syncMode) {
            // the sent files' remote paths, which the sync results screen lists (as SftpUploadTask)
            ArrayList<String> sent = new ArrayList<>();
            // uploadedFiles keeps upload order, and each file's remote path is looked up in
            // fileTargets.
            for (Object file : this.uploadedFiles) {
                sent.add((String) this.fileTargets.get(file));
            }
            AppState2.getInstance().entries = sent;
            UiThread.runOnMainThread(new UiUpdateTask(this, 2));
        } else {
            // Outside sync mode, result task 12 receives the run's result.
            UiThread.runOnMainThread(new UiTask(this, 12, result));
        }
    }
}
