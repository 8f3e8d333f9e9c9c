/*
 * Receives the outcome of a remote directory listing and turns it into the SFTP explorer's
 * displayed state. onStart marks loading and shows the progress layout, and onError hides it and
 * clears some stored errors. onSuccess builds the list to show: directories before files,
 * dot-names filtered by a flag, optional sorting, and a leading parent entry or a null placeholder
 * depending on whether the path is "/". It also shows the total of file sizes, replaces the
 * activity's adapter and clears its selection, so it touches views and must run on the UI thread.
 */
package app.explorer;

import android.app.Activity;
import android.text.TextUtils;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import app.adapters.SftpFileAdapter;
import app.util.AppState2;
import app.util.StorageHelper;

import app.ssh.connect.ConnectionManager;
import app.ssh.connect.TaskListener;
import app.format.SizeFormatter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import filesort.FileSortComparator;
import app.storage.UiThread;

public final class RemoteSshListener implements TaskListener {

    public final RemoteExplorerActivitySSH activity;

    public RemoteSshListener(RemoteExplorerActivitySSH activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onSuccess(Vector vector) {
        // Loading ends first; a null listing changes nothing else.
        this.activity.isLoading = false;
        if (vector != null) {
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < vector.size(); i2++) {
                // Directories go in first and files second, skipping . and ..; names starting with
                // a dot are kept only while StorageHelper.wifiConnected is true.
                if (((ChannelSftp.LsEntry) vector.get(i2)).getAttrs().isDir() && !((ChannelSftp.LsEntry) vector.get(i2)).getFilename().equals(".") && !((ChannelSftp.LsEntry) vector.get(i2)).getFilename().equals("..")) {
                    if (StorageHelper.wifiConnected) {
                        arrayList.add(vector.get(i2));
                    } else if (!((ChannelSftp.LsEntry) vector.get(i2)).getFilename().startsWith(".")) {
                        arrayList.add(vector.get(i2));
                    }
                }
            }
            for (int i3 = 0; i3 < vector.size(); i3++) {
                if (!((ChannelSftp.LsEntry) vector.get(i3)).getAttrs().isDir()) {
                    if (StorageHelper.wifiConnected) {
                        arrayList.add(vector.get(i3));
                    } else if (!((ChannelSftp.LsEntry) vector.get(i3)).getFilename().startsWith(".")) {
                        arrayList.add(vector.get(i3));
                    }
                }
            }
            Vector vector2 = new Vector();
            vector2.addAll(arrayList);
            try {
                // currentRemotePath comes from the channel's working directory; if that lookup
                // throws, it is reset to "/".
                this.activity.currentRemotePath = this.activity.connectionManager.getChannel().pwd();
            } catch (Exception e) {
                // Report the failed lookup with a synthetic stack trace carrying the state
                String str = this.activity.connectionManager == null ? "true" : "false";
                String simpleName = RemoteSshListener.class.getSimpleName();
                String simpleName2 = RemoteSshListener.class.getSimpleName();
                String str2 = this.activity.currentRemotePath;
                // The file-name slots carry the state: the second frame holds the old
                // currentRemotePath, and the third holds "true" when connectionManager was null.
                StackTraceElement[] stackTraceElementArr = {new StackTraceElement(simpleName, "onTaskFinished", "RemoteExplorerActivitySSH.java", 1688), new StackTraceElement(simpleName2, "cwd", str2, 1688), new StackTraceElement(RemoteSshListener.class.getSimpleName(), "cwd", str, 1688)};
                this.activity.currentRemotePath = "/";
                Exception exc = new Exception();
                exc.setStackTrace(stackTraceElementArr);
                try {
                    FirebaseCrashlytics.getInstance().recordException(exc);
                } catch (Exception e2) {
                }
            }
            // Only paths longer than one character that end in a slash are normalised, so the root
            // "/" is kept as is.
            if (this.activity.currentRemotePath != null && this.activity.currentRemotePath.length() > 1 && this.activity.currentRemotePath.endsWith("/")) {
                this.activity.currentRemotePath = StorageHelper.normalizePath(this.activity.currentRemotePath);
            }
            this.activity.cwdView.setText(this.activity.currentRemotePath);
            // Sort modes 0 to 3 each build a fresh comparator from sortMode, sortByType and
            // sortFoldersFirst and store it on the activity; any other mode keeps the
            // directories-then-files order built above.
            if (this.activity.sortMode == 0) {
                Object obj = FileSortComparator.chunkPattern;
                this.activity.sortComparator = new FileSortComparator(this.activity.sortMode, this.activity.sortByType, this.activity.sortFoldersFirst);
                Collections.sort(vector2, this.activity.sortComparator);
            }
            if (this.activity.sortMode == 1) {
                Object obj2 = FileSortComparator.chunkPattern;
                this.activity.sortComparator = new FileSortComparator(this.activity.sortMode, this.activity.sortByType, this.activity.sortFoldersFirst);
                Collections.sort(vector2, this.activity.sortComparator);
            }
            if (this.activity.sortMode == 2) {
                Object obj3 = FileSortComparator.chunkPattern;
                this.activity.sortComparator = new FileSortComparator(this.activity.sortMode, this.activity.sortByType, this.activity.sortFoldersFirst);
                Collections.sort(vector2, this.activity.sortComparator);
            }
            if (this.activity.sortMode == 3) {
                Object obj4 = FileSortComparator.chunkPattern;
                this.activity.sortComparator = new FileSortComparator(this.activity.sortMode, this.activity.sortByType, this.activity.sortFoldersFirst);
                Collections.sort(vector2, this.activity.sortComparator);
            }
            // Parent entries are put back at the head after sorting, so the comparator can never
            // move them.
            for (int i4 = 0; i4 < vector.size(); i4++) {
                if (((ChannelSftp.LsEntry) vector.get(i4)).getAttrs().isDir() && ((ChannelSftp.LsEntry) vector.get(i4)).getFilename().equals("..")) {
                    vector2.add(0, (ChannelSftp.LsEntry) vector.get(i4));
                }
            }
            // Falls back to the shared ConnectionManager before the root check below dereferences
            // it.
            if (this.activity.connectionManager == null) {
                RemoteExplorerActivitySSH ssh = this.activity;
                ConnectionManager instance = ConnectionManager.getInstance();
                ssh.connectionManager = instance;
            }
            try {
                // At "/" the leading .. is dropped. The channel's pwd is used when a channel
                // exists, and currentRemotePath otherwise.
                if ("/".equals(this.activity.connectionManager.getChannel() == null ? this.activity.currentRemotePath : this.activity.connectionManager.getChannel().pwd()) && vector2.size() != 0 && ((ChannelSftp.LsEntry) vector2.get(0)).getFilename().equals("..")) {
                    vector2.remove(0);
                }
            } catch (SftpException e) {
                // pwd() answers from the channel's cached path; a failure there is a broken channel.
                throw new IllegalStateException(e);
            }
            if (vector2.size() != 0) {
                RemoteExplorerActivitySSH ssh2 = this.activity;
                String str3 = ssh2.currentRemotePath;
                // The label is rewritten on every pass, so it ends with the sum of all
                // non-directory sizes; for example, files of 1000 and 24 bytes plus one directory
                // end at SizeFormatter.formatSize(1024).
                long j = 0;
                for (int i5 = 0; i5 < vector2.size(); i5++) {
                    if (!((ChannelSftp.LsEntry) vector2.get(i5)).getAttrs().isDir()) {
                        j += ((ChannelSftp.LsEntry) vector2.get(i5)).getAttrs().getSize();
                    }
                    ssh2.fileSizeView.setText(SizeFormatter.formatSize(j));
                }
                // The path and the list go to a ListingRunnable through UiThread.runInBackground;
                // an empty list skips both the size total and this step.
                UiThread.runInBackground(new ListingRunnable(ssh2, str3, vector2));
            }
            if (this.activity.activityContext == null) {
                this.activity.activityContext = this.activity;
            }
            // Item handlers are created before the adapter because the adapter is built with
            // itemClickHandler and itemLongClickHandler.
            this.activity.createItemHandlers();
            Object obj5 = SftpFileAdapter.SHARED;
            Activity activityContext = this.activity.activityContext;
            Thread.currentThread();
            RemoteExplorerActivitySSH ssh4 = this.activity;
            this.activity.fileAdapter = new SftpFileAdapter(activityContext, vector2, ssh4.itemClickHandler, ssh4.itemLongClickHandler);
            // A new listing starts with no selection: both selection lists are new and
            // selectedIndex is -1.
            this.activity.selectedIndices = new ArrayList();
            this.activity.fileAdapter.selectedItems = new ArrayList();
            this.activity.selectedIndex = -1;
            try {
                // Away from the root, a null placeholder is inserted at index 0 unless the list
                // already starts with ... The loop tests only index 0, so it either stops at once
                // or runs to the end and inserts. An empty list also gets the placeholder.
                if (!"/".equals(this.activity.connectionManager.getChannel() == null ? this.activity.currentRemotePath : this.activity.connectionManager.getChannel().pwd())) {
                    int i6 = 0;
                    while (true) {
                        if (i6 >= vector2.size()) {
                            vector2.add(0, null);
                            break;
                        } else if (((ChannelSftp.LsEntry) vector2.get(0)).getFilename().equals("..")) {
                            break;
                        } else {
                            i6++;
                        }
                    }
                }
            } catch (SftpException e) {
                // pwd() answers from the channel's cached path; a failure there is a broken channel.
                throw new IllegalStateException(e);
            }
            // The progress layout is hidden only after the list is shown.
            this.activity.showRemoteEntries(vector2);
            this.activity.loadingProgressLayout.setVisibility(8);
        }
    }

    @Override
    public final void onStart() {
        this.activity.isLoading = true;
        try {
            this.activity.speedDial.close();
        } catch (Exception e) {
        }
        // 0 is View.VISIBLE; onSuccess and onError hide the layout again with 8, View.GONE.
        this.activity.loadingProgressLayout.setVisibility(0);
    }

    @Override
    public final void onError() {
        this.activity.isLoading = false;
        this.activity.loadingProgressLayout.setVisibility(8);
        try {
            String str = AppState2.getInstance().lastError;
            // A stored "Not connected!" error, in any letter case, is cleared, and an empty or
            // null one is set to ""; any other message stays.
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("Not connected!")) {
                AppState2.getInstance().lastError = "";
            } else if (TextUtils.isEmpty(str)) {
                AppState2.getInstance().lastError = "";
            }
        } catch (Exception e) {
        }
    }

}
