/*
 * Counts the directories and files in a list of FTP entries and sums the file sizes. The
 * constructor zeroes result, and run writes the byte total to result.b, the file count to result.a
 * and the directory count to result.c, only after the whole loop.
 */
package app.explorer;

import org.apache.commons.net.ftp.FTPFile;
import app.util.StorageHelper;

import java.util.ArrayList;

/**
 * Calculates total size and file counts for remote directory entries.
 */
public final class DirectorySizeTask implements Runnable {
    public volatile com.google.android.gms.internal.ads.n3_2 result;
    public final ArrayList files;

    public DirectorySizeTask(ArrayList files) {
        com.google.android.gms.internal.ads.n3_2 counts = new com.google.android.gms.internal.ads.n3_2();
        counts.a = 0;
        counts.b = 0L;
        counts.c = 0;

        this.result = counts;
        this.files = files;
    }

    @Override
    public final void run() {
        long totalSize = 0L;
        int fileCount = 0;
        int dirCount = 0;

        // Every element must be an FTPFile or the cast throws. Entries that are neither directory
        // nor file are left out of both counts.
        for (int i = 0; i < files.size(); i++) {
            // Example: entries .cfg (file, 100 bytes), a (file, 50 bytes), docs (directory) and
            // "..". With the flag false the result is 1 file, 50 bytes and 1 directory. With it
            // true the result is 2 files, 150 bytes and 1 directory.
            if (!StorageHelper.wifiConnected) {
                // Skip hidden entries and ".."
                if (((FTPFile) files.get(i)).getName().startsWith(".")) continue;
                if (((FTPFile) files.get(i)).getName().equals("..")) continue;

                if (((FTPFile) files.get(i)).isDirectory()) {
                    dirCount++;
                } else if (((FTPFile) files.get(i)).isFile()) {
                    fileCount++;
                    totalSize += ((FTPFile) files.get(i)).getSize();
                }
            } else {
                // Skip only ".." — hidden entries are counted too
                if (((FTPFile) files.get(i)).getName().equals("..")) continue;

                if (((FTPFile) files.get(i)).isDirectory()) {
                    dirCount++;
                } else if (((FTPFile) files.get(i)).isFile()) {
                    fileCount++;
                    totalSize += ((FTPFile) files.get(i)).getSize();
                }
            }
        }

        result.b = totalSize;
        result.a = fileCount;
        result.c = dirCount;
    }
}
