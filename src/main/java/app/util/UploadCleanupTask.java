/*
 * Holds follow-up steps for an SftpUploadTask. When the sync_delete_uploaded_files setting is on,
 * it deletes uploaded local files and then their folder if it holds no plain files. Other modes
 * set up a ConnectionHelper or wire the upload dialog's progress bars.
 */
package app.util;

import android.content.Context;

import app.storage.UiThread;
import app.tasks3.CodedTask;

import app.connection.ConnectionHelper;

import java.io.File;

/**
 * Runs one of three follow-ups for an SftpUploadTask, chosen by mode.
 */
public final class UploadCleanupTask implements Runnable {

    public final int mode;
    public final SftpUploadTask owner;

    public UploadCleanupTask(SftpUploadTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (owner.context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getBoolean("sync_delete_uploaded_files", false)) {
                    // Only synced files that are also keys of filesToUpload are deleted. If a
                    // plain delete fails on external storage, StorageHelper.deleteFile retries it.
                    for (int i3 = 0; i3 < owner.syncedFiles.size(); i3++) {
                        if (owner.filesToUpload.containsKey(owner.syncedFiles.get(i3))) {
                            if (!((File) owner.syncedFiles.get(i3)).delete()
                                    && StorageHelper.isExternalFile(owner.context,
                                            (File) owner.syncedFiles.get(i3))) {
                                StorageHelper.deleteFile(owner.context,
                                        (File) owner.syncedFiles.get(i3));
                            }
                        }
                    }
                    // The folder path is read from AppState2.password as it stands.
                    String path2 = AppState2.getInstance().password;
                    File files2 = new File(path2);
                    File[] children2 = files2.listFiles();
                    // A folder that cannot be listed starts as having files, so it is kept.
                    // Otherwise any plain file keeps it, while subfolders alone do not.
                    boolean hasFiles2 = children2 == null;
                    for (int i4 = 0, len4 = children2 == null ? 0 : children2.length; i4 < len4; ++i4) {
                        if (children2[i4].isFile())
                            hasFiles2 = true;
                    }
                    try {
                        // remove the folder itself once no files are left in it
                        if (!hasFiles2) {
                            // A failed deleteExcept on external storage falls back to
                            // StorageHelper.deleteDocument. Exceptions are only printed.
                            if (!StorageHelper.deleteExcept(new File(path2), new File(path2))
                                    && StorageHelper.isExternalFile(owner.context, new File(path2))) {
                                StorageHelper.deleteDocument(owner.context, new File(path2));
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
                break;
            case 1:
                // Stores a new ConnectionHelper with mode 5 on the owner. Outside sync mode,
                // CodedTask 9 then runs on the main thread.
                owner.connectionHelper = new ConnectionHelper(5, this);
                if (!owner.syncMode) {
                    UiThread.runOnMainThread(new CodedTask(9, this));

                }
                break;
            default:
                // The dialog's bars, for progress: overall into fileProgressBar, per file into
                // progressBar.
                owner.fileProgressBar = owner.fileListener.allProgressBar;
                owner.progressBar = owner.fileListener.fileProgressBar;
                // Refreshes the listener only after both bars are assigned.
                owner.fileListener.refresh();
                break;
        }
    }
}
