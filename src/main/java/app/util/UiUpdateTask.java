/*
 * Runnable posted with an action code to update or finish an UploadTask. Action 0 writes the
 * transfer rate and remaining text into the file listener's views. Action 1 does nothing. Action 2
 * deletes uploaded local files when the "sync_delete_uploaded_files" setting is on, and then the
 * source directory if it holds no regular files. Any other code dismisses the task's dialog and
 * marks the task stopped.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public final class UiUpdateTask implements Runnable {
    public final int action;
    public final UploadTask owner;

    public UiUpdateTask(UploadTask owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.action;
        UploadTask task = this.owner;
        switch (i) {
            case 0:
                try {
                    // statusText holds the speed that ProgressSpeedTask formats.
                    task.fileListener.transferRateText.setText(task.statusText);
                } catch (Exception ignored) {

                }
                try {
                    // message is followed by status, the " - … MB" remaining text.
                    task.fileListener.remainingFilesText.setText(task.message + task.status);
                } catch (Exception ignored) {

                }
                return;
            case 1:
                break;
            case 2:
                {
                    Context context = task.context;
                    // Off by default, so nothing is deleted unless the user turned the setting on.
                    if (context.getSharedPreferences(
                            "settings", Context.MODE_PRIVATE)
                            .getBoolean("sync_delete_uploaded_files", false)) {

                        Context taskContext;
                        int n = 0;
                        // Each uploaded file that is also a key in fileTargets is deleted; when
                        // File.delete fails and the file counts as external,
                        // StorageHelper.deleteFile is tried.
                        while (true) {
                            ArrayList uploadedFiles = task.uploadedFiles;
                            int size = uploadedFiles.size();
                            taskContext = task.context;
                            if (n >= size) {
                                break;
                            }

                            /* Delete uploaded file, via external storage access if needed */
                            if (task.fileTargets.containsKey(uploadedFiles.get(n))
                                    && !((File) uploadedFiles.get(n)).delete()
                                    && StorageHelper.isExternalFile(taskContext, (File) uploadedFiles.get(n))) {
                                StorageHelper.deleteFile(taskContext, (File) uploadedFiles.get(n));
                            }
                            n++;
                        }

                        // The directory to clean is read from AppState2's password field.
                        String localPath = AppState2.getInstance().password;
                        File[] dirFiles = new File(localPath).listFiles();
                        // A null listing, e.g. for a missing or unreadable directory, sets the
                        // flag at once, which skips both the scan and the delete.
                        boolean directoryHasFiles = dirFiles == null;

                        for (int j = 0; !directoryHasFiles && j < dirFiles.length; j++) {
                            if (dirFiles[j].isFile()) {
                                directoryHasFiles = true;
                            }
                        }

                        try {
                            // Only reached when no regular file remains; subdirectories alone do
                            // not stop it. If deleteExcept fails on external storage, the document
                            // route is tried.
                            if (!directoryHasFiles
                                    && !StorageHelper.deleteExcept(new File(localPath), new File(localPath))
                                    && StorageHelper.isExternalFile(taskContext, new File(localPath))) {
                                StorageHelper.deleteDocument(taskContext, new File(localPath));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
            default:
                try {
                    Dialog dialog = task.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        task.dialog.dismiss();
                    }
                    // permissionWarned is set even when no dialog was showing.
                    task.permissionWarned = true;
                } catch (Exception ignored) {

                }
                task.running = Boolean.FALSE;
                return;
        }
    }
}
