/*
 * run tests isSshSession first and, for SSH, returns at once after posting MultiActionRunnable.
 * Otherwise the recursive upload sends each selected entry on the activity's shared FTPClient.
 * That client is used as it stands; nothing here connects or logs in. A failing entry is counted
 * and the loop goes on, and one summary is posted through UiThread.post at the end. The FTP path
 * never reads mode.
 */
package explorer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.explorer.LocalExplorerHolder;
import app.explorer.MultiActionRunnable;
import app.storage.UiThread;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.LocalExplorerActivity;

/**
 * Uploads the files selected in the local explorer (folders with their content) into the remote
 * folder of its FTP or FTPS session, then reports the outcome as a toast. Mode 1 is the upload.
 * An SFTP session's upload is handed on to MultiActionRunnable.
 */
public final class ExplorerTask implements Runnable {
    public final LocalExplorerActivity activity;
    public final ArrayList names;
    public final ArrayList files;
    public final int mode;

    public ExplorerTask(LocalExplorerActivity activity, ArrayList names, ArrayList files, int mode) {
        this.activity = activity;
        this.names = names;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isSshSession) {
            // MultiActionRunnable's upload (mode 1) holds the SFTP path; it opens its progress dialog, so it runs on the main thread.
            UiThread.runOnMainThread(new MultiActionRunnable(activity, names, files, mode));
            return;
        }
        FTPClient client = activity.activeConnection;
        // upload appends names straight after this folder, so it must end with a separator; a null
        // folder means the root.
        String remoteDir = StorageHelper.ensureTrailingSlash(activity.remoteDirectory == null ? "/" : activity.remoteDirectory);
        int failed = 0;
        for (Object file : files) {
            try {
                if (!upload(client, (File) file, remoteDir)) {
                    failed++;
                }
            } catch (IOException | RuntimeException e) {
                failed++;
            }
        }
        // The total is the size of names, not files; e.g. three names with one failed entry give
        // "Upload failed: 1 of 3".
        String message = failed == 0 ? "Uploaded: " + names.size() : "Upload failed: " + failed + " of " + names.size();
        UiThread.post(new LocalExplorerHolder(activity, message, 0));
    }

    /**
     * True only when every file below the entry was stored. makeDirectory's result is ignored, so
     * an existing remote folder is not a failure. Because &= does not stop early, the other
     * children are still uploaded after one fails.
     */
    private boolean upload(FTPClient client, File file, String remoteDir) throws IOException {
        String target = remoteDir + file.getName();
        if (file.isDirectory()) {
            client.makeDirectory(target);
            boolean ok = true;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= upload(client, child, target + "/");
                }
            }
            return ok;
        }
        client.setFileType(FTP.BINARY_FILE_TYPE);
        try (InputStream in = new FileInputStream(file)) {
            return client.storeFile(target, in);
        }
    }
}
