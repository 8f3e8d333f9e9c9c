/*
 * Walks the remote tree depth first with one listing per folder, adding into a single three-slot
 * array shared by the whole walk. Because cancelled is volatile, a write from the dialog's thread
 * is seen by the walking thread. That thread checks the flag before each folder and each entry, so
 * a cancelled walk returns the totals counted so far.
 */
package app.ftp;

import android.content.Context;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;

import listeners.ScanListener;

/**
 * Counts the folders, files and bytes below one remote FTP folder for the details dialog. Setting
 * cancelled (when the dialog is dismissed) stops the walk.
 */
public final class FtpInfo {
    public volatile boolean cancelled;

    /**
     * Returns {folders, files, bytes} below filePath; a relative filePath is taken from basePath.
     * Each folder entered is reported to the listener.
     */
    public final long[] collectStats(Context context, FTPClient ftpClient, String basePath, String filePath, ScanListener listener) throws IOException {
        long[] totals = new long[3];
        // With basePath "/pub" and filePath "docs" the walk starts at "/pub/docs"; a basePath that
        // already ends in "/" gets no second slash.
        String dir = filePath.startsWith("/") ? filePath : (basePath.endsWith("/") ? basePath : basePath + "/") + filePath;
        walk(ftpClient, dir, listener, totals);
        return totals;
    }

    private void walk(FTPClient ftpClient, String dir, ScanListener listener, long[] totals) throws IOException {
        if (this.cancelled) {
            return;
        }
        listener.onProgress(dir);
        FTPFile[] files = ftpClient.listFiles(dir);
        if (files == null) {
            return;
        }
        for (FTPFile file : files) {
            if (this.cancelled) {
                return;
            }
            // Skipping "." and ".." keeps the recursion from re-entering the same folder or
            // climbing to its parent.
            if (file == null || file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            if (file.isDirectory()) {
                totals[0]++;
                walk(ftpClient, (dir.endsWith("/") ? dir : dir + "/") + file.getName(), listener, totals);
            } else {
                totals[1]++;
                // A negative size is counted as zero.
                totals[2] += Math.max(0L, file.getSize());
            }
        }
    }
}
