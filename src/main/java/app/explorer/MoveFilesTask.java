/*
 * Moves every entry in MoveState from `sourcePath` to `targetPath` over SFTP, renaming each one
 * and then checking it with `ls` at the new path. It runs on the background thread started by
 * FilterClickListener, using the activity's session or reconnecting it first. Only when every
 * entry is confirmed does it clear `entries` and post a delayed reload to the main looper;
 * otherwise it reports through `activity.logMessage` and keeps the selection.
 */
package app.explorer;

import android.os.Handler;
import android.os.Looper;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import app.util.AppState2;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.Vector;

public final class MoveFilesTask implements Runnable
{
    public final FilterClickListener source2;

    public MoveFilesTask(FilterClickListener runnableMoveFiles) {
        this.source2 = runnableMoveFiles;
    }

    @Override
    public final void run() {
        // Collects the entries whose new location `ls` confirmed; its size is compared with the
        // entry count afterwards.
        final ArrayList elements = new ArrayList();
        try {
            if (this.source2.moveState.activity.session == null) {
                this.source2.moveState.activity.session = AppState2.getInstance().session;
            }
            if (this.source2.moveState.activity.session == null || !this.source2.moveState.activity.session.isConnected()) {
                this.source2.moveState.activity.connectSession();
            }
            Channel channel = this.source2.moveState.activity.session.openChannel("sftp");
            channel.setInputStream(null);
            channel.connect(0);
            ChannelSftp sftp = (ChannelSftp) channel;
            // A failing `cd` throws SftpException, which the outer catch turns into the generic
            // error message.
            sftp.cd(this.source2.moveState.targetPath);

            for (int i = 0; i < this.source2.moveState.entries.size(); ++i) {
                final String name = ((ChannelSftp.LsEntry) this.source2.moveState.entries.get(i)).getFilename();
                final String sourceFile = StorageHelper.ensureTrailingSlash(this.source2.moveState.sourcePath) + name;
                final String targetFile = StorageHelper.ensureTrailingSlash(this.source2.moveState.targetPath) + name;

                // Stops the whole move when the target lies inside the source, e.g. source "/a"
                // and name "dir" with target "/a/dir" give "/a/dir/dir", which starts with
                // "/a/dir/".
                if (targetFile.startsWith(sourceFile + "/") && targetFile.length() > sourceFile.length()) {
                    channel.disconnect();
                    this.source2.moveState.activity.logMessage("Can not move directory to it's own sub dir!");
                    return;
                }
                try {
                    sftp.rename(sourceFile, targetFile);
                }
                catch (SftpException ex) {
                    ex.printStackTrace();
                    // retry once on a fresh channel
                    channel = this.source2.moveState.activity.session.openChannel("sftp");
                    channel.setInputStream(null);
                    channel.connect(0);
                    sftp = (ChannelSftp) channel;
                    sftp.cd(this.source2.moveState.targetPath);
                    sftp.rename(sourceFile, targetFile);
                }
                // An empty listing makes `get(0)` throw below; that is caught, so the entry is
                // simply not counted and the loop goes on.
                final Vector ls = sftp.ls(targetFile);
                try {
                    // the moved entry has to exist at its new location
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) ls.get(0);
                    elements.add(this.source2.moveState.entries.get(i));
                    StorageHelper.postStatus("Moved file from: " + sourceFile);
                    StorageHelper.postStatus("To: " + targetFile);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Any entry not confirmed fails the batch as a whole, and `entries` is kept.
            if (elements.size() != this.source2.moveState.entries.size()) {
                channel.disconnect();
                this.source2.moveState.activity.logMessage("Could not move: error");
                return;
            }
            // Cleared only after every entry was confirmed moved.
            this.source2.moveState.entries = new ArrayList<>();
            channel.disconnect();

            try {
                // `prepare` throws when this thread already has a looper; that case is ignored so
                // the code can go on.
                Looper.prepare();
            }
            catch (Exception e) {
            }

            // The reload touches the list, so it runs on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(1,this), 100L);
        }
        catch (Exception e) {
            // Any error before the reload is posted ends here, so the looper step below is
            // skipped.
            this.source2.moveState.activity.logMessage("Error. Could not move file(s)!");
            return;
        }
        try {
            // Runs only after a successful move; the looper is quit first so loop() returns and
            // this background thread can finish (the reload is posted to the main thread).
            Looper.myLooper().quit();
            Looper.loop();
        }
        catch (Exception e) {
        }
    }
}
