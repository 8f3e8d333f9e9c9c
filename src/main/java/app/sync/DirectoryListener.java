/*
 * Handles the result of an SFTP directory listing for a sync run and ends each outcome by counting
 * down the SyncWorker's completionLatch, reached through the receiver's target. A null listing
 * posts an error notification naming the saved remote folder. A non-null listing loses its "." and
 * ".." entries and goes to a DownloadResultState, which copies the entries into the worker's local
 * path and reports through an SftpProgressDialog in download mode. The download is run and waited
 * on inside the callback, so the latch is released only after the copy ends.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import app.receiver.ExplorerReceiver;
import app.util.StorageHelper;
import app.util.AppState2;
import app.util.DownloadResultState;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import de.melrario.powerftp.services.SyncWorker;

import java.util.Vector;

import app.ssh.connect.TaskListener;

public final class DirectoryListener implements TaskListener {
    public final Context context;
    public final ExplorerReceiver holder;
    public final Session session;
    /**
     * holder.target must be a SyncWorker, because every callback casts it to reach the latch.
     */
    public DirectoryListener(ExplorerReceiver holder, Context context,Session session) {
        this.holder = holder;
        this.context = context;
        this.session = session;
    }
    @Override
    public final void onStart() {
    }
    @Override
    public final void onSuccess(Vector result) {
        if(result == null){
            //File doesn't exists
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("sync_saved_remote_dir",null);
            // The saved remote path falls back to an empty string, so the message still builds
            // when the preference is missing.
            String desc = "Couldn't found the folder on server\n"+context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("sync_saved_remote_dir","");
            final String path = StorageHelper.lastPath;
            try {
                NotificationCompat.Builder b = AppState2.getInstance().adHolder;
                b.setContentTitle("Error");
                b.setContentText(desc);
                // Posting again with the same fixed id replaces an earlier notification of this
                // kind instead of adding a new one. Any failure while building or posting is
                // swallowed, so the latch below is still counted down.
                AppState2.getInstance().systemNotifier.notify(5646,b.build());
            } catch (Exception ignored) {
            }
            ((SyncWorker) holder.target).completionLatch.countDown();
        }else{
            Vector<ChannelSftp.LsEntry> directoryList = new Vector<ChannelSftp.LsEntry>();
            // Entries are cast to ChannelSftp.LsEntry, and "." and ".." are dropped so that only
            // real children are copied.
            for (int i=0; i<result.size();i++){
                if(!(((ChannelSftp.LsEntry)result.get(i)).getFilename().equals(".")) && !(((ChannelSftp.LsEntry)result.get(i)).getFilename().equals(".."))){
                    directoryList.add(((ChannelSftp.LsEntry)result.get(i)));
                }
            }
            SftpProgressDialog progressDialog = new SftpProgressDialog(context,0);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            SyncWorker worker = (SyncWorker) holder.target;
            AsyncTask task = new DownloadResultState(context,session,null,null,directoryList,worker.localAbsolutePath,worker.remoteAbsolutePath,progressDialog,worker.overwrite,true,false);
            // The task is stored in AppState2.copyTask before it starts. get() then blocks this
            // thread until the copy ends, and its Boolean result is discarded.
            AppState2.getInstance().copyTask = (DownloadResultState) task;
            try {
                ((Boolean) task.execute(new Void[0]).get()).booleanValue();
            } catch (Exception e) {
                ((SyncWorker) holder.target).completionLatch.countDown();
            }
            ((SyncWorker) holder.target).completionLatch.countDown();
        }
    }
    @Override
    public final void onError() {
        ((SyncWorker) holder.target).completionLatch.countDown();
    }
}
