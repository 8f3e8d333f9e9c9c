/*
 * Packs many small deferred UI and transfer actions into one Runnable: the mode given at
 * construction picks the branch that run() executes, and that branch casts target to the type it
 * expects. A mode paired with the wrong target type fails with ClassCastException. Several
 * branches queue a new DeferredRefresh that wraps the current instance, so the follow-up mode
 * reaches its data through the earlier instance's target. Mode 2 queues mode 1 on the main thread,
 * mode 21 queues mode 20, mode 15 posts mode 14, and mode 14 hands mode 13 to the UI thread.
 */
package app.explorer;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.measurement.s4_2;

import app.crashreport.StatusBarTinter;
import app.storage.UiThread;
import tasks.UiTask;
import app.util.PeriodicTickTask;
import app.util.StorageHelper;
import app.util.UploadTask;

import app.selection.SelectRangeRunnable;

import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import app.debug.DebugLog;

import app.transfer.FtpTransferTask;

import org.apache.commons.net.ftp.FTPReply;

import tasks.TaskRunnable;

import org.apache.commons.io.IOUtils;

import menu.ScrollTarget;

import app.explorer.DeleteListener;

import app.ssh.Callback;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DeferredRefresh implements Runnable {
    /**
     * Any value outside 0–28, negative ones included, reaches the default branch, which casts
     * target to RemoteExplorerCallbacks.
     */
    public final int mode;
    /**
     * For the follow-up modes 1, 13 and 20, this holds another DeferredRefresh, and the real data
     * sits one or two target hops further in.
     */
    public final Object target;

    public DeferredRefresh(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    /**
     * Mode 0 copies the static foldersFirst flag into the check state of the SortOptionRunnable's
     * menu item. Unlike modes 9, 10, 22 and 23, it does not re-sort anything.
     */
    private void updateCheckBox() {
        if (RemoteExplorerHolder.foldersFirst) {
            ((SortOptionRunnable) this.target).item.setChecked(true);
        } else {
            ((SortOptionRunnable) this.target).item.setChecked(false);
        }
    }

    /**
     * Deletes local files named by the listener's names, each joined to the activity's
     * pendingCommand prefix with no separator added.
     */
    private void deleteFiles() {
        // Counts names whose delete attempt threw no exception. A name whose delete and fallback
        // both return false without throwing still counts.
        int successfulDeletes = 0;
        for (int i = 0; i < ((List) ((DeleteListener) this.target).names).size(); i++) {
            String pathToDelete = (String) ((List) ((DeleteListener) this.target).names).get(i);
            DebugLog.trace();
            String str = ((RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner).pendingCommand;
            DebugLog.trace();
            String str2 = ((RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner).pendingCommand;
            String str3 = (String) ((List) ((DeleteListener) this.target).names).get(i);
            DebugLog.trace();
            try {
                // Example: a pendingCommand of "/sdcard/Download/" and a name of "a.txt" give
                // "/sdcard/Download/a.txt".
                File file = new File(((RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner).pendingCommand + ((String) ((List) ((DeleteListener) this.target).names).get(i)));
                // Directories are removed recursively and plain files with File.delete. When that
                // reports false, StorageHelper.deleteFile is given the activity's appContext and a
                // fresh File for the same path as a fallback.
                if (!file.isDirectory() ? !file.delete() : !StorageHelper.deleteRecursively(file)) {
                    StorageHelper.deleteFile(((RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner).appContext, new File(((RemoteExplorerActivityFTP) ((DeleteListener) this.target).owner).pendingCommand + ((String) ((List) ((DeleteListener) this.target).names).get(i))));
                }
                successfulDeletes++;
            } catch (Exception e) {
            }
            // The check sits inside the loop, so mode 1 is queued at most once, on the iteration
            // where the count reaches the list size. If any name threw, or the list is empty,
            // nothing is queued.
            if (successfulDeletes == ((List) ((DeleteListener) this.target).names).size()) {
                // Mode 1 receives this instance and reaches the DeleteListener's owner through its
                // target to hide the overlay and refresh the local list.
                UiThread.runOnMainThread(new DeferredRefresh(1, this));
            }
        }
    }

    /**
     * Mode 3 sends NOOP over the FTP control connection. Any reply, whatever its code, leaves the
     * client as it is. Only an exception from one of these calls leads to a reconnect.
     */
    private void checkConnection() {
        try {
            FTPClient ftpClient = ((RemoteExplorerActivityFTP) ((PeriodicTickTask) this.target).target).ftpClient;
            ftpClient.sendCommand("NOOP", null);
            ((RemoteExplorerActivityFTP) ((PeriodicTickTask) this.target).target).ftpClient.getClass();
            DebugLog.trace();
            DebugLog.trace();
            ((RemoteExplorerActivityFTP) ((PeriodicTickTask) this.target).target).ftpClient.getSoTimeout();
            DebugLog.trace();
            int replyCode = ((RemoteExplorerActivityFTP) ((PeriodicTickTask) this.target).target).ftpClient.getReplyCode();
            DebugLog.trace();
        } catch (Exception e) {
            // Recovery reconnects with the activity's stored ftpType and then calls
            // selectFtpClient on the same activity.
            RemoteExplorerActivityFTP remoteExplorerActivityFTP = (RemoteExplorerActivityFTP) ((PeriodicTickTask) this.target).target;
            String str = remoteExplorerActivityFTP.ftpType;
            StorageHelper.connect(remoteExplorerActivityFTP.appContext, str);
            remoteExplorerActivityFTP.selectFtpClient();
        }
    }

    /**
     * Mode 4 builds an UploadTask from the activity's client, context, current remote path and
     * local directory, plus the ArrayList carried by the target. It stores the task in
     * downloadHelper and blocks the calling thread on get() until the task ends. Any failure is
     * swallowed.
     */
    private void runListTask() {
        try {
            ((RemoteExplorerActivityFTP) ((s4_2) this.target).A).downloadHelper = new UploadTask(((RemoteExplorerActivityFTP) ((s4_2) this.target).A).ftpClient, ((RemoteExplorerActivityFTP) ((s4_2) this.target).A).contextActivity, (ArrayList) ((s4_2) this.target).z, ((RemoteExplorerActivityFTP) ((s4_2) this.target).A).currentPath, ((RemoteExplorerActivityFTP) ((s4_2) this.target).A).localDir, true, false, false);
            ((Boolean) ((RemoteExplorerActivityFTP) ((s4_2) this.target).A).downloadHelper.execute(new String[0]).get()).booleanValue();
            DebugLog.trace();
        } catch (Exception e) {
        }
    }

    /**
     * Mode 5 dismisses the transfer dialog before reloading the remote list. If dismiss throws,
     * the reload is skipped, and the exception goes to StorageHelper.logException.
     */
    private void refreshExplorer() {
        try {
            ((RemoteExplorerActivityFTP) ((TaskRunnable) this.target).target).transferDialog.dismiss();
            ((RemoteExplorerActivityFTP) ((TaskRunnable) this.target).target).loadRemoteList();
        } catch (Exception e) {
            StorageHelper.logException(e);
        }
    }

    /**
     * Mode 6 uploads the local file under remoteDir + fileName, joined with no separator. For
     * example, "/pub/" and "x.txt" are stored as "/pub/x.txt".
     */
    private void uploadFile() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream((File) ((FtpTransferTask) this.target).file);
            boolean upload = ((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity.ftpClient.storeFile(((String) ((FtpTransferTask) this.target).remoteDir) + ((String) ((FtpTransferTask) this.target).fileName), fileInputStream);
            DebugLog.trace();
            // On success, the file name is recorded in pendingScrollPath before the refresh is
            // scheduled. On failure, the server's last reply text is shown as a toast.
            if (upload) {
                ((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity.pendingScrollPath = (String) ((FtpTransferTask) this.target).fileName;
                String str = ((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity.pendingScrollPath;
                DebugLog.trace();
                RemoteExplorerActivityFTP.scheduleRefresh(((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity);
            } else {
                StorageHelper.showToast(((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity.contextActivity, ((NewFileDialogHandler) ((UiTask) ((FtpTransferTask) this.target).task).owner).activity.ftpClient.getReplyString());
            }
        } catch (Exception e) {
        } finally {
            // closeQuietly ignores a null stream, which is what remains when the FileInputStream
            // constructor throws.
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Mode 7 issues MKD for the StatusBarTinter's context string joined directly to its view
     * string. On success, it records the view string as pendingScrollPath and schedules a refresh.
     * Otherwise it toasts the server reply. Exceptions are dropped.
     */
    private void createRemoteDirectory() {
        try {
            if (((RemoteExplorerListener2) ((StatusBarTinter) this.target).data).activity.ftpClient.makeDirectory(((String) ((StatusBarTinter) this.target).context) + ((String) ((StatusBarTinter) this.target).view))) {
                ((RemoteExplorerListener2) ((StatusBarTinter) this.target).data).activity.pendingScrollPath = (String) ((StatusBarTinter) this.target).view;
                RemoteExplorerActivityFTP.scheduleRefresh(((RemoteExplorerListener2) ((StatusBarTinter) this.target).data).activity);
            } else {
                StorageHelper.showToast(((RemoteExplorerListener2) ((StatusBarTinter) this.target).data).activity.contextActivity, ((RemoteExplorerListener2) ((StatusBarTinter) this.target).data).activity.ftpClient.getReplyString());
            }
        } catch (Exception e) {
        }
    }

    // Each mode is a separate deferred action on the target object
    @Override // java.lang.Runnable
    public final void run() {
        final int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                updateCheckBox();
                break;
            // Mode 1 is queued by mode 2 with the mode-2 instance as target. It hides
            // connectionOverlay (8 is View.GONE) and refreshes the local explorer.
            case 1:
                ((RemoteExplorerActivityFTP) ((DeleteListener) ((DeferredRefresh) obj).target).owner).connectionOverlay.setVisibility(8);
                ((RemoteExplorerActivityFTP) ((DeleteListener) ((DeferredRefresh) obj).target).owner).localExplorer.refresh();
                break;
            case 2:
                deleteFiles();
                break;
            case 3:
                checkConnection();
                break;
            case 4:
                runListTask();
                break;
            case 5:
                refreshExplorer();
                break;
            case 6:
                uploadFile();
                break;
            case 7:
                createRemoteDirectory();
                break;
            // Mode 8 first makes sure currentPath ends with the separator. It then appends the
            // FTPFile at each position in the static selectedPositions list to the extra list and
            // passes that list to confirmDeleteItems with the argument string. Entries already in
            // extra stay ahead of the new ones.
            case 8:
                MultiActionRunnable multiActionRunnable = (MultiActionRunnable) obj;
                if (!((RemoteExplorerActivityFTP) multiActionRunnable.target).currentPath.endsWith(File.separator)) {
                    ((RemoteExplorerActivityFTP) multiActionRunnable.target).currentPath = q41.p(new StringBuilder(), ((RemoteExplorerActivityFTP) multiActionRunnable.target).currentPath, File.separator);
                }
                for (int i2 = 0; i2 < RemoteExplorerActivityFTP.selectedPositions.size(); i2++) {
                    ((ArrayList) multiActionRunnable.extra).add((FTPFile) ((RemoteExplorerActivityFTP) multiActionRunnable.target).fileAdapter.getItems().get(((Integer) RemoteExplorerActivityFTP.selectedPositions.get(i2)).intValue()));
                }
                ((RemoteExplorerActivityFTP) multiActionRunnable.target).confirmDeleteItems((String) multiActionRunnable.argument, (ArrayList) multiActionRunnable.extra);
                break;
            // Mode 9 copies sortAscending into the menu item's check state and then re-sorts and
            // redisplays the list.
            case 9:
                if (((SortSettingRunnable) obj).activity.sortAscending) {
                    ((SortSettingRunnable) obj).item.setChecked(true);
                } else {
                    ((SortSettingRunnable) obj).item.setChecked(false);
                }
                ((SortSettingRunnable) obj).activity.sortAndDisplayList();
                break;
            // Mode 10 does the same as mode 9 for sortFoldersFirst.
            case 10:
                if (((SortSettingRunnable) obj).activity.sortFoldersFirst) {
                    ((SortSettingRunnable) obj).item.setChecked(true);
                } else {
                    ((SortSettingRunnable) obj).item.setChecked(false);
                }
                ((SortSettingRunnable) obj).activity.sortAndDisplayList();
                break;
            // 130 is View.FOCUS_DOWN, so fullScroll moves the FTP log view to its bottom. Mode 12
            // does the same through an AnimationEndListener.
            case 11:
                ((RemoteExplorerActivityFTP) ((ScrollTarget) obj).explorer).logScrollView.fullScroll(130);
                break;
            case 12:
                ((RemoteExplorerActivityFTP) ((AnimationEndListener) obj).owner.activity).logScrollView.fullScroll(130);
                break;
            // Mode 13 runs on the UI thread, handed over by mode 14 with the mode-14 instance as
            // target. Two target hops back reach the Callback from mode 15. It disables the
            // ImageButton, hides the LinearLayout and reloads the remote list from the listener's
            // state.
            case 13:
                ((ImageButton) ((RemoteExplorerClickListener) ((Callback) ((DeferredRefresh) ((DeferredRefresh) obj).target).target).target).state.A).setEnabled(false);
                ((LinearLayout) ((RemoteExplorerClickListener) ((Callback) ((DeferredRefresh) ((DeferredRefresh) obj).target).target).target).state.z).setVisibility(8);
                ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) ((DeferredRefresh) ((DeferredRefresh) obj).target).target).target).state.F).loadRemoteList();
                break;
            // When mode 15 posts this mode, the thread already has a looper, so prepare throws and
            // the exception is ignored. After mode 13 goes to the UI thread, loop keeps this
            // thread processing its queue until the looper is quit.
            case 14:
                try {
                    Looper.prepare();
                } catch (Exception e) {
                }
                ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) ((DeferredRefresh) obj).target).target).state.F).runOnUiThread(new DeferredRefresh(13, this));
                try {
                    Looper.loop();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            // Mode 15 renames each FTPFile in state.C with raw RNFR/RNTO commands. The RNFR path
            // is state.D plus the name, and the RNTO path is state.E plus the name, each with a
            // trailing slash ensured.
            case 15:
                ArrayList pendingMovesList = new ArrayList();
                try {
                    for (int i4 = 0; i4 < ((ArrayList) ((RemoteExplorerClickListener) ((Callback) obj).target).state.C).size(); i4++) {
                        String name = ((FTPFile) ((ArrayList) ((RemoteExplorerClickListener) ((Callback) obj).target).state.C).get(i4)).getName();
                        String strEnsureTrailingSlash = StorageHelper.ensureTrailingSlash((String) ((RemoteExplorerClickListener) ((Callback) obj).target).state.D);
                        String strEnsureTrailingSlash2 = StorageHelper.ensureTrailingSlash((String) ((RemoteExplorerClickListener) ((Callback) obj).target).state.E);
                        String str = strEnsureTrailingSlash + name;
                        String str2 = strEnsureTrailingSlash2 + name;
                        DebugLog.trace();
                        // Example: D "/a/", E "/a/dir/sub/" and name "dir" give "/a/dir" and
                        // "/a/dir/sub/dir". The second path starts with "/a/dir/" and is longer,
                        // so the toast is shown and break skips every remaining file.
                        if (str2.startsWith(str + "/") && str2.length() > str.length()) {
                            DebugLog.trace();
                            ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).showToast((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F, "Can not move directory to it's own sub dir!");
                            break;
                        }
                        FTPClient ftpClient = ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).ftpClient;
                        // A file counts as moved only when RNFR returns a 3xx intermediate reply
                        // and RNTO returns a 2xx completion. Otherwise the reply text is toasted
                        // and the loop goes on with the next file.
                        int iSendCommand = ftpClient.sendCommand("RNFR", str);
                        if (iSendCommand >= 300 && iSendCommand < 400 && FTPReply.isPositiveCompletion(ftpClient.sendCommand("RNTO", str2))) {
                            try {
                                pendingMovesList.add((FTPFile) ((ArrayList) ((RemoteExplorerClickListener) ((Callback) obj).target).state.C).get(i4));
                            } catch (Exception e3) {
                            }
                            ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).sessionCache = new HashMap<>();
                            DebugLog.trace();
                            // Once every file in state.C has moved, the list and counter are
                            // reset. This thread then gets a looper: mode 14 (wrapping this
                            // instance) and a quitSafely runnable are both posted 100 ms ahead,
                            // and loop blocks until the quit takes effect.
                            if (pendingMovesList.size() == ((ArrayList) ((RemoteExplorerClickListener) ((Callback) obj).target).state.C).size()) {
                                new ArrayList();
                                ((RemoteExplorerClickListener) ((Callback) obj).target).state.C = new ArrayList();
                                pendingMovesList = new ArrayList();
                                DebugLog.trace();
                                try {
                                    Looper.prepare();
                                } catch (Exception e4) {
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new DeferredRefresh(14, this), 100L);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.myLooper().quitSafely();
                                    }
                                }, 100L);
                                try {
                                    Looper.loop();
                                } catch (Exception e5) {
                                }
                            } else {
                                continue;
                            }
                        } else {
                            String errorMessage = ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).ftpClient.getReplyString();
                            ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).showToast((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F, "Could not move: " + errorMessage);
                        }
                    }
                } catch (Exception e6) {
                    ((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F).showToast((RemoteExplorerActivityFTP) ((RemoteExplorerClickListener) ((Callback) obj).target).state.F, "Could not move file(s)!");
                }
                break;
            // Mode 16 blocks on the SSH activity's navigationState task. Both the try and the
            // catch break, so the finally cleanup runs before the switch is left, and control
            // never reaches mode 17.
            case 16:
                try {
                    ((UploadClickListener) obj).remoteExplorerActivitySSH.navigationState.execute(new Void[0]).get();
                    break;
                } catch (Exception e7) {
                    break;
                } finally {
                    // Remove the cached copies whether or not the task succeeded
                    for (int i3 = 0; i3 < ((ArrayList) ((UploadClickListener) obj).payload).size(); i3++) {
                        try {
                            // Only each payload file's name is used. For example, a payload file
                            // ".../report.pdf" removes report.pdf directly under the app cache
                            // directory, if it exists.
                            String strEnsureTrailingSlash3 = StorageHelper.ensureTrailingSlash(((UploadClickListener) obj).remoteExplorerActivitySSH.appContext.getCacheDir().getAbsolutePath().toString());
                            String name2 = ((File) ((ArrayList) ((UploadClickListener) obj).payload).get(i3)).getName();
                            File file = new File(strEnsureTrailingSlash3 + name2);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e8) {
                        }
                    }
                }
            // Mode 17 sets hasPendingScroll and pendingScrollKey, taking the key from the SftpTask
            // payload, before calling loadRemoteDir with an empty string.
            case 17:
                ((DeleteEntryClickListener) ((SftpTask) obj).target).ssh.hasPendingScroll = true;
                ((DeleteEntryClickListener) ((SftpTask) obj).target).ssh.pendingScrollKey = (String) ((SftpTask) obj).payload;
                ((DeleteEntryClickListener) ((SftpTask) obj).target).ssh.loadRemoteDir("");
                break;
            // Mode 18 reloads the owner's remote directory through the RemoteEntryHolder.
            case 18:
                ((RemoteEntryHolder) ((SelectRangeRunnable) obj).activity).owner.loadRemoteDir("");
                break;
            // Mode 19 dismisses the active dialog first and then reloads the remote directory.
            case 19:
                ((SftpTransferTask) obj).activity.activeDialog.dismiss();
                ((SftpTransferTask) obj).activity.loadRemoteDir("");
                break;
            // Mode 20 is queued by mode 21 with the mode-21 instance as target. When the static
            // currentDir ends with the separator, it is reassigned from q41.m. The loading layout
            // is then hidden and the local window refreshed.
            case 20:
                if (RemoteExplorerHolder.currentDir.endsWith(File.separator)) {
                    RemoteExplorerHolder.currentDir = q41.m(RemoteExplorerHolder.currentDir, 1, 0);
                }
                ((RemoteExplorerActivitySSH) ((DeleteListener) ((DeferredRefresh) obj).target).owner).localLoadingLayout.setVisibility(8);
                ((RemoteExplorerActivitySSH) ((DeleteListener) ((DeferredRefresh) obj).target).owner).localWindow.refresh();
                break;
            // Mode 21 is the SSH counterpart of mode 2. It first gives the static currentDir a
            // trailing separator, then drops a leading one, so "/sdcard/" and "x" give the path
            // "sdcard/x".
            case 21:
                int index = 0;
                int deletedCount = 0;
                while (index < ((List) ((DeleteListener) obj).names).size()) {
                    ((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile = null;
                    try {
                        if (!RemoteExplorerHolder.currentDir.endsWith(File.separator)) {
                            RemoteExplorerHolder.currentDir += File.separator;
                        }
                        String str3 = RemoteExplorerHolder.currentDir.startsWith(File.separator) ? RemoteExplorerHolder.currentDir.substring(1) + ((String) ((List) ((DeleteListener) obj).names).get(index)) : RemoteExplorerHolder.currentDir + ((String) ((List) ((DeleteListener) obj).names).get(index));
                        ((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile = new File(str3);
                        if (((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile.isDirectory() ? !StorageHelper.deleteRecursively(((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile) : !((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile.delete()) {
                            StorageHelper.deleteFile(((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).appContext, ((RemoteExplorerActivitySSH) ((DeleteListener) obj).owner).pendingFile);
                        }
                        deletedCount++;
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }
                    // As in mode 2, mode 20 is queued only on the iteration where the count equals
                    // the list size, and only if no name threw.
                    if (deletedCount == ((List) ((DeleteListener) obj).names).size()) {
                        UiThread.runOnMainThread(new DeferredRefresh(20, this));
                    }
                    index++;
                }
                break;
            // Mode 22 copies sortByType into the menu item's check state and then re-sorts the SSH
            // file list. Mode 23 does the same for sortFoldersFirst.
            case 22:
                if (((SortToggleRunnable3) obj).ssh.sortByType) {
                    ((SortToggleRunnable3) obj).menuItem.setChecked(true);
                } else {
                    ((SortToggleRunnable3) obj).menuItem.setChecked(false);
                }
                ((SortToggleRunnable3) obj).ssh.sortFileList();
                break;
            case 23:
                if (((SortToggleRunnable3) obj).ssh.sortFoldersFirst) {
                    ((SortToggleRunnable3) obj).menuItem.setChecked(true);
                } else {
                    ((SortToggleRunnable3) obj).menuItem.setChecked(false);
                }
                ((SortToggleRunnable3) obj).ssh.sortFileList();
                break;
            // Modes 24 and 25 only dismiss the dialog held by the zip task.
            case 24:
                ((ZipDownloadTask) obj).channelHolder.dismiss();
                break;
            case 25:
                ((ZipArchiveTask) obj).session.dismiss();
                break;
            // Modes 26 and 28 scroll the SSH log view to its bottom (130 is View.FOCUS_DOWN).
            case 26:
                ((RemoteExplorerActivitySSH) ((ScrollTarget) obj).explorer).logScrollView.fullScroll(130);
                break;
            // Mode 27 stores the SftpTask payload as pendingScrollName before loadRemoteDir("") is
            // called.
            case 27:
                ((RemoteOpenCallback) ((SftpTask) obj).target).target.pendingScrollName = (String) ((SftpTask) obj).payload;
                ((RemoteOpenCallback) ((SftpTask) obj).target).target.loadRemoteDir("");
                break;
            case 28:
                ((RemoteExplorerActivitySSH) ((AnimationEndListener2) obj).owner.activity).logScrollView.fullScroll(130);
                break;
            // The default branch stops the swipe-refresh indicator.
            default:
                ((RemoteExplorerCallbacks) obj).activity.swipeRefresh.setRefreshing(false);
                break;
        }
    }
}
