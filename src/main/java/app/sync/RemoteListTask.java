/*
 * Runs the transfer step of an FTP or FTPS sync on the shared client in AppState2 and counts down
 * the worker's completionLatch when it finishes or fails. Mode 0 uses the FTPS client stored as
 * uploadTask, and any other mode uses the plain client stored as connectorTask; the two branches
 * are otherwise the same. For uploads it makes sure the remote folder exists and hands the local
 * root to UploadTask. For downloads it lists the remote folder, maps each entry to a file inside
 * the local folder and hands both lists to TransferDialogState. Each task is executed and then
 * waited on with get(), so run must be on a background thread.
 */
package app.sync;

import android.os.AsyncTask;

import app.util.StorageHelper;
import app.util.AppState2;
import app.util.TransferDialogState;
import app.util.UploadTask;

import de.melrario.powerftp.services.SyncWorker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public final class RemoteListTask implements Runnable {
    public final int mode;
    public final SyncWorker worker;
    public RemoteListTask(SyncWorker worker, int mode) {
        this.mode = mode;
        this.worker = worker;
    }
    /**
     * Tells whether f resolves inside dir by comparing canonical paths, which removes ".."
     * segments. The separator is appended so that /data/sync does not count /data/sync2/a as
     * inside. A name like "../x" under /data/sync resolves to /data/x and is rejected. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isWithin(String dir, File f) {
        try {
            String base = new File(dir).getCanonicalPath();
            String path = f.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    @Override
    public final void run() {
        switch (mode){
            case 0:
                FTPSClient session = AppState2.getInstance().uploadTask;
                // With no client, or with a connection that has dropped, transferMode 3 is
                // recorded for the caller and the latch is counted down without any transfer.
                if (session == null || !session.isConnected()) {
                    AppState2.getInstance().transferMode = 3;
                    worker.completionLatch.countDown();
                } else {
                    if (worker.uploadDirection) {
                        try {
                            ArrayList<File> uploadFiles = new ArrayList<File>();
                            // Only the local root itself is passed, as a one-element list.
                            uploadFiles.add(new File(worker.localAbsolutePath));
                            try {
                                // Tries to enter the remote folder, creates it when that fails,
                                // and enters it again after a successful create. Errors here are
                                // ignored, so the upload is still attempted.
                                if (!session.changeWorkingDirectory(worker.remoteAbsolutePath)) {
                                    if (session.makeDirectory(worker.remoteAbsolutePath)) {
                                        session.changeWorkingDirectory(worker.remoteAbsolutePath);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            AsyncTask task = new UploadTask(session, worker.appContext, uploadFiles, worker.remoteAbsolutePath, worker.localAbsolutePath, worker.overwrite, true, false);
                            // The task is stored in AppState2.syncTask before it starts. get()
                            // then blocks until it finishes, and its Boolean result is discarded.
                            AppState2.getInstance().syncTask = (UploadTask) task;
                            ((Boolean) task.execute(new String[0]).get()).booleanValue();
                            // The latch is counted down here on success and in the catch on any
                            // exception, so this branch does not leave the waiting worker blocked.
                            worker.completionLatch.countDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                            worker.completionLatch.countDown();
                        }
                    } else {
                        try {
                            ArrayList<File> downloadFiles = new ArrayList<File>();
                            ArrayList<FTPFile> remoteFiles = new ArrayList<FTPFile>();
                            // Passive mode makes the client open the data connections to the
                            // server, which the listing below uses.
                            session.enterLocalPassiveMode();
                            FTPFile[] files;
                            // Check if directory path contains spaces
                            boolean hasSpaces = worker.remoteAbsolutePath.contains(" ");

                            if (hasSpaces) {
                                // Change directory and then list files
                                String changeDirCommand = "CWD";
                                // For paths with spaces, a raw CWD is sent and the current folder
                                // is listed, instead of passing the path to listFiles.
                                // isPositiveCompletion accepts only 2xx replies, so a 550 reply
                                // throws and ends in the catch, which counts down the latch.
                                if (!FTPReply.isPositiveCompletion(session.sendCommand(changeDirCommand, worker.remoteAbsolutePath))) {
                                    throw new IOException("CWD failed: " + worker.remoteAbsolutePath);
                                }
                                // A null path lists the current working directory. CDUP then moves
                                // back to the parent, and the folder is entered again below before
                                // the transfer.
                                files = session.listFiles(null);
                                String upDirCommand = "CDUP";
                                session.sendCommand(upDirCommand, null);
                            } else {
                                // Use regular listFiles with path
                                files = session.listFiles(worker.remoteAbsolutePath);
                            }
                            // downloadFiles and remoteFiles are filled together, so index i of one
                            // always matches index i of the other. "." and "..", and names that
                            // would land outside the local folder, are dropped from both.
                            for (FTPFile file : files) {
                                if (!file.getName().equals(".") && !file.getName().equals("..")) {
                                    File target = new File(StorageHelper.ensureTrailingSlash(worker.localAbsolutePath) + file.getName());
                                    if (!isWithin(worker.localAbsolutePath, target)) {
                                        continue;
                                    }
                                    downloadFiles.add(target);
                                    remoteFiles.add(file);
                                }
                            }
                            // The folder is entered again and the server's own working-directory
                            // string is read, so TransferDialogState gets the path as the server
                            // reports it rather than as typed in the settings.
                            session.changeWorkingDirectory(worker.remoteAbsolutePath);
                            String localPath = worker.localAbsolutePath;
                            String remotePath = session.printWorkingDirectory();
                            AsyncTask task = new TransferDialogState(worker.appContext, session, downloadFiles, remoteFiles,
                                    remotePath, localPath, worker.overwrite, true, false);
                            AppState2.getInstance().compareTask = (TransferDialogState) task;
                            ((Boolean) task.execute(new String[0]).get()).booleanValue();
                            worker.completionLatch.countDown();
                        } catch (Exception ignored) {
                            worker.completionLatch.countDown();
                        }
                    }
                }
                break;
            default:
                // Same flow as mode 0, but on the plain FTP client. Unlike mode 0, exceptions in
                // the download branch are printed before the latch is counted down.
                FTPClient session2 = AppState2.getInstance().connectorTask;
                if (session2 == null || !session2.isConnected()) {
                    AppState2.getInstance().transferMode = 3;
                    worker.completionLatch.countDown();
                } else {
                    if (worker.uploadDirection) {
                        try {
                            ArrayList<File> uploadFiles = new ArrayList<File>();
                            uploadFiles.add(new File(worker.localAbsolutePath));
                            try {
                                if (!session2.changeWorkingDirectory(worker.remoteAbsolutePath)) {
                                    if (session2.makeDirectory(worker.remoteAbsolutePath)) {
                                        session2.changeWorkingDirectory(worker.remoteAbsolutePath);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AsyncTask task = new UploadTask(session2, worker.appContext, uploadFiles, worker.remoteAbsolutePath, worker.localAbsolutePath, worker.overwrite, true, false);
                            AppState2.getInstance().syncTask = (UploadTask) task;
                            ((Boolean) task.execute(new String[0]).get()).booleanValue();
                            worker.completionLatch.countDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                            worker.completionLatch.countDown();
                        }
                    } else {
                        try {
                            ArrayList<File> downloadFiles = new ArrayList<File>();
                            ArrayList<FTPFile> remoteFiles = new ArrayList<FTPFile>();
                            session2.enterLocalPassiveMode();
                            FTPFile[] files;
                            // Check if directory path contains spaces
                            boolean hasSpaces = worker.remoteAbsolutePath.contains(" ");

                            if (hasSpaces) {
                                // Change directory and then list files
                                String changeDirCommand = "CWD";
                                if (!FTPReply.isPositiveCompletion(session2.sendCommand(changeDirCommand, worker.remoteAbsolutePath))) {
                                    throw new IOException("CWD failed: " + worker.remoteAbsolutePath);
                                }
                                files = session2.listFiles(null);
                                String upDirCommand = "CDUP";
                                session2.sendCommand(upDirCommand, null);
                            } else {
                                // Use regular listFiles with path
                                files = session2.listFiles(worker.remoteAbsolutePath);
                            }
                            for (FTPFile file : files) {
                                if (!file.getName().equals(".") && !file.getName().equals("..")) {
                                    File target = new File(StorageHelper.ensureTrailingSlash(worker.localAbsolutePath) + file.getName());
                                    if (!isWithin(worker.localAbsolutePath, target)) {
                                        continue;
                                    }
                                    downloadFiles.add(target);
                                    remoteFiles.add(file);
                                }
                            }
                            session2.changeWorkingDirectory(worker.remoteAbsolutePath);
                            String localPath = worker.localAbsolutePath;
                            String remotePath = session2.printWorkingDirectory();
                            AsyncTask task = new TransferDialogState(worker.appContext, session2, downloadFiles, remoteFiles,
                                    remotePath, localPath, worker.overwrite, true, false);
                            AppState2.getInstance().compareTask = (TransferDialogState) task;
                            ((Boolean) task.execute(new String[0]).get()).booleanValue();
                            worker.completionLatch.countDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                            worker.completionLatch.countDown();
                        }
                    }
                }
                break;
        }
    }
}
