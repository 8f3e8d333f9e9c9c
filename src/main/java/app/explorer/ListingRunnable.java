/*
 * Resolves symbolic links in an SFTP directory listing and hands the result to the SFTP list
 * adapter. Each entry's full path is checked with lstat. For a link, the target is read, the name
 * and target are recorded as a SelectionEntry, and the target is checked with stat to mark the
 * entry as a directory or not. The SelectionEntry list goes into the static
 * SftpFileAdapter.allEntries and the directory flags into the adapter's applySelection. After
 * that, the shared channel in AppState2 is disconnected.
 */
package app.explorer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import app.adapters.SftpFileAdapter;
import app.links.SelectionEntry;
import app.util.AppState2;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class ListingRunnable implements Runnable {
    public final RemoteExplorerActivitySSH activity;
    public final String path;
    public final Vector listing;

    public ListingRunnable(RemoteExplorerActivitySSH activity, String path, Vector listing) {
        this.activity = activity;
        this.path = path;
        this.listing = listing;
    }

    @Override
    public final void run() {
        ArrayList entries = new ArrayList<>();
        final ChannelSftp sftpChannel = AppState2.getInstance().sftpChannel;
        final Channel channel = AppState2.getInstance().channel;
        String document;
        // Adds a separator only when it is missing, so "/home" and "/home/" both give "/home/"
        // before each file name is appended.
        if (!path.endsWith("/")) {
            document = path + File.separator;
        } else {
            document = path;
        }
        HashMap<ChannelSftp.LsEntry, Boolean> response = new HashMap<>();
        try {
            // Links are resolved only for listings of fewer than 50 entries; larger listings
            // publish an empty list and an empty map.
            if (listing.size() < 50) {
                for (int ext = 0; ext < listing.size(); ++ext) {

                    try {
                        String filename = document + ((ChannelSftp.LsEntry) listing.get(ext)).getFilename();

                        // 40960 is the symbolic link file type (S_IFLNK)
                        Boolean ftpFile = sftpChannel.lstat(filename).isLink();
                        if (ftpFile) {
                            // Only link entries are added to the list and the map; regular files
                            // and directories are skipped.
                            final String path1 = ((ChannelSftp) channel).readlink(filename);
                            SelectionEntry selectionEntry = new SelectionEntry();

                            selectionEntry.name = ((ChannelSftp.LsEntry) listing.get(ext)).getFilename();
                            selectionEntry.target = path1;
                            try {
                                // 16384 is the directory file type (S_IFDIR)
                                if (sftpChannel.stat(filename).isDir()) {
                                    response.put((ChannelSftp.LsEntry) listing.get(ext), Boolean.TRUE);
                                } else {
                                    response.put((ChannelSftp.LsEntry) listing.get(ext), Boolean.FALSE);
                                }
                            } catch (SftpException e) {
                                // If the link target cannot be checked with stat, the entry is
                                // still put in the map, marked as a directory (TRUE).
                                e.printStackTrace();
                                response.put((ChannelSftp.LsEntry) listing.get(ext), Boolean.TRUE);
                            }
                            entries.add(selectionEntry);
                        }
                    } catch (Exception stringE) {

                    }
                }

            }
        }
        catch (Exception ex) {

        } finally {
            try {
                // Runs in finally so the adapter receives whatever was collected, even when the
                // loop stops early.
                SftpFileAdapter.allEntries = entries;
                SftpFileAdapter.instance.applySelection(response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        AppState2.getInstance().channel.disconnect();
    }
}
