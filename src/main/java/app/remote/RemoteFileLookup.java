/*
 * Queries an FTP server through an FTPClient before a transfer. lookup lists one remote path and
 * returns sizes for the first regular file that matches it. expand starts a depth-first recursion
 * through walk, which fills one shared map and reports each folder before listing it. walk checks
 * aborted before each folder and before each entry, so an abort returns only the files collected
 * so far.
 */
package app.remote;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import listeners.ScanListener;

/**
 * Looks at the FTP server before a transfer: lookup compares one remote file with its local copy
 * (uploads), expand lists every file below a remote folder (downloads). Setting aborted stops a
 * running expand.
 */
public final class RemoteFileLookup {
    public final int mode;
    /**
     * Volatile, so a value set from another thread is seen by a running walk without locking.
     */
    public volatile boolean aborted;

    public RemoteFileLookup(int mode) {
        this.mode = mode;
    }

    /**
     * Null when remotePath does not exist as a file; a skip reason is given when the server copy
     * is at least as long as the local file.
     */
    public final RemoteFileInfo lookup(FTPClient client, String remotePath, File local) throws IOException {
        String name = new File(remotePath).getName();
        for (FTPFile remote : client.listFiles(remotePath)) {
            // Example: remotePath "/up/a.txt" gives name "a.txt", and a listing entry named
            // "a.txt" that is a regular file matches; null entries and folders are passed over.
            if (remote != null && remote.isFile() && remote.getName().endsWith(name)) {
                RemoteFileInfo info = new RemoteFileInfo();
                info.remoteSize = remote.getSize();
                info.localSize = local.length();
                // Example: remote 500 bytes and local 800 returns info with no skip reason; remote
                // 800 and local 800 returns it with "exists".
                if (info.remoteSize >= info.localSize) {
                    info.skipReason = "exists";
                }
                return info;
            }
        }
        return null;
    }

    /**
     * Every file below remoteDir + name, keyed by its full remote path. Each folder entered is
     * reported to the listener.
     */
    public final Map<String, FTPFile> expand(FTPClient client, String remoteDir, String name, ScanListener listener) throws IOException {
        Map<String, FTPFile> files = new HashMap<>();
        // A single slash joins the two parts: "/data" or "/data/" with name "pics" both give
        // "/data/pics".
        walk(client, (remoteDir.endsWith("/") ? remoteDir : remoteDir + "/") + name, listener, files);
        return files;
    }

    private void walk(FTPClient client, String dir, ScanListener listener, Map<String, FTPFile> files) throws IOException {
        if (this.aborted) {
            return;
        }
        listener.onProgress(dir);
        for (FTPFile file : client.listFiles(dir)) {
            if (this.aborted) {
                return;
            }
            // "." and ".." are skipped so the recursion never re-enters the same folder or climbs
            // to its parent.
            if (file == null || file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            // Example: dir "/data/pics" and entry "x.jpg" give key "/data/pics/x.jpg"; a folder
            // entry recurses with that path as its dir.
            String path = dir + "/" + file.getName();
            if (file.isDirectory()) {
                walk(client, path, listener, files);
            } else {
                files.put(path, file);
            }
        }
    }
}
