/*
 * Collects a remote folder and everything inside it by changing into each folder, listing the
 * working directory with no argument and recursing into subfolders. Paths are built by joining
 * strings, so parentDir must end with "/". Each nested call gets path + "/" as its parent and
 * changes back to it when done. The result holds the folder itself as well as its contents.
 */
package app.scan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import listeners.ScanListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Walks a folder of the FTP server for the recursive delete (tasks.TaskRunnable kind 17).
 */
public final class FtpTreeScanner {
    private FtpTreeScanner() {
    }

    /**
     * Returns the folder and everything below it, keyed by full path. Each folder is listed after a
     * change into it and a change back to parentDir (a server won't remove its client's working
     * directory); every path found goes to the listener.
     */
    public static Map<String, FTPFile> scan(FTPClient client, String parentDir, FTPFile folder, ScanListener listener) throws IOException {
        Map<String, FTPFile> entries = new HashMap<>();
        // Example: parentDir "/a/" and folder "b" give "/a/b", which is stored and reported before
        // anything inside it.
        String path = parentDir + folder.getName();
        entries.put(path, folder);
        listener.onProgress(path);
        // If the change fails, the map holds only the folder itself, and nothing is listed.
        if (!client.changeWorkingDirectory(path)) {
            return entries;
        }
        for (FTPFile entry : client.listFiles()) {
            if (entry == null || entry.getName().equals(".") || entry.getName().equals("..")) {
                continue;
            }
            if (entry.isDirectory()) {
                // The inner call ends by changing back to path + "/", which leaves the working
                // directory at this folder for the rest of the loop.
                entries.putAll(scan(client, path + "/", entry, listener));
            } else {
                entries.put(path + "/" + entry.getName(), entry);
                listener.onProgress(path + "/" + entry.getName());
            }
        }
        // Reached only after a successful change; an IOException from listing or recursion leaves
        // the working directory inside the folder.
        client.changeWorkingDirectory(parentDir);
        return entries;
    }
}
