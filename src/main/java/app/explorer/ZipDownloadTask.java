/*
 * Downloads a remote SSH entry as a single zip archive. It runs zip on the server in the current
 * remote directory, opens an SFTP channel to look up the new archive, and downloads it with
 * DownloadResultState. After a successful download it removes the archive from the server. Each
 * remote step runs on its own thread and is joined before the next starts, so the calling thread
 * blocks throughout. Any exception is printed and ends the run, which leaves behind any archive
 * already created.
 */
package app.explorer;

import android.text.TextUtils;

import com.jcraft.jsch.ChannelSftp;

import androidx.appcompat.app.AlertDialog;
import app.storage.UiThread;
import app.util.DownloadResultState;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.Vector;

public final class ZipDownloadTask implements Runnable {
    public final RemoteExplorerActivitySSH activity;
    public final AlertDialog channelHolder;

    public ZipDownloadTask(RemoteExplorerActivitySSH remoteExplorerActivitySSH, AlertDialog notifier) {
        this.activity = remoteExplorerActivitySSH;
        this.channelHolder = notifier;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            ChannelSftp.LsEntry entry = this.activity.fileAdapter.getEntry(this.activity.selectedIndex);
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            // Example: an entry "logs" yields "logs", then six random chars, then "_", then the
            // epoch seconds. The timestamp and random part keep repeated downloads from colliding.
            String archiveName = entry.getFilename() + StorageHelper.randomString(6) + "_" + currentTimeMillis;
            // The && chain runs zip only if cd succeeds. -9 is maximum compression and -r includes
            // directory contents. Each argument is single-quoted to allow spaces and quotes in
            // names.
            String zipCommand = "cd " + shellQuote(this.activity.currentRemotePath) + " && pwd && zip -9 -r " + shellQuote(archiveName + ".zip") + " " + shellQuote(entry.getFilename());
            RemoteExplorerActivitySSH remoteExplorerActivitySSH = this.activity;
            SshCommandRunnable sshCommandRunnable = new SshCommandRunnable(remoteExplorerActivitySSH, zipCommand);
            Thread thread = new Thread(sshCommandRunnable);
            thread.start();
            thread.join();
            RemoteExplorerActivitySSH remoteExplorerActivitySSH2 = this.activity;
            SftpChannelOpener sftpChannelOpener = new SftpChannelOpener(remoteExplorerActivitySSH2);
            Thread thread2 = new Thread(sftpChannelOpener);
            thread2.start();
            thread2.join();
            // The channel is read after the join, so it holds whatever the opener stored during
            // its run.
            ChannelSftp channelSftp = (ChannelSftp) sftpChannelOpener.channel;
            String remoteZipPath = RemoteExplorerActivitySSH.ensureTrailingSeparator(this.activity.currentRemotePath) + archiveName + ".zip";
            // ls on the exact archive path returns that one entry. If the archive was not created,
            // the SFTP lookup fails and the catch ends the run.
            Vector entries = channelSftp.ls(remoteZipPath);
            UiThread.runOnMainThread(new DeferredRefresh(24, this));
            RemoteExplorerActivitySSH remoteExplorerActivitySSH3 = this.activity;
            remoteExplorerActivitySSH3.helperState = null;
            // In shared-window mode the archive goes to RemoteExplorerHolder.currentDir. Otherwise
            // it goes to the last_local_dir preference, or to the activity's localDir when that
            // preference is empty.
            if (remoteExplorerActivitySSH3.sharedWindowActive) {
                RemoteExplorerActivitySSH remoteExplorerActivitySSH4 = this.activity;
                remoteExplorerActivitySSH4.helperState = new DownloadResultState(remoteExplorerActivitySSH4.activity, remoteExplorerActivitySSH4.session, (ChannelSftp.LsEntry) entries.get(0), entry.getFilename(), null, RemoteExplorerHolder.currentDir, this.activity.currentRemotePath, this.activity.downloadProgressDialog, this.activity.transferOption, false, false);
            } else {
                String lastLocalDir = remoteExplorerActivitySSH3.prefs.getString("last_local_dir", "");
                String localDir = this.activity.localDir;
                if (!TextUtils.isEmpty(lastLocalDir)) {
                    localDir = lastLocalDir;
                }
                RemoteExplorerActivitySSH remoteExplorerActivitySSH5 = this.activity;
                remoteExplorerActivitySSH5.helperState = new DownloadResultState(remoteExplorerActivitySSH5.activity, remoteExplorerActivitySSH5.session, (ChannelSftp.LsEntry) entries.get(0), entry.getFilename(), null, localDir, this.activity.currentRemotePath, this.activity.downloadProgressDialog, this.activity.transferOption, false, false);
            }
            // get() blocks until the download task finishes. The remote archive is deleted only
            // when the task returns true.
            if (((Boolean) this.activity.helperState.execute(new Void[0]).get()).booleanValue()) {
                String removeCommand = "cd " + shellQuote(this.activity.currentRemotePath) + " && pwd && rm " + shellQuote(remoteZipPath);
                RemoteExplorerActivitySSH remoteExplorerActivitySSH6 = this.activity;
                SshCommandRunnable sshCommandRunnable2 = new SshCommandRunnable(remoteExplorerActivitySSH6, removeCommand);
                Thread thread3 = new Thread(sshCommandRunnable2);
                thread3.start();
                thread3.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and replaces each inner quote with '\''. Example: it's
        // becomes 'it'\''s', which the shell reads back as it's.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
