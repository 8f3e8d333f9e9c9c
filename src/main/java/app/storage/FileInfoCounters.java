/*
 * Walks a remote directory tree over an SFTP channel, either collecting every entry except links
 * or collecting entries whose names match a query. listDirectory recurses into subdirectories and
 * appends each entry and its path to collectedEntries and collectedPaths at the same index, then
 * copies the pairs into visitedPaths. searchDirectory does the same with matchedEntries and
 * matchedPaths, then builds matchedEntriesByPath from them and hands that map to AppState2. All
 * state is static and nothing here clears the collected lists, so results pile up across calls,
 * and the two cancel flags stop a walk at the next entry.
 */
package app.storage;

import app.util.AppState2;
import app.util.StorageHelper;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import listeners.ScanListener;

import strings.PathJoiner;

import t5.SharedLock;


public abstract class FileInfoCounters {
    /**
     * Filled from the parallel collected lists at the end of every listDirectory call, recursive
     * ones included, and never cleared here.
     */
    public final static HashMap visitedPaths = new HashMap();
    /**
     * collectedEntries and collectedPaths are parallel: entry i pairs with path i, which the copy
     * loop in listDirectory relies on.
     */
    public static final Vector collectedEntries = new Vector();
    public final static ArrayList collectedPaths = new ArrayList();
    /**
     * Listed paths whose cd or ls threw, or whose listing came back with no items.
     */
    public final static ArrayList failedPaths = new ArrayList();
    /**
     * Starts null and must be assigned before searchDirectory runs, since that method clears it
     * first; the same holds for matchedEntries and matchedPaths.
     */
    public static HashMap matchedEntriesByPath;
    public static Vector matchedEntries;
    public static ArrayList matchedPaths;
    /**
     * Checked after each listing and before each entry; once set, every level of the search
     * returns before rebuilding the map, so AppState2 is not updated.
     */
    public static boolean searchCancelled;
    //flag indicate the command should be cancelled
    public static boolean listingCancelled = false;
    public static final SharedLock lock = new SharedLock(19);

    /**
     * Tries regionMatches, ignoring case, at every start offset from the last possible one down to
     * 0. If either argument is null the result is false, and an empty searchStr gives true.
     * Example: "Report.TXT" with "txt" starts at offset 10-3=7 and matches there. A searchStr
     * longer than str makes the start offset negative, so the loop never runs.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        final int length = searchStr.length();
        if (length == 0) return true;
        for (int i = str.length() - length; i >= 0; --i) {
            if (str.regionMatches(true, i, searchStr, 0, length)) return true;
        }
        return false;
    }

    /**
     * Lists rootPath joined with currentPath and records each entry. It recurses into each
     * directory, passing the listed path as the new root and the child's name as currentPath. The
     * return value is the shared visitedPaths map.
     */
    public static HashMap listDirectory(ChannelSftp channelSftp, String rootPath, String currentPath, ScanListener scanListener) {
        // Every call resets the flag, recursive ones included, so a cancel only takes effect while
        // some call is looping over its entries.
        listingCancelled = false;
        String listedPath = rootPath;
        if (!currentPath.equals("")) {
            listedPath = PathJoiner.concat(rootPath, currentPath, "/");
        }
        Vector pathContent = null;
        try {
            // Any SftpException leaves pathContent null, which sends the call to the failedPaths
            // branch.
            channelSftp.cd(listedPath);
            pathContent = channelSftp.ls(listedPath);
        } catch (SftpException ex) {
        }
        if (pathContent != null && pathContent.size() > 0) {
            for (Object contentItem : pathContent) {
                if (listingCancelled) {
                    return visitedPaths;
                }
                ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry) (contentItem);
                // Skipping . and .. keeps the recursion from re-entering the same or the parent
                // directory.
                if (lsEntry.getFilename().equals(".") || lsEntry.getFilename().equals("..")) {
                    continue;
                }
                // Nested calls form the path by plain concatenation; at the top level (empty
                // currentPath) PathJoiner joins root, slash and name instead.
                String tempRemoteFile = rootPath + currentPath + "/" + lsEntry.getFilename();
                if (currentPath.equals("")) {
                    tempRemoteFile = PathJoiner.concat(rootPath, "/", lsEntry.getFilename());
                }
                if (lsEntry.getAttrs().isDir() /* Directory */) {
                    // The progress text is tempRemoteFile with the file name appended once more.
                    scanListener.onProgress(new StringBuilder(tempRemoteFile).append(lsEntry.getFilename()).toString());
                    collectedEntries.add(lsEntry);
                    collectedPaths.add(tempRemoteFile);
                    // The walk is depth-first, so a child's entries land in the shared lists
                    // before the parent moves on to its next entry.
                    listDirectory(channelSftp, listedPath, lsEntry.getFilename(), scanListener);
                } else {
                    if (!lsEntry.getAttrs().isLink() /* Link */) {
                        scanListener.onProgress(new StringBuilder(tempRemoteFile).append(lsEntry.getFilename()).toString());
                        collectedEntries.add(lsEntry);
                        collectedPaths.add(tempRemoteFile);
                    }
                }
            }
        } else {
            // Reports the path that could not be listed as progress too.
            failedPaths.add(listedPath);
            scanListener.onProgress(listedPath);
        }
        // Copies every pair gathered so far, not only this call's, so each nested call repeats the
        // copy; putting an existing key just replaces its value.
        for (int i = 0; i < collectedEntries.size(); i++) {
            visitedPaths.put(collectedEntries.get(i), collectedPaths.get(i));
            if (listingCancelled) {
                break;
            }
        }

        return visitedPaths;
    }

    /**
     * Searches rootPath recursively and appends matching entries to matchedEntries and
     * matchedPaths. It then rebuilds matchedEntriesByPath from all matches and stores that map as
     * AppState2's properties.
     */
    public static void searchDirectory(ChannelSftp channelSftp, String rootPath, ScanListener scanListener, String searchQuery) {
        // Each nested call clears and rebuilds the map, so the outermost call's rebuild is the one
        // left when the search finishes.
        matchedEntriesByPath.clear();
        Vector pathContent = null;
        try {
            channelSftp.cd(rootPath);
            pathContent = channelSftp.ls(rootPath);
        } catch (SftpException e) {
        }

        if (searchCancelled) return;

        if (pathContent != null && pathContent.size() > 0) {
            for (Object contentItem : pathContent) {
                if (searchCancelled) {
                    return;
                }
                ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) (contentItem);
                if (entry.getFilename().equals(".") || entry.getFilename().equals("..")) {
                    continue;
                }
                String curAbsPath = StorageHelper.ensureTrailingSlash(rootPath) + entry.getFilename();
                // Unlike listDirectory, this method accepts a null listener.
                if (scanListener != null) {
                    scanListener.onProgress(curAbsPath);
                }
                // An entry matches when its name equals the query ignoring case, or when either
                // string contains the other. The last two containsIgnoreCase tests cover all
                // earlier ones, so the order only picks the branch, not the outcome. Example:
                // query "rep" and name "Report.txt" fail the first four tests and match the fifth.
                // Name "a" with query "data" matches through the second test, and an empty query
                // matches everything.
                if (searchQuery.equalsIgnoreCase(entry.getFilename())) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                } else if (searchQuery.contains(entry.getFilename())) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                } else if (entry.getFilename().contains(searchQuery)) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                } else if (entry.getFilename().equalsIgnoreCase(searchQuery)) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                } else if (containsIgnoreCase(entry.getFilename(), searchQuery)) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                } else if (containsIgnoreCase(searchQuery, entry.getFilename())) {
                    matchedEntries.add(entry);
                    matchedPaths.add(curAbsPath);
                }
                // Recurses into every directory, whether or not its name matched.
                if (entry.getAttrs().isDir() /* Directory */) {
                    searchDirectory(channelSftp, StorageHelper.ensureTrailingSlash(rootPath) + entry.getFilename(), scanListener, searchQuery);
                }
            }
        }

        // Re-runs the same tests over all matches gathered so far, earlier searches included. An
        // entry is kept only if its path is not already a value in the map, so each path appears
        // once.
        for (int i = 0; i < matchedEntries.size(); i++) {
            ChannelSftp.LsEntry tempItem = (ChannelSftp.LsEntry) matchedEntries.get(i);
            String tempFilename = tempItem.getFilename();
            String tempFileLocation = (String) matchedPaths.get(i);
            if (searchQuery.equalsIgnoreCase(tempFilename)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            } else if (searchQuery.contains(tempFilename)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            } else if (tempFilename.contains(searchQuery)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            } else if (tempFilename.equalsIgnoreCase(searchQuery)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            } else if (containsIgnoreCase(tempFilename, searchQuery)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            } else if (containsIgnoreCase(searchQuery, tempFilename)) {
                if (!matchedEntriesByPath.containsValue(tempFileLocation)) {
                    matchedEntriesByPath.put(tempItem, tempFileLocation);
                }
            }
        }
        // Assigns the map object itself, so a later search that clears it also empties what
        // AppState2 holds.
        AppState2.getInstance().properties = matchedEntriesByPath;
    }
}
