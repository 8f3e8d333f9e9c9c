/*
 * Packs the remote explorer's selected entries into a zip on the server over SSH, downloads that
 * archive to a local folder and then deletes it remotely. Each remote step runs on its own thread
 * and is joined, so this runnable blocks and must run off the UI thread. Joining also keeps the
 * steps in order, because updating, listing and downloading each need the step before them
 * finished. The first selected entry creates the archive and the rest are added by a second
 * command. Any exception stops the sequence and is only printed.
 */
package app.explorer;

import android.text.TextUtils;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import org.apache.commons.io.FilenameUtils;
import androidx.appcompat.app.AlertDialog;
import app.storage.UiThread;
import app.util.DownloadResultState;
import app.util.StorageHelper;

import java.io.File;
import java.util.Vector;

public final class ZipArchiveTask implements Runnable {
    public final RemoteExplorerActivitySSH explorerActivity;
    public final AlertDialog session;

    public ZipArchiveTask(RemoteExplorerActivitySSH activity, AlertDialog session) {
        this.explorerActivity = activity;
        this.session = session;
    }

    // Wraps a value in single quotes for the remote shell, escaping embedded quotes.
    private static String shellQuote(String value) {
        // Each quote is closed, an escaped quote is added and the quote is reopened, so every
        // character stays literal: it's becomes 'it'\''s'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public final void run() {
        try {
            Vector vector = new Vector();
            for (int i = 0; i < this.explorerActivity.fileAdapter.selectedItems.size(); i++) {
                vector.add(this.explorerActivity.fileAdapter.getItem(((Integer) this.explorerActivity.fileAdapter.selectedItems.get(i)).intValue()));
            }
            // A ten-digit seconds value such as 1234567890 gives substring(8, 9), so only the
            // digit "9" goes into the name, after randomString(3) and an underscore.
            String valueOf = String.valueOf(System.currentTimeMillis() / 1000);
            StringBuilder sb = new StringBuilder();
            sb.append(StorageHelper.randomString(3));
            sb.append("_");
            sb.append(valueOf.substring(8, valueOf.length() - 1));
            sb.append("_Power_FTP");
            valueOf = sb.toString();
            // At the root the archive is named after the first entry, otherwise after the current folder.
            String prefix = this.explorerActivity.currentRemotePath;
            if (prefix.equals(File.separator)) {
                StringBuilder str = new StringBuilder();
                // For a first entry "notes.txt" the builder gives "notes.txt_", and cutting at the
                // extension leaves "notes" as the prefix.
                str.append(((LsEntry) vector.get(0)).getFilename());
                str.append("_");
                String entryName = str.toString();
                prefix = null;
                String logfield_url;
                if (entryName == null) {
                    logfield_url = null;
                } else {
                    logfield_url = FilenameUtils.getName(entryName);
                }
                if (logfield_url != null) {
                    int io = FilenameUtils.indexOfExtension(logfield_url);
                    prefix = io != -1 ? logfield_url.substring(0, io) : logfield_url;
                }
            } else if (!prefix.endsWith(File.separator)) {
                // Inside a folder such as "/home/user/docs" the prefix becomes "docs_", which goes
                // in front of the random and timestamp part.
                StringBuilder str = new StringBuilder();
                str.append(this.explorerActivity.currentRemotePath.substring(this.explorerActivity.currentRemotePath.lastIndexOf("/") + 1));
                str.append("_");
                prefix = str.toString();
            }
            valueOf = prefix + valueOf;
            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append("cd ");
            stringBuilder1.append(shellQuote(this.explorerActivity.currentRemotePath));
            // -r recurses into folders and -9 asks for maximum compression; && stops the zip if cd
            // fails, and pwd only echoes the directory.
            stringBuilder1.append(" && pwd && zip -9 -r ");
            stringBuilder1.append(shellQuote(valueOf + ".zip"));
            stringBuilder1.append(" ");
            stringBuilder1.append(shellQuote(((LsEntry) vector.get(0)).getFilename()));
            SshCommandRunnable sSHcommand = new SshCommandRunnable(this.explorerActivity, stringBuilder1.toString());
            Thread thread = new Thread(sSHcommand);
            thread.start();
            thread.join();
            // -u adds or updates entries in the archive that the first command created.
            String str = "cd " + shellQuote(this.explorerActivity.currentRemotePath) + " && pwd && zip -9 -ur " + shellQuote(valueOf + ".zip") + " " + shellQuote(((LsEntry) vector.get(1)).getFilename());
            for (int i = 2; i < vector.size(); i++) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append(" ");
                sb2.append(shellQuote(((LsEntry) vector.get(i)).getFilename()));
                str = sb2.toString();
            }
            sSHcommand = new SshCommandRunnable(this.explorerActivity, str);
            thread = new Thread(sSHcommand);
            thread.start();
            thread.join();
            // The SFTP channel is opened on its own thread and joined before its channel field is
            // read.
            SftpChannelOpener channelOpener = new SftpChannelOpener(this.explorerActivity);
            Thread sftpThread = new Thread(channelOpener);
            sftpThread.start();
            sftpThread.join();

            // Listing the archive's exact path yields its entry, and the first element is handed
            // to the download.
            Vector filelistlocal = ((ChannelSftp) channelOpener.channel).ls(RemoteExplorerActivitySSH.asDirectoryPath(this.explorerActivity.currentRemotePath) + valueOf + ".zip");

            UiThread.post(new DeferredRefresh(25, this));

            // The download goes to the last_local_dir preference, or to localDir when that
            // preference is missing or empty.
            String object = this.explorerActivity.prefs.getString("last_local_dir", "");
            String dstLocalPath = TextUtils.isEmpty(object) ? this.explorerActivity.localDir : object;
            this.explorerActivity.helperState = new DownloadResultState(this.explorerActivity.activity, this.explorerActivity.session, (LsEntry) filelistlocal.get(0), valueOf, null, dstLocalPath, this.explorerActivity.currentRemotePath, this.explorerActivity.downloadProgressDialog, this.explorerActivity.transferFlag, false, false);
            // get() blocks this thread until the download task returns its result.
            Boolean status = (Boolean) this.explorerActivity.helperState.execute(new Void[0]).get();
            // The remote archive is removed only after a successful download, so after a failed
            // download it stays on the server.
            if (status) {
                stringBuilder1 = new StringBuilder();
                stringBuilder1.append("cd ");
                stringBuilder1.append(shellQuote(this.explorerActivity.currentRemotePath));
                stringBuilder1.append(" && pwd && rm ");
                stringBuilder1.append(shellQuote(valueOf + ".zip"));
                sSHcommand = new SshCommandRunnable(this.explorerActivity, stringBuilder1.toString());
                Thread thread2 = new Thread(sSHcommand);
                thread2.start();
                thread2.join();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
