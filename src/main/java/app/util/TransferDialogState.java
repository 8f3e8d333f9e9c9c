/*
 * AsyncTask that downloads a selection of remote FTP entries into a local directory. onPreExecute
 * sets up notifications, the dialog and the target directory. doInBackground first walks
 * remoteFiles alongside localFiles, expanding directories into a map of remote path to FTPFile,
 * and then sums the sizes and fetches each file through transferFile. onPostExecute hands the
 * result to finish, which copies the counters into summary fields and posts the UI updates. A
 * one-second TransferSpeedTask counts elapsed time, a per-file 200 ms one computes speed, and
 * syncMode swaps the dialog for a notification while collecting changed paths.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;

import app.actions.Callback;
import app.dialog.DownloadDialog;
import app.dialog.MessageDialogBuilder;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import app.remote.FileCache;
import app.remote.RemoteFileLookup;
import app.storage.TransferStats;
import app.storage.UiThread;
import tasks.UiTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public final class TransferDialogState extends AsyncTask
{
    /**
     * In sync mode this collects paths relative to localDir for files downloaded (not skipped) and
     * for failures, the latter prefixed "Download failed:"; finish hands the list to AppState2.
     */
    public final ArrayList failures;
    /**
     * The FTP client used for every listing and retrieval; it must already be connected and logged
     * in.
     */
    public final FTPClient transferState;
    public final String localDir;
    public final ArrayList localFiles;
    public final ArrayList remoteFiles;
    public Resources resources;
    public final boolean syncMode;
    /**
     * Expands remote directories into flat entries; its aborted flag is set when running is
     * cleared during collection.
     */
    public final RemoteFileLookup folderExpander = new RemoteFileLookup(1);
    /**
     * When set, a local file shorter than the remote one is appended to from its current length
     * instead of rewritten.
     */
    public final boolean resume;
    /**
     * When false, a local file whose length equals the remote size is skipped.
     */
    public final boolean overwrite;
    public MessageDialogBuilder notifier;
    /**
     * Stream of the file being written; doInBackground closes it after each file.
     */
    public OutputStream outputStream;
    public Context context;
    public DownloadDialog session;
    public AlertDialog client;
    public ProgressBar secondaryProgressBar;
    public ProgressBar progressBar;
    // The summary (UiTask 5 to 7) reads the dialog as activity and session as binding, which
    // UiUpdateRunnable sets with them, and the results under the names below, which finish fills in.
    public AlertDialog activity;
    public DownloadDialog binding;
    public String destination;
    public int skippedCount;
    public int uploadedCount;
    public long totalBytes;
    public int elapsed;
    /**
     * Counts seconds into ticks for the whole task.
     */
    public Timer pollTimer;
    public String remoteDir;
    public String speedText = "";
    public String statusText;
    /**
     * Recreated for each file and cancelled once that file ends.
     */
    public Timer speedTimer;
    public TransferStats speedMeter;
    /**
     * Set as the copy stream listener for each retrieval and dropped in finish.
     */
    public volatile TransferProgressListener progressListener = new TransferProgressListener(this);

    public ProgressReporter progressUpdater;

    /**
     * Set by onPreExecute from localDir; remains null when localDir is empty.
     */
    public File targetDir = null;
    public File currentFile;

    /**
     * Loop flag for the download phase; cleared once fileTotal reaches zero or from outside to
     * stop.
     */
    public boolean running;
    public boolean notified;
    public boolean notificationShown = false;
    public boolean skipped = false;

    /**
     * Number of files still to fetch; raised once per file while sizes are summed, lowered after
     * each successful transfer.
     */
    public int fileTotal;
    /**
     * Counts skipped files and is reported as skippedCount.
     */
    public int fileCount;
    /**
     * Counts files attempted, reported as uploadedCount.
     */
    public int fileIndex = 0;
    public int errorCount = 0;
    public int ticks = 0;

    /**
     * Running sum of remote sizes of skipped files, passed to the progress reporter so progress
     * jumps past them.
     */
    public long bytesSkipped;
    /**
     * Total bytes to transfer; skipped files and bytes already present locally are subtracted, and
     * TransferSpeedTask shows it minus bytesSkipped as megabytes remaining.
     */
    public long bytesTotal;
    /**
     * Despite the name, this holds the summed size of every file found, used as the reporter's
     * maximum and reported as totalBytes.
     */
    public long completedBytes;
    public long fileSize;
    /**
     * Byte count TransferSpeedTask divides by elapsed time to get the speed.
     */
    public long bytesSnapshot;
    public long resumedBytes = 0L;

    public TransferDialogState(Context context, FTPClient ftpClient, ArrayList localFiles, ArrayList remoteFiles, String remoteDir, String localDir, boolean overwrite, boolean syncMode, boolean resume) {
        // Registers this task in AppState2 before anything else, so other code can reach the
        // running download.
        AppState2.getInstance().transferTask = this;
        // reference the shared cache so it is initialised
        HashMap cache = FileCache.cache;
        this.context = context;
        this.transferState = ftpClient;
        this.localFiles = localFiles;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.remoteFiles = remoteFiles;
        this.overwrite = overwrite;
        this.syncMode = syncMode;
        this.running = true;
        // A null context falls back to the app's current activity.
        if (context == null) {
            this.context = App.getInstance().currentActivity;
        }

        // getResources on a broken context also falls back to the current activity.
        try {
            this.resources = this.context.getResources();
        } catch (Exception e) {
            this.resources = App.getInstance().currentActivity.getResources();
        }

        if (this.resources == null) {
            this.resources = App.getInstance().currentActivity.getResources();
        }

        this.resume = resume;
        this.fileTotal = 0;
        this.bytesTotal = 0L;
        this.bytesSkipped = 0L;
        this.statusText = "";
        this.failures = new ArrayList();
        // Resets the shared TlsConstants list to an empty one for this transfer.
        TlsConstants.cachedCerts = new ArrayList();
        String separator = File.separator;
        // Only runs when remoteDir lacks a trailing File.separator, so the later concatenations of
        // dir and name stay well formed.
        if (!this.remoteDir.endsWith(separator)) {
            this.remoteDir = q41.p(new StringBuilder(), this.remoteDir, separator);
        }

        AppState2.getInstance();
        // Progress reporting is created in mode 0 and told whether it runs in sync mode.
        this.progressUpdater = new ProgressReporter(this, syncMode, 0);
    }

    /**
     * Downloads one remote file to localPath and returns true on success or when it is skipped. It
     * finds the remote entry by mlistFile on remoteDir plus path, then by listing the path and
     * matching the local name, then by mlistFile with escaped spaces. With an entry found, it
     * skips a same-size file unless overwriting, resumes a shorter file when resume is set, and
     * otherwise deletes any local copy and writes from scratch.
     */
    public final boolean transferFile(String remotePath, String localPath) {
        // Reset per file so sync mode reports only whether this file was skipped.
        skipped = false;

        File file = new File(localPath);
        String path = file.getAbsolutePath();
        String canonicalPath = FilenameUtils.getFullPath(path);

        File canonicalFile = new File(canonicalPath);

        // Parent directories are created first so the output stream can open.
        if (!canonicalFile.exists()) {
            canonicalFile.mkdirs();
        }

        FTPFile remoteFile = null;

        try {
            remoteFile = transferState.mlistFile(StorageHelper.ensureTrailingSlash(remoteDir) + remotePath);
        } catch (Exception ignored) {
        }

        // Fall back to listing the remote path
        if (remoteFile == null) {
            try {
                // The listing is matched by the local file name, since the entry's own name
                // carries no directory.
                FTPFile[] listedFiles = transferState.listFiles(remotePath);

                for (int i = 0; i < listedFiles.length; i++) {
                    if (listedFiles[i].getName().equals(file.getName())) {
                        remoteFile = listedFiles[i];
                        long remoteSize = remoteFile.getSize();
                        file.length();
                        break;
                    }
                }
            } catch (Exception ignored) { }
        }

        if (remoteFile == null) {
            try {
                remoteFile = transferState.mlistFile(StorageHelper.escapeSpaces(remotePath));

                long remoteSize = remoteFile.getSize();
                file.length();
            } catch (Exception ignored) {
            }
        }

        boolean result;
        try {
            // Example: remote 4096 bytes and local 4096 bytes with overwrite off means no
            // transfer: bytesSkipped grows by 4096, bytesTotal shrinks by 4096 and fileCount goes
            // up by one.
            if ((!this.overwrite) && (file.exists()) && remoteFile != null
                    && file.length() == remoteFile.getSize()) {
                long fileLengthSkip = file.length();
                file.length();

                progressUpdater.onProgress(this.bytesSkipped += remoteFile.getSize());

                this.bytesTotal -= fileLengthSkip;
                ++this.fileCount;
                if (this.syncMode) {
                    // Only sync mode marks the skip, so unchanged files stay out of the failures
                    // list.
                    this.skipped = true;
                }

                return true;
            }

            // Example: local 1000 bytes and remote 3000 bytes with resume on opens the file for
            // appending and sets restart offset 1000, so the server sends only bytes 1000 onward.
            if (this.resume && file.exists() && remoteFile != null && file.length() < remoteFile.getSize()) {
                outputStream = openOutputStream(file, true);
                resumedBytes += file.length();

                long fileLengthResume = file.length();
                file.length();

                // fileSize here becomes the overall remaining total minus what this file already
                // holds.
                fileSize = bytesTotal - file.length();

                FTPClient ftpClient = transferState;

                long resumeOffset = file.length();
                if (resumeOffset >= 0L) {
                    ftpClient.setRestartOffset(resumeOffset);
                }

                // Speed is only measured when a dialog shows it; sync mode has no speed display.
                if (!syncMode) {
                    speedTimer = new Timer();
                    speedTimer.scheduleAtFixedRate(new TransferSpeedTask(this), 0L, 200L);
                }
                // Type 2 is the binary file type in Apache Commons Net, so bytes arrive unchanged.
                this.transferState.setFileType(2);
                this.transferState.setCopyStreamListener(this.progressListener);
                result = this.transferState.retrieveFile(remotePath, outputStream);

                // The bytes already on disk are taken off the total once the retrieval returns.
                this.bytesTotal -= fileLengthResume;
            } else {
                // An existing local copy is removed first; when File.delete fails the
                // StorageHelper route for external storage is tried.
                if (file.exists()) {
                    Context context = this.context;
                    String basePath = StorageHelper.lastPath;
                    try {
                        File existingFile = new File(localPath);
                        if (existingFile.exists() && !existingFile.delete()) {
                            StorageHelper.deleteFile(context, existingFile);
                        }
                    } catch (Exception ignored) {
                    }
                }

                outputStream = this.openOutputStream(file, false);
                if (!this.syncMode) {
                    this.speedTimer = new Timer();
                    this.speedTimer.scheduleAtFixedRate(new TransferSpeedTask(this), 0L, 200L);
                }

                this.transferState.setFileType(2);
                this.transferState.setCopyStreamListener(this.progressListener);

                result = this.transferState.retrieveFile(remotePath, this.outputStream);
            }
        } catch (Exception e) {
            // On failure with notified set, the session is reopened for the account stored in
            // AppState2 and the flag cleared.
            if (this.notified) {
                String account = AppState2.getInstance().account;
                StorageHelper.connect(this.context, account);
                this.notified = false;
            }
            return false;
        }

        // A new speed timer is made for each file, so each one must be cancelled here.
        try {
            if (speedTimer != null)
                speedTimer.cancel();
        } catch (Exception ignored) {
        }

        return result;
    }

    /* Open the local file, falling back to external storage access e.g. SD-card */
    public final OutputStream openOutputStream(File file, boolean append) {
        // With append set the file is opened in append mode. On an open failure, if localDir
        // counts as external per StorageHelper, the matching StorageHelper stream is tried, and
        // when that is null a UiUpdateRunnable (1 for new files, 2 for appends) is posted and null
        // returned. A failure outside external storage also yields null.
        Context context = this.context;
        String localDir = this.localDir;
        OutputStream outStream = null;

        if (!append) {
            try {
                outStream = new FileOutputStream(file);
            } catch (Exception e) {
                if (StorageHelper.isExternalFile(context, new File(localDir))) {
                    new File(localDir);
                    outStream = StorageHelper.openOutputStream2(file, context);
                    if (outStream == null) {
                        UiThread.runOnMainThread(new UiUpdateRunnable(this, 1));
                        return null;
                    }
                }
            }
        } else {
            try {
                outStream = new FileOutputStream(file, true);
            } catch (Exception e) {
                if (StorageHelper.isExternalFile(context, new File(localDir))) {
                    new File(localDir);
                    outStream = StorageHelper.openOutputStreamAppend(file, context);
                    if (outStream == null) {
                        UiThread.runOnMainThread(new UiUpdateRunnable(this, 2));
                        return null;
                    }
                }
            }
        }

        return outStream;
    }

    /**
     * Stops the per-file speed timer, then copies the counters into the names the summary reads.
     */
    public final void finish(Boolean result) {
        AppState2.getInstance();

        try {
            if (speedTimer != null)
                speedTimer.cancel();
        } catch (Exception ignored) {
        }

        // Mapping: skipped files to skippedCount, attempted files to uploadedCount, total size to
        // totalBytes and seconds to elapsed.
        skippedCount = fileCount;
        uploadedCount = fileIndex;
        totalBytes = completedBytes;
        elapsed = ticks;
        destination = localDir;
        // Dialog mode posts the summary with the result; sync mode instead publishes the collected
        // path list through AppState2.
        if (!syncMode) {
            UiThread.runOnMainThread(new UiTask(this, 7, result));
        } else {
            AppState2.getInstance().entries = failures;
        }

        // The finished notification is shown unless notified is set.
        if (!notified) {
            String message = context.getResources().getString(
                    R.string.notification_download_finished);
            StorageHelper.updateTransferState(context, message, false, false, result);
        }

        // References are dropped so later timer or listener callbacks find nothing to update.
        progressUpdater = null;
        session = null;
        progressListener = null;

        // Action 5 runs off the main thread as the last step.
        UiThread.runInBackground(new UiUpdateRunnable(this, 5));
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] cmdParams = (String[]) params;

        running = true;
        fileIndex = 0;

        pollTimer = new Timer();
        // Mode 0 bumps ticks once a second, which finish reports as elapsed.
        pollTimer.scheduleAtFixedRate(new TransferSpeedTask(this, 0), 0L, 1000L);
        // HashMap keys are remote paths, so a path found twice is fetched once, and the download
        // order is not fixed.
        HashMap expandedFiles = new HashMap();
        Callback cancelListener = new Callback(4, this);

        int index = 0;

        do {
            String localDirLocal = localDir;
            String remoteDirLocal = remoteDir;

            if (index >= remoteFiles.size()) {
                Iterator sizeIterator = expandedFiles.entrySet().iterator();

                while (sizeIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) sizeIterator.next();
                    FTPFile remoteFile = (FTPFile) entry.getValue();
                    String key = (String) entry.getKey();
                    // Only files add to the totals. Example: files of 100 and 300 bytes give
                    // completedBytes 400, bytesTotal up by 400 and fileTotal 2.
                    if (remoteFile.isFile()) {
                        completedBytes += remoteFile.getSize();
                        bytesTotal += ((FTPFile) entry.getValue()).getSize();
                        fileTotal++;
                    }
                }

                progressUpdater.maxValue = completedBytes;

                // Posted once the totals are known so the UI can switch to determinate progress.
                UiThread.runOnMainThread(new UiUpdateRunnable(this, 4));
                Iterator iterator = expandedFiles.entrySet().iterator();

                boolean success = false;
                while (iterator.hasNext() && running) {
                    try {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        boolean isFile = ((FTPFile) entry.getValue()).isFile();
                        File localFile;
                        // The local path is the key with remoteDir removed, under targetDir.
                        // Example: remoteDir "/pub/" and key "/pub/a/b.txt" give
                        // targetDir/a/b.txt; with remoteDir "/" the key is used whole.
                        if (remoteDirLocal.equals("/")) {
                            localFile = new File(targetDir + File.separator + key);
                        } else {
                            localFile = new File(targetDir + File.separator + key.replace(remoteDirLocal, ""));
                        }

                        // Entries that resolve outside targetDir, e.g. through ".." segments, are
                        // passed over.
                        if (!isWithinDir(new File(String.valueOf(targetDir)), localFile)) {
                            continue;
                        }

                        // Directories are only created; they count toward neither files nor bytes.
                        if (!isFile) {
                            localFile.mkdirs();
                            continue;
                        }

                        fileIndex++;
                        // Dialog mode shows each file's name; sync mode shows its download
                        // notification once for the whole run.
                        if (!syncMode) {
                            String name = localFile.getName();
                            UiThread.runOnMainThread(new UiTask(this, 6, name));
                        } else if (!notificationShown) {
                            notificationShown = true;
                            notifier.showDownloadNotification();
                        }

                        // Checked again so a stop requested while the UI update was posted takes
                        // effect before the transfer.
                        if (!running) {
                            return success;
                        }

                        try {
                            try {
                                fileSize = ((FTPFile) entry.getValue()).getSize();
                                success = transferFile(key, localFile.getAbsolutePath());
                                if (!success) {
                                    if (notified) {
                                        String account = AppState2.getInstance().account;
                                        StorageHelper.connect(context, account);
                                    }
                                } else {
                                    // Each success lowers fileTotal; at zero running is cleared,
                                    // which ends the loop after this file.
                                    fileTotal--;
                                }

                                if (fileTotal == 0)
                                    running = false;
                            } catch (Exception e) {
                                if (e.getCause() != null) {
                                    String cause = e.getCause().toString();
                                    AppState2.getInstance().errorMessage = cause;
                                }

                                // An exception from the transfer ends the whole task with FALSE,
                                // and its cause, if any, goes to AppState2.
                                return Boolean.FALSE;
                            }

                            // Paths are stored relative to localDir by removing that prefix text.
                            if (syncMode && success && !skipped) {
                                failures.add(localFile.getPath().replace(localDirLocal, ""));
                            } else if (syncMode && !success) {
                                failures.add("Download failed:\n" + localFile.getPath().replace(localDirLocal, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closed here after each file, including failures, because
                            // transferFile leaves the stream open.
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                return success;
            }

            boolean isDirectory;
            try {
                // localFiles and remoteFiles are read at the same index, so they must be parallel
                // lists of equal length.
                currentFile = (File) localFiles.get(index);
                new File(currentFile.getName());
                new File(currentFile.getAbsolutePath());
                // Roots of length 1 such as "/" are left as they are.
                if (remoteDirLocal.length() > 1 && !remoteDirLocal.endsWith(File.separator)) {
                    remoteDirLocal = remoteDirLocal + File.separator;
                }

                isDirectory = ((FTPFile) remoteFiles.get(index)).isDirectory();
            } catch (Exception e) {
                e.printStackTrace();

                return Boolean.FALSE;
            }

            try {
                if (isDirectory) {
                    // A directory is expanded through the client into the shared map, and its
                    // local folder is created only if it stays inside localDir.
                    expandedFiles.putAll(folderExpander.expand(transferState, remoteDirLocal, currentFile.getName(), cancelListener));
                    File localFolder = new File(StorageHelper.ensureTrailingSlash(localDirLocal).concat(((FTPFile) remoteFiles.get(index)).getName()));
                    if (isWithinDir(new File(localDirLocal), localFolder)) {
                        localFolder.mkdirs();
                    }
                } else {
                    // A plain file is keyed by remoteDir plus its name, matching the keys the
                    // expansion produces.
                    expandedFiles.put(remoteDirLocal.concat(((FTPFile) remoteFiles.get(index)).getName()), (FTPFile) remoteFiles.get(index));
                }

                // A stop during collection aborts the expander and ends the task before any
                // download.
                if (!running) {
                    folderExpander.aborted = true;
                    return Boolean.FALSE;
                }
            } catch (Exception e) {
                e.printStackTrace();

                return Boolean.FALSE;
            }

            ++index;
        } while (true);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        this.notified = false;
        if (this.syncMode) {
            this.notifier = new MessageDialogBuilder(context);
            this.notifier.showCollectingNotification();
        }
        StorageHelper.cancelNotification();

        UiThread.runOnMainThread(new UiUpdateRunnable(this, 3));

        if (speedMeter == null)
            speedMeter = new TransferStats();

        // TransferSpeedTask measures elapsed time from this stamp.
        speedMeter.timestamp = System.currentTimeMillis();

        String localDir = this.localDir;
        // targetDir is made from localDir and the directory created if missing; with an empty
        // localDir it stays null.
        if (!TextUtils.isEmpty(localDir)) {
            File dir = new File(localDir);
            if (!dir.exists()) {
                if (dir.mkdirs())
                    targetDir = new File(localDir);
            } else {
                targetDir = new File(localDir);
            }

            if (targetDir == null) {
                targetDir = new File(localDir);
            }

            if (!targetDir.exists()) {
                try {
                    targetDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * Example: base "/data/dl" accepts "/data/dl/x" but not "/data/dl2/x", because the prefix
     * carries a trailing separator. An IOException counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /* Callback function to main thread */
    @Override
    public final void onPostExecute(Object result) {
        this.finish((Boolean) result);
    }

    @Override
    public final void onProgressUpdate(Object[] params) {
        super.onProgressUpdate((String[]) params);
    }
}
