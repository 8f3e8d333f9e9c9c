/*
 * Runnable that carries out one of several SFTP and UI jobs picked by kind, where target and
 * payload take a different type for each kind. The rename, new-file, new-directory and channel
 * jobs first reuse the activity's JSch session, then fall back to the shared AppState2 session,
 * and connect anew only if neither is connected; they then open an "sftp" channel. Some kinds
 * chain: kind 5 posts kind 4 with the open channel, and kind 7 posts kind 6 with the created file,
 * each new task taking the posting task as its target. The remaining kinds set text on views,
 * forward progress or submit work on a Looper thread.
 */
package app.explorer;

import android.os.Looper;
import android.widget.TextView;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import app.actions.Callback;
import checks.Checks;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.tasks2.DirectoryLoadTask;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.SftpUploadTask;
import app.storage.FileTransferTask;
import app.storage.UiThread;
import app.dialog.FileListener;
import app.ssh.ProgressCallback;
import app.listeners.UiTask;
import app.crashreport.StatusBarTinter;
import app.receiver.ReceiverListener;
import ssh.FabDialogHolder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;

public final class SftpTask implements Runnable {
    public final int kind;
    /**
     * Kind-specific argument: a path fragment (0), a new name (1), text (2, 9, 10, 14), a file
     * list (3), a Channel (4), a File (6), a file name (7), a directory name (8) or a UiTask (13).
     */
    public Object payload;
    /**
     * Each case casts this to the type it expects, so a mismatched kind and target fail with
     * ClassCastException.
     */
    public final Object target;

    public SftpTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Renames the selected remote entry inside the current remote directory.
    private void renameFile() {
        // The directory is currentRemotePath or, when that is null, the account's remote path,
        // which is then stored back. A separator is appended, so "/home/u" becomes "/home/u/".
        String dir;
        resolved: {
            Throwable e;
            caught: {
                try {
                    dir = ((DeleteEntryClickListener) target).ssh.currentRemotePath;
                } catch (Exception ex) {
                    e = ex;
                    dir = null;
                    break caught;
                }
                try {
                    if (dir == null) {
                        dir = ((DeleteEntryClickListener) target).ssh.connectionManager.account.remotePath();
                        ((DeleteEntryClickListener) target).ssh.currentRemotePath = dir;
                    }
                    String separator = File.separator;
                    if (!dir.endsWith(separator)) {
                        dir = ((DeleteEntryClickListener) target).ssh.currentRemotePath + separator;
                    }
                    break resolved;
                } catch (Exception ex) {
                    e = ex;
                }
            }
            // After a failure the error is printed, recorded in Crashlytics and shown. The method
            // still goes on to the rename attempt with whatever value dir holds.
            e.printStackTrace();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            Object holder;
            Object holder1 = holder = target;
            ((DeleteEntryClickListener) holder).ssh.showMessage(((DeleteEntryClickListener) holder1).ssh.genericErrorMessage);
        }
        // If the activity has no session, it takes the shared one; a new connection is made only
        // when the session is still null or not connected.
        try {
            Object holder;
            Object holder1 = holder = target;
            if (((DeleteEntryClickListener) holder).ssh.session == null) {
                ((DeleteEntryClickListener) holder1).ssh.session = AppState2.getInstance().session;
            }
            Object holder2;
            Object holder3 = holder2 = target;
            if (((DeleteEntryClickListener) holder2).ssh.session == null || !((DeleteEntryClickListener) holder3).ssh.session.isConnected()) {
                ((DeleteEntryClickListener) target).ssh.connectSession();
            }
            Channel channel = ((DeleteEntryClickListener) target).ssh.session.openChannel("sftp");
            channel.setInputStream(null);
            // connect(0) connects the channel with no timeout.
            channel.connect(0);
            ChannelSftp sftp = (ChannelSftp) channel;
            sftp.cd(dir);
            // Both names are joined to the same dir. With dir "/home/u/", selectedName "a.txt" and
            // payload "b.txt", the entry moves from "/home/u/a.txt" to "/home/u/b.txt".
            sftp.rename(dir + ((DeleteEntryClickListener) target).selectedName, dir + (String) this.payload);
            StorageHelper.postStatus("Renaming from: " + dir + ((DeleteEntryClickListener) target).selectedName);
            StorageHelper.postStatus("To: " + dir + (String) this.payload);
            channel.disconnect();
            // The refresh is posted to the main thread only after the channel is closed. Any
            // failure above skips it and shows the generic error instead.
            UiThread.runOnMainThread(new DeferredRefresh(17, this));
        } catch (Exception e) {
            e.printStackTrace();
            ((DeleteEntryClickListener) target).ssh.showMessage(((DeleteEntryClickListener) target).ssh.genericErrorMessage);
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Kinds 12, anything above 14, and negative values match no case, so run does nothing for
        // them.
        switch (kind) {
            case 0:
                {
                    MessageRunnable holder = (MessageRunnable) target;
                    // Every occurrence of the payload is removed from fullPath and the result is
                    // loaded, so "/a/b/c" with payload "/c" loads "/a/b".
                    holder.activity.loadRemoteDir(holder.fullPath.replace((String) this.payload, ""));
                    return;
                }
            case 1:
                renameFile();
                return;
            case 2:
                ((TextView) ((FabDialogHolder) ((com.google.android.gms.internal.measurement.s4_2) target).z).fabRight).setText((String) this.payload);
                return;
            case 3:
                // A Looper is prepared for this thread before the upload. An unreachable server
                // returns before Looper.loop, and any upload exception is dropped without a
                // message.
                Looper.prepare();
                try {
                    RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) target;
                    String tag = RemoteExplorerActivitySSH.logTag;
                    if (!ssh.isServerReachable()) {
                        return;
                    }
                    // The upload task is stored as navigationState and executed; get() blocks this
                    // thread until it finishes.
                    Object holder;
                    ((RemoteExplorerActivitySSH) target).navigationState = new SftpUploadTask(((RemoteExplorerActivitySSH) (holder = target)).activity, ((RemoteExplorerActivitySSH) holder).session, (ArrayList) this.payload, ((RemoteExplorerActivitySSH) holder).progressDialog, ((RemoteExplorerActivitySSH) holder).currentRemotePath, null, true, false, false);
                    ((RemoteExplorerActivitySSH) target).navigationState.execute(new Void[0]).get();
                } catch (Exception e) {
                }
                // Looper.loop keeps processing this thread's messages and returns only when the
                // looper is quit.
                Looper.loop();
                return;
            case 4:
                {
                    // The target is the kind-5 task that posted this one, so its target is the
                    // activity and its payload the selected files. This task's own payload is the
                    // channel that kind 5 opened.
                    RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) ((SftpTask) target).target;
                    String currentDir = ssh.currentRemotePath;
                    Vector files = (Vector) ((SftpTask) target).payload;
                    Channel channel = (Channel) this.payload;
                    RemoteFileInfoHelper scanner = FileInfoDialogs.scanState;
                    Checks.requireParam(ssh, "activity");
                    Checks.requireParam(currentDir, "currentWorkingDirectory");
                    Checks.requireParam(files, "selectedFiles");
                    Checks.requireParam(channel, "channel");
                    // The transfer runs as a coroutine on the main dispatcher, and its Job is kept
                    // in FileInfoDialogs.scanJob.
                    FileInfoDialogs.scanJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> new SshTransferCoroutine(ssh, currentDir, files, channel).transfer(continuation));
                    return;
                }
            case 5:
                try {
                    Object holder;
                    Object holder1 = holder = target;
                    if (((RemoteExplorerActivitySSH) holder).session == null) {
                        ((RemoteExplorerActivitySSH) holder1).session = AppState2.getInstance().session;
                    }
                    Object holder2;
                    Object holder3 = holder2 = target;
                    if (((RemoteExplorerActivitySSH) holder2).session == null || !((RemoteExplorerActivitySSH) holder3).session.isConnected()) {
                        ((RemoteExplorerActivitySSH) target).connectSession();
                    }
                    // The channel is opened and connected here, off the main thread, with no
                    // timeout.
                    Channel channel = ((RemoteExplorerActivitySSH) target).session.openChannel("sftp");
                    channel.setInputStream(null);
                    channel.connect(0);
                    ChannelSftp sftp = (ChannelSftp) channel;
                    // The connected channel is handed to kind 4 on the main thread. Any failure
                    // here is only printed, so no transfer starts.
                    UiThread.runOnMainThread(new SftpTask(this, 4, channel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 6:
                {
                    // The target is the kind-7 task, whose target's owner is the activity. The new
                    // file's name is stored as pendingScrollName before the listing reloads with
                    // an empty path.
                    SftpTask task = (SftpTask) target;
                    ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) task.target).owner).pendingScrollName = ((File) this.payload).getName();
                    ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) task.target).owner).loadRemoteDir("");
                    return;
                }
            case 7:
                {
                    // Creates an empty remote file named by the payload in the current remote
                    // directory.
                    String fileName = (String) this.payload;
                    String remoteDir = null;
                    try {
                        Object holder;
                        Object holder1 = holder = target;
                        // The directory comes from the DirectoryLoadTask's target string; when
                        // that is null it comes from the connection status and is stored as
                        // currentRemotePath.
                        remoteDir = (String) ((DirectoryLoadTask) holder).target;
                        if (remoteDir == null) {
                            remoteDir = ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder1).owner).connectionManager.getStatus().resolvePath();
                            ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).currentRemotePath = remoteDir;
                        }
                        String separator = File.separator;
                        if (!remoteDir.endsWith(separator)) {
                            // The separator is appended to the resolved directory, e.g.
                            // "/data" becomes "/data/".
                            remoteDir = remoteDir + separator;
                        }
                    } catch (Exception e) {
                        // Resolution errors are recorded and shown, but the method carries on with
                        // the value remoteDir holds.
                        Throwable ex = e;
                        ex.printStackTrace();
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                        RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner;
                        ssh.showMessage(ssh.genericErrorMessage);
                    }
                    Channel channel;
                    ChannelSftp sftp;
                    File file;
                    Throwable e;
                    try {
                        Object holder;
                        Object holder1 = holder = target;
                        if (((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder).owner).session == null) {
                            ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder1).owner).session = AppState2.getInstance().session;
                        }
                        Object holder2;
                        Object holder3 = holder2 = target;
                        // With a missing or disconnected session, the shared session is tried once
                        // more before a new connection is made.
                        if (((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder2).owner).session == null || !((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder3).owner).session.isConnected()) {
                            ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).session = AppState2.getInstance().session;
                            Object holder4;
                            Object holder5 = holder4 = target;
                            if (((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder4).owner).session == null || !((RemoteExplorerActivitySSH) ((DirectoryLoadTask) holder5).owner).session.isConnected()) {
                                ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).connectSession();
                            }
                        }
                        channel = ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).session.openChannel("sftp");
                        channel.setInputStream(null);
                        channel.connect(0);
                        sftp = (ChannelSftp) channel;
                        sftp.cd(remoteDir);
                        // An empty local file with the requested name is prepared in the cache
                        // directory, to serve as the upload source.
                        String cachePath = StorageHelper.ensureTrailingSlash(((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).getCacheDir().getPath());
                        file = new File(cachePath + fileName);
                    } catch (Exception ex) {
                        // A failure while connecting or building the path returns with no message
                        // shown.
                        e = ex;
                        e.getMessage();
                        return;
                    }
                    try {
                        // A createNewFile failure is ignored. If the file is missing, opening it
                        // for the upload throws and ends in the generic error below.
                        file.createNewFile();
                    } catch (Exception ex) {
                    }
                    try {
                        try {
                            if (false) {
                                throw (SftpException)null;
                            }
                            // An existing remote entry means the name is taken; otherwise the empty file is uploaded.
                            sftp.stat(remoteDir + file.getName());
                            String string = ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).getResources().getString(R.string.newfile_already_exist);
                            ((RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner).showMessage(string);
                            return;
                        } catch (SftpException ex) {
                            // Reaching here means stat threw, which is taken to mean the name is
                            // free. The empty file is uploaded under the same name, and kind 6 is
                            // posted with the File to reload the listing.
                            sftp.put(new FileInputStream(file), remoteDir + file.getName());
                            channel.disconnect();
                            UiThread.runOnMainThread(new SftpTask(this, 6, file));
                            return;
                        }
                    } catch (Exception ex) {
                        e = ex;
                    }
                    // Any other failure, including one during the upload, is printed and shown as
                    // the generic error.
                    e.printStackTrace();
                    RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) ((DirectoryLoadTask) target).owner;
                    ssh.showMessage(ssh.genericErrorMessage);
                    return;
                }
            case 8:
                {
                    String remoteDir = null;
                    try {
                        Object holder;
                        Object holder1 = holder = target;
                        // The callback's name gives the parent directory; null falls back to the
                        // account's remote path, which is stored as currentRemotePath, and a
                        // separator is appended.
                        remoteDir = ((RemoteOpenCallback) holder).name;
                        if (remoteDir == null) {
                            remoteDir = ((RemoteOpenCallback) holder1).ssh.connectionManager.account.remotePath();
                            ((RemoteOpenCallback) target).ssh.currentRemotePath = remoteDir;
                        }
                        String separator = File.separator;
                        if (!remoteDir.endsWith(separator)) {
                            remoteDir = remoteDir + separator;
                        }
                    } catch (Exception e) {
                        // Resolution errors are recorded and shown, and the mkdir is still
                        // attempted.
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                        RemoteExplorerActivitySSH ssh = ((RemoteOpenCallback) target).ssh;
                        ssh.showMessage(ssh.genericErrorMessage);
                    }
                    try {
                        Object holder;
                        Object holder1 = holder = target;
                        if (((RemoteOpenCallback) holder).ssh.session == null) {
                            ((RemoteOpenCallback) holder1).ssh.session = AppState2.getInstance().session;
                        }
                        Object holder2;
                        Object holder3 = holder2 = target;
                        if (((RemoteOpenCallback) holder2).ssh.session == null || !((RemoteOpenCallback) holder3).ssh.session.isConnected()) {
                            ((RemoteOpenCallback) target).ssh.session = AppState2.getInstance().session;
                            Object holder4;
                            Object holder5 = holder4 = target;
                            if (((RemoteOpenCallback) holder4).ssh.session == null || !((RemoteOpenCallback) holder5).ssh.session.isConnected()) {
                                ((RemoteOpenCallback) target).ssh.connectSession();
                            }
                        }
                        Channel channel = ((RemoteOpenCallback) target).ssh.session.openChannel("sftp");
                        channel.setInputStream(null);
                        channel.connect(0);
                        ChannelSftp sftp = (ChannelSftp) channel;
                        sftp.cd(remoteDir);
                        // The new directory is remoteDir plus the payload, so "/srv/" and "docs"
                        // give "/srv/docs". On success a DeferredRefresh of kind 27 is posted to
                        // the main thread.
                        sftp.mkdir(remoteDir + (String) this.payload);
                        channel.disconnect();
                        String basePath = ((RemoteOpenCallback) target).basePath;
                        UiThread.runOnMainThread(new DeferredRefresh(27, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        RemoteExplorerActivitySSH ssh = ((RemoteOpenCallback) target).ssh;
                        ssh.showMessage(ssh.genericErrorMessage);
                    }
                    return;
                }
            case 9:
                try {
                    UiTask task = StatusBarTinter.zipProgressTask;
                    // The zip progress text is updated only when StatusBarTinter.zipProgressTask
                    // is set; errors are printed.
                    if (task != null) {
                        String text = (String) this.payload;
                        ((TextView) ((StatusBarTinter) task.target).view).setText(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 10:
                ((TextView) ((SftpSearchTask) ((Callback) target).target).min.statusText).setText((String) this.payload);
                return;
            case 11:
                // Kind 11 only forwards to the main thread as RefreshTask kind 15.
                UiThread.runOnMainThread(new RefreshTask(15, this));
                return;
            case 13:
                try {
                    // A Looper is prepared on this thread. The payload UiTask and the
                    // StatusBarTinter's data string are submitted to the shared api with a
                    // ReceiverListener of kind 4, and the thread then loops.
                    Looper.prepare();
                    ReceiverListener receiver = new ReceiverListener(4, this);
                    AppState2.getInstance().api.submit(receiver, (UiTask) this.payload, (String) ((StatusBarTinter) target).data);
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 14:
                try {
                    // The text goes to the shared progress listener as a ProgressCallback. Any
                    // error, whether a null listener or a listener of another type, is dropped.
                    FileTransferTask task = FileListener.sharedProgressListener;
                    String text = (String) this.payload;
                    ((ProgressCallback) task).updateProgress(text);
                } catch (Exception e) {
                }
                return;
        }
    }
}
