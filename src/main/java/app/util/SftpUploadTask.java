/*
 * Runs in AsyncTask order. onPreExecute opens the collecting dialog in directToFavorite mode and
 * posts cleanup step 1. doInBackground sums the top-level file sizes, opens an SFTP channel and
 * changes into remoteDir. It then scans the selected folders, creates their remote folders,
 * uploads the scanned files, and uploads the top-level files last. onPostExecute copies the
 * counters into the summary fields and either posts UiTask 13 or hands the collected paths to
 * cleanup step 0. The tick task and the UI runnables get this instance, so the counters are read
 * while the upload runs.
 */
package app.util;

import tasks.UiTask;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import app.util.DirectoryScanner;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import app.support.DialogOkListener;
import de.melrario.powerftp.R;
import app.dialog.FileListener;
import app.dialog.MessageDialogBuilder;
import androidx.appcompat.app.AlertDialog;
import app.connection.ConnectionHelper;
import filesort.PathComparator;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Background SFTP upload of a mix of single files and whole directory trees into remoteDir. It
 * registers itself in AppState2 and replaces the shared static progress, so only the most recent
 * instance is tracked.
 */
public final class SftpUploadTask extends AsyncTask {
    /**
     * Static, so every new task replaces the reporter. Its maxValue is reset before each file.
     */
    public static ProgressReporter progress;
    public Channel channel;
    public ChannelSftp sftpChannel;
    public ConnectionHelper connectionHelper;
    /**
     * Starts as the sum of the top-level plain files. existsRemote and resumeUpload lower it, and
     * plus dirBytes it gives the progress maximum.
     */
    public long totalBytes;
    public FileListener fileListener;
    public AlertDialog notifier;
    public ProgressBar progressBar;
    public ProgressBar fileProgressBar;
    public Timer timer;
    public MessageDialogBuilder dialog;
    /**
     * Stays empty unless a connection failure sets it. It is copied to lastError at the end.
     */
    public String errorMessage = "";
    /**
     * Maps remote path to local File for every scanned entry of all selected folders. It is
     * cleared at the start of doInBackground.
     */
    public final TreeMap dirEntries = new TreeMap<>();
    /**
     * Only the plain files from the scans, in TreeMap key order. They are uploaded after every
     * folder exists.
     */
    public TreeMap fileEntries = new TreeMap<>();
    public long dirBytes = 0L;
    public int retryCount = 0;
    /**
     * Counts every handled file, whether uploaded, resumed or skipped. A failed resume adds
     * nothing.
     */
    public int doneCount = 0;
    /**
     * Checked after each file. When it is false, doInBackground returns before the next file.
     */
    public boolean running = true;
    /**
     * Makes sure showUploadNotification is called at most once per run.
     */
    public boolean dialogDismissed = false;
    public boolean resumeMode;
    /**
     * Written by isPartialRemote and read by resumeUpload, so the two calls must stay paired.
     */
    public long remoteSize;
    public final ArrayList localFiles;
    public Session session;
    public String remoteDir;
    public final String localRoot;
    public final Context context;
    public final SftpProgressMonitor monitor;
    public final Resources resources;
    public final boolean directToFavorite;
    public String statusTitle;
    public String statusMessage;
    public final boolean proMode;
    public long uploadedBytes;
    /**
     * Bytes that were already on the server when their uploads resumed.
     */
    public long resumedBytes;
    public int failedCount;
    public int remainingCount;
    public int skippedCount;
    public ArrayList uploadedFiles;
    // Seconds since the start, counted by PeriodicTickTask 2; bytes sent so far, set by progress.
    public int pendingCount;
    public long transferredBytes;
    // Texts of the remaining-files line, set by UploadDialogUpdater.
    public String label = "";
    public String message = "";
    // directToFavorite and uploadedFiles under the names UploadCleanupTask reads them by, and the
    // remote path of each of those files.
    public final boolean syncMode;
    public ArrayList syncedFiles;
    /**
     * Local File to remote path, only for files whose remote copy was not found short after the
     * upload.
     */
    public final Map filesToUpload = new HashMap();
    // The results under the names the summary (UiTask 13) reads; onPostExecute fills them in.
    public int uploadedCount;
    public String lastError = "";
    public long sentBytes;

    /**
     * Registers this instance as queueHolder and resets both TlsConstants lists before anything
     * runs. Creating a new task therefore starts those lists afresh. uploadedFiles stays null
     * unless directToFavorite is true.
     */
    public SftpUploadTask(Context context, Session session, ArrayList localFiles,
            SftpProgressMonitor monitor, String remoteDir, String localRoot,
            boolean proMode, boolean directToFavorite, boolean qMode) {
        this.resumeMode = false;
        this.remoteSize = 0L;
        AppState2.c().queueHolder = this;
        this.localFiles = localFiles;
        this.session = session;
        this.remoteDir = remoteDir;
        this.localRoot = localRoot;
        this.context = context;
        this.monitor = monitor;
        this.resources = context.getResources();
        this.directToFavorite = directToFavorite;
        this.statusTitle = "";
        this.statusMessage = "";
        this.proMode = proMode;
        // Both shared lists are reset here so that onPostExecute hands over only the paths
        // recorded by this run.
        TlsConstants.pendingCerts = new ArrayList<>();
        TlsConstants.cachedCerts = new ArrayList<>();
        this.uploadedBytes = 0L;
        this.resumedBytes = 0L;
        this.failedCount = 0;
        this.remainingCount = 0;
        this.skippedCount = 0;
        // resumeMode is first cleared and then set from qMode, so only the constructor argument
        // decides whether partial remote files are resumed.
        this.resumeMode = qMode;
        this.fileEntries = new TreeMap<>();
        if (directToFavorite) {
            // uploadedFiles exists only in directToFavorite mode, and every add to it is guarded
            // by that flag.
            this.uploadedFiles = new ArrayList<>();
        }
        this.syncMode = directToFavorite;
        this.syncedFiles = this.uploadedFiles;
        progress = new ProgressReporter(this, directToFavorite, 1);
    }

    // Creates every segment of the path below the current directory and changes into it.
    public static void makeDirs(ChannelSftp sftp, String path) throws SftpException {
        // Example: a/b//c splits into a, b, an empty part and c. The empty part is skipped. A
        // failed mkdir, for example on an existing folder, is ignored, and cd then decides whether
        // the call throws.
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                String part = parts[i];
                try {
                    sftp.mkdir(part);
                } catch (SftpException unused) {
                }
                sftp.cd(part);
            }
        }
    }

    /**
     * Any listing failure counts as "not present". Every entry with a matching name takes its
     * remote size away from totalBytes, so one call can lower totalBytes more than once.
     */
    public final boolean existsRemote(File file, String str) {
        boolean exists = false;
        try {
            // str is the remote file path. An entry counts when its name equals the local file's
            // name, and sizes are not compared here.
            for (ChannelSftp.LsEntry lsEntry : (Vector<ChannelSftp.LsEntry>) this.sftpChannel.ls(str)) {
                if (lsEntry.getFilename().equals(file.getName())) {
                    exists = true;
                    this.totalBytes -= lsEntry.getAttrs().getSize();
                }
            }
        } catch (Exception unused) {
        }
        return exists;
    }

    // True when the remote copy exists and is smaller than the local file.
    public final boolean isPartialRemote(File file, String str) {
        // A failed ls gives false. remoteSize is updated for every match, not only partial ones.
        // Example: local 1000 and remote 400 give true with remoteSize 400. Local 1000 and remote
        // 1000 give false, yet remoteSize becomes 1000.
        Vector vector = null;
        try {
            vector = this.sftpChannel.ls(str);
        } catch (Exception unused) {
        }
        boolean partial = false;
        if (vector == null) {
            return false;
        }
        try {
            for (ChannelSftp.LsEntry lsEntry : (Vector<ChannelSftp.LsEntry>) vector) {
                if (lsEntry.getFilename().equals(file.getName())) {
                    this.remoteSize = lsEntry.getAttrs().getSize();
                    long length = file.length();
                    if (this.remoteSize < length) {
                        partial = true;
                    }
                }
            }
        } catch (Exception unused) {
        }
        return partial;
    }

    /**
     * Must run right after a true isPartialRemote, because it relies on remoteSize from that
     * check. Example: with total 1000 and 400 bytes on the server, rest is 600, currentBytes
     * becomes 400, and resumedBytes grows by 400.
     */
    public final boolean resumeUpload(long total, File file, String str) {
        long rest = total - this.remoteSize;
        // total minus rest equals remoteSize, so currentBytes starts at the bytes already on the
        // server.
        AppState2.c().currentBytes = total - rest;
        this.resumedBytes += this.remoteSize;
        try {
            // mode 1 resumes the transfer after the bytes already on the server
            this.sftpChannel.put(file.getAbsolutePath(), str, this.monitor, 1);
            // totalBytes is lowered only on success. resumedBytes was raised before the put, so it
            // grows even when the put fails.
            this.totalBytes -= this.remoteSize;
            return true;
        } catch (Exception unused) {
            this.errorMessage = "Lost connection!";
            return false;
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // The one-second tick starts before any network work, so progress is reported during
        // connection setup too.
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new PeriodicTickTask(2, this), 0L, 1000L);
        this.dirEntries.clear();
        for (int i = 0; i < this.localFiles.size(); i++) {
            if (((File) this.localFiles.get(i)).isFile()) {
                // Only top-level plain files are summed here. Directory contents are added later
                // through dirBytes.
                this.totalBytes += ((File) this.localFiles.get(i)).length();
            }
        }
        // running is true from construction, so this early return with TRUE happens only if it was
        // cleared before doInBackground began.
        if (!this.running) {
            return Boolean.TRUE;
        }
        boolean success = true;
        try {
            if (this.session == null) {
                this.session = AppState2.c().sharedSession;
            }
            // An existing session is replaced by the shared one when it is null or its X flag is
            // false.
            if (this.session == null || !this.session.isConnected()) {
                this.session = AppState2.c().sharedSession;
            }
            try {
                this.channel = this.session.openChannel("sftp");
            } catch (Exception unused) {
                // One retry with the shared session. A second failure reaches the outer catch and
                // ends the task with "Lost connection!".
                this.session = AppState2.c().sharedSession;
                this.channel = this.session.openChannel("sftp");
            }
            this.channel.setInputStream(null);
            try {
                // A timeout of 0 makes connect wait without a limit.
                this.channel.connect(0);
            } catch (Exception unused) {
                // A failure here only posts a UI notice, and the task still goes on to use the
                // channel.
                ConnectionManager.getInstance().connect(new DialogOkListener(7, this));
            }
            this.sftpChannel = (ChannelSftp) this.channel;
            try {
                this.sftpChannel.cd(this.remoteDir);
            } catch (SftpException unused) {
                try {
                    // If cd fails, one mkdir and cd is tried. If that fails too, uploads go to
                    // whatever directory is current.
                    this.sftpChannel.mkdir(this.remoteDir);
                    this.sftpChannel.cd(this.remoteDir);
                } catch (SftpException unused2) {
                }
            }
            // Stays empty when no folder is selected, and then only the top-level loop uploads
            // anything.
            TreeMap treeMap = new TreeMap<>();
            for (int i = 0; i < this.localFiles.size(); i++) {
                if (((File) this.localFiles.get(i)).isDirectory()) {
                    DirectoryScanner scanner = new DirectoryScanner();
                    // Example: remoteDir /up, localRoot /sd and folder /sd/pics map /sd/pics/a.jpg
                    // to /up/pics/a.jpg.
                    this.dirEntries.putAll(scanner.scan(((File) this.localFiles.get(i)).getAbsolutePath(),
                            (File) this.localFiles.get(i), StorageHelper.ensureTrailingSlash(this.remoteDir), this.localRoot));
                    // Each scan's size is added, so every selected directory counts.
                    this.dirBytes += scanner.totalSize;
                    // The map is rebuilt for each directory, but it copies all of dirEntries,
                    // which keeps growing across iterations, so no entry is lost.
                    treeMap = new TreeMap<>(new PathComparator(2, this));
                    treeMap.putAll(this.dirEntries);
                    if (!this.directToFavorite) {
                        try {
                            // The scan lists only the folder's children, so outside
                            // directToFavorite the top folder itself is made by name in the
                            // current remote directory.
                            this.sftpChannel.mkdir(((File) this.localFiles.get(i)).getName());
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            // Walks the entries in PathComparator order. Folders are made on the spot and files
            // are only collected.
            for (Object obj : treeMap.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                String key = (String) entry.getKey();
                File file = (File) entry.getValue();
                if (file.isDirectory()) {
                    try {
                        // Directory keys are created in comparator order, which is expected to put
                        // parents before children. If mkdir fails, the full path is built from the
                        // root instead, and that also leaves the channel's working directory at
                        // that path.
                        this.sftpChannel.mkdir(key);
                    } catch (SftpException unused) {
                        try {
                            this.sftpChannel.cd("/");
                            makeDirs(this.sftpChannel, key);
                        } catch (Exception unused2) {
                        }
                    }
                    if (!this.directToFavorite && this.fileListener != null) {
                        UiThread.post(new UploadDialogUpdater(this, key, 0));
                    }
                } else {
                    // Files are collected first so they are uploaded only after all remote
                    // directories exist.
                    this.fileEntries.put(key, file);
                }
            }
            if (!this.directToFavorite && this.fileListener != null) {
                UiThread.post(new UploadCleanupTask(this, 2));
            }
            int fileCount = 0;
            for (int i = 0; i < this.localFiles.size(); i++) {
                if (((File) this.localFiles.get(i)).isFile()) {
                    fileCount++;
                }
            }
            // This counts files inside scanned directories plus top-level files. It is reduced
            // after each file that finishes.
            this.remainingCount = this.fileEntries.size() + fileCount;
            for (Object obj : this.fileEntries.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                File value = (File) entry.getValue();
                String key = (String) entry.getKey();
                // Recomputed for each file because skips and resumes lower totalBytes. Example:
                // totalBytes 500 and dirBytes 1500 give 2000, and skipping a file with a 200-byte
                // remote copy makes the next maximum 1800.
                long total = this.totalBytes + this.dirBytes;
                progress.maxValue = total;
                // Resume applies only outside directToFavorite mode. A failed resume sets success
                // to false but does not stop the loop.
                if (this.resumeMode && !this.directToFavorite && isPartialRemote(value, key)) {
                    // success is reassigned for each resumed file, so a later resume that succeeds
                    // sets it back to true.
                    success = resumeUpload(total, value, key);
                    if (success) {
                        this.doneCount++;
                    }
                } else if (this.proMode) {
                    // The waiting dialog is dismissed once, just before the first real transfer.
                    if (this.directToFavorite && !this.dialogDismissed) {
                        this.dialogDismissed = true;
                        this.dialog.showUploadNotification();
                    }
                    // proMode overwrites without checking whether the file exists. Exceptions here
                    // skip the inner handler and reach the outer catch.
                    this.sftpChannel.put(value.getAbsolutePath(), key, this.monitor, 0);
                    if (this.directToFavorite && success) {
                        // Checked after the put. The file is recorded only when its remote copy is
                        // not smaller than the local one.
                        if (!isPartialRemote(value, key)) {
                            this.uploadedFiles.add(value);
                            this.filesToUpload.put(value, key);
                        }
                        // replace removes every occurrence of localRoot from the remote key. The
                        // path is added even when the copy came out short.
                        TlsConstants.pendingCerts.add(key.replace(this.localRoot, ""));
                    }
                    StorageHelper.postStatus(this.resources.getString(R.string.log_msg_uploading_file)
                            .concat(key).concat("\n"));
                    this.doneCount++;
                } else {
                    try {
                        // A file whose name already exists remotely is skipped, not overwritten.
                        if (!existsRemote(value, key)) {
                            if (this.directToFavorite && !this.dialogDismissed) {
                                this.dialogDismissed = true;
                                this.dialog.showUploadNotification();
                            }
                            this.sftpChannel.put(value.getAbsolutePath(), key, this.monitor, 0);
                            if (!this.directToFavorite) {
                                StorageHelper.postStatus(this.resources.getString(R.string.log_msg_uploading_file)
                                        .concat(key).concat("\n"));
                            } else {
                                // A trailing slash is added to the path given to ls here. That
                                // differs from the proMode branch, and it decides whether the file
                                // is recorded as uploaded.
                                if (!isPartialRemote(value, StorageHelper.ensureTrailingSlash(key))) {
                                    this.uploadedFiles.add(value);
                                    this.filesToUpload.put(value, key);
                                }
                                TlsConstants.pendingCerts.add(key.replace(this.localRoot, ""));
                            }
                            this.doneCount++;
                        } else {
                            this.skippedCount++;
                            if (!this.directToFavorite) {
                                StorageHelper.postStatus(this.resources.getString(R.string.log_msg_skipping_existing_file_upload)
                                        + key);
                            } else {
                                // Skipped files are still counted into the monitor, so progress
                                // reaches the full total.
                                this.monitor.count(value.length());
                            }
                            // The key is recorded in full, without removing localRoot.
                            TlsConstants.cachedCerts.add(key);
                            this.doneCount++;
                        }
                    } catch (Exception unused) {
                        // In this branch any failure ends the whole task at once with FALSE, after
                        // ending the monitor.
                        this.errorMessage = "Lost connection!";
                        success = false;
                        this.monitor.end();
                        return Boolean.FALSE;
                    }
                }
                // A stop request returns before remainingCount is lowered for the current file.
                if (!this.running) {
                    return success;
                }
                this.remainingCount--;
            }
            // Second pass over the selection. Only top-level plain files are uploaded here, after
            // all scanned files.
            for (int i = 0; i < this.localFiles.size(); i++) {
                if (!((File) this.localFiles.get(i)).isDirectory()) {
                    File file = (File) this.localFiles.get(i);
                    // Top-level files go straight into remoteDir by name, wherever the channel's
                    // working directory ended up.
                    String str = StorageHelper.ensureTrailingSlash(this.remoteDir).concat(file.getName());
                    UiThread.post(new UploadDialogUpdater(this, str, 1));
                    long total = this.totalBytes + this.dirBytes;
                    // Here currentBytes is set to the full total. The scanned-file loop sets it
                    // only when a file is resumed.
                    AppState2.c().currentBytes = total;
                    progress.maxValue = total;
                    if (this.resumeMode && !this.directToFavorite && isPartialRemote(file, str)) {
                        success = resumeUpload(total, file, str);
                        if (success) {
                            this.doneCount++;
                        }
                    } else if (this.proMode) {
                        // An exception from a put in this pass reaches the outer catch and returns
                        // FALSE.
                        this.sftpChannel.put(file.getAbsolutePath(), str, this.monitor, 0);
                        this.doneCount++;
                    } else if (existsRemote(file, str)) {
                        this.skippedCount++;
                        this.doneCount++;
                    } else {
                        this.sftpChannel.put(file.getAbsolutePath(), str, this.monitor, 0);
                        this.doneCount++;
                    }
                    if (!this.running) {
                        return success;
                    }
                }
                // This runs for directory entries too, which were already counted through
                // fileEntries.
                this.remainingCount--;
            }
            // This is reached only after every file has been handled. Because existsRemote and
            // resumeUpload lower totalBytes, the value excludes skipped or already-present bytes.
            this.uploadedBytes = this.totalBytes + this.dirBytes;
            this.sftpChannel.disconnect();
        } catch (Exception unused) {
            try {
                this.monitor.end();
                this.errorMessage = "Lost connection!";
                // The return inside try means the outer return is reached only if ending the
                // monitor itself throws.
                return Boolean.FALSE;
            } catch (Throwable unused2) {
            }
        } catch (Throwable unused) {
            // errors other than exceptions end the task with the current result
        }
        // Reached after a full run or after an Error. success is false only when the last resume
        // attempt failed.
        return success;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // obj is the Boolean that doInBackground returned.
        Boolean result = (Boolean) obj;
        try {
            // Called again here even after the failure paths already ended it. A second failure is
            // ignored.
            this.monitor.end();
        } catch (Exception unused) {
        }
        // The summary fields are filled before UiTask 13 or the cleanup step is posted, so both
        // read final values.
        this.uploadedCount = this.doneCount;
        this.lastError = this.errorMessage;
        this.sentBytes = this.uploadedBytes;
        if (!this.directToFavorite) {
            UiThread.post(new UiTask(this, 13, result));
        } else {
            // In directToFavorite mode the relative paths collected during upload are passed on
            // instead of posting the result runnable.
            AppState2.c().entries = TlsConstants.pendingCerts;
            UiThread.execute(new UploadCleanupTask(this, 0));
        }
        String string = this.context.getResources().getString(R.string.notification_upload_finished);
        // The finished text and result go to updateTransferState in both modes.
        StorageHelper.updateTransferState(this.context, string, false, true, result);
        // Reset so the next transfer starts counting from zero.
        AppState2.c().currentBytes = 0L;
    }

    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog exists only in directToFavorite
        // mode, and doInBackground uses it only in that mode.
        if (this.directToFavorite) {
            this.dialog = new MessageDialogBuilder(this.context);
            this.dialog.showCollectingNotification();
        }
        StorageHelper.cancelNotification();
        UiThread.post(new UploadCleanupTask(this, 1));
    }

    @Override
    public final void onProgressUpdate(Object[] objArr) {
        super.onProgressUpdate(objArr);
    }
}
