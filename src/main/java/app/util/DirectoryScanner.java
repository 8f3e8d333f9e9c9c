/*
 * Walks the tree depth first into one shared map, so scan returns a flat map of folders and files.
 * totalSize is only ever added to, so it keeps growing across scans on the same instance.
 */
package app.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists a local folder tree for an upload: every folder and file below it, keyed by the remote path
 * it gets (remoteDir plus its path below localRoot), and the total size of the files.
 */
public final class DirectoryScanner {
    public long totalSize;

    public final Map<String, File> scan(String path, File dir, String remoteDir, String localRoot) {
        Map<String, File> entries = new HashMap<>();
        walk(new File(path), remoteDir, localRoot, entries);
        return entries;
    }

    private void walk(File dir, String remoteDir, String localRoot, Map<String, File> entries) {
        File[] children = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, which ends that branch
        // without an entry.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String relative = child.getAbsolutePath();
            // Example: localRoot /sd, remoteDir /up/ and file /sd/a/b.txt give the key
            // /up/a/b.txt. A path outside localRoot keeps its full path, minus leading slashes.
            if (localRoot != null && relative.startsWith(localRoot)) {
                relative = relative.substring(localRoot.length());
            }
            while (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            entries.put(remoteDir + relative, child);
            if (child.isDirectory()) {
                walk(child, remoteDir, localRoot, entries);
            } else {
                this.totalSize += child.length();
            }
        }
    }
}
