/*
 * Runs a breadth-first search: pending works as a FIFO queue of folder paths, each ending in "/".
 * Each folder is reported, listed and matched against the query by lowercase substring. Every
 * subfolder is queued whether or not it matches. Hits are added to the static files, folders and
 * entries collections, which search never clears, so results add up across calls. The returned map
 * is the static entries object itself. cancelled is checked before each folder is taken, and
 * search never resets it.
 */
package app.search;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import listeners.ScanListener;

/**
 * Searches a remote FTP folder and all folders below it for entries whose name contains the query
 * (ignoring case). The hits are kept here for the search results screen: entries maps each hit to
 * the folder it is in.
 */
public final class RemoteSearch {
    public static ArrayList<FTPFile> files = new ArrayList<>();
    public static ArrayList<FTPFile> folders = new ArrayList<>();
    public static HashMap<FTPFile, String> entries = new HashMap<>();
    // set when the user cancels; the walk stops at the next folder
    public static volatile boolean cancelled = false;

    private RemoteSearch() {
    }

    public static Map<FTPFile, String> search(FTPClient client, String path, ScanListener listener, String query) throws IOException {
        // Lowercasing with Locale.ROOT keeps matching independent of the device language, so "I"
        // always becomes "i".
        String needle = query.toLowerCase(Locale.ROOT);
        ArrayList<String> pending = new ArrayList<>();
        // Example: "/pub" is queued as "/pub/", so every child path below is dir + name.
        pending.add(path.endsWith("/") ? path : path + "/");
        while (!pending.isEmpty() && !cancelled) {
            // Taking from the front of the list makes the walk breadth-first: all of "/pub/"'s
            // subfolders are listed before any of their own subfolders.
            String dir = pending.remove(0);
            if (listener != null) {
                listener.onProgress(dir);
            }
            FTPFile[] listing = client.listFiles(dir);
            // A null listing skips the folder, and the walk goes on with the next queued one.
            if (listing == null) {
                continue;
            }
            for (FTPFile file : listing) {
                String name = file.getName();
                if (name.equals(".") || name.equals("..")) {
                    continue;
                }
                boolean hit = name.toLowerCase(Locale.ROOT).contains(needle);
                if (file.isDirectory()) {
                    // Example: dir "/pub/" and folder "docs" queue "/pub/docs/".
                    pending.add(dir + name + "/");
                    if (hit) {
                        folders.add(file);
                    }
                } else if (hit) {
                    files.add(file);
                }
                if (hit) {
                    // The value is the folder holding the hit, with its trailing slash, e.g.
                    // "/pub/docs/" for a file found there.
                    entries.put(file, dir);
                }
            }
        }
        // The caller receives the live static map, which includes hits from earlier searches.
        return entries;
    }
}
