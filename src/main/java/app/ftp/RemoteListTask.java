/*
 * Loads one remote FTP directory listing on a worker thread for a RemoteExplorerActivityFTP and
 * hands the result back to that activity. doInBackground calls loadDirectory, which probes the
 * session, picks the working directory from the owner's state flags, lists the server's files, and
 * builds a sorted list with a ".." entry outside the root. onPostExecute hides the refresh and
 * loading indicators and, when the list is not null, saves the current path in AppState2 and
 * passes the list to updateFileList. All state is shared through the owner activity and the
 * FTPClient it holds, and several branches read the client's last reply code, so the order of FTP
 * commands matters.
 */
package app.ftp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import app.util.AppState2;
import app.util.StorageHelper;

import app.explorer.DelayedTask;


import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import app.actions.Callback;

import filesort.FileEntryComparator;

import app.debug.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;


import org.apache.commons.net.ftp.FTPReply;


import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;

/**
 * The constructor shown always sets mode to 1, so onPreExecute takes its case 1 and the other
 * callbacks take their default branch.
 */
public final class RemoteListTask extends AsyncTask {
    /**
     * Selects the branch in each switch; fixed at construction.
     */
    public final int mode;
    /**
     * Held as Object and cast back to RemoteExplorerActivityFTP in every callback; the path,
     * flags, sort settings and FTP client all live on it.
     */
    public final Object owner;

    public RemoteListTask(RemoteExplorerActivityFTP remoteExplorerActivityFTP) {
        this.mode = 1;
        this.owner = remoteExplorerActivityFTP;
    }

    /**
     * Returns the entries to display, or null when the session probe fails, a retry is scheduled,
     * the listing reply is 4xx or 5xx, or no file array comes back. An exception escaping the main
     * flow is caught at the end, where the path is reset to the default and the list built so far,
     * possibly empty, is returned instead of null.
     */
    public final ArrayList loadDirectory() {
        RemoteExplorerActivityFTP owner1 = ((RemoteExplorerActivityFTP) owner);
        ArrayList items = new ArrayList();
        try {
            RemoteExplorerActivityFTP.prepareSession(owner1);
            try {
                // NOOP works as a liveness probe: if the control connection is gone it throws, and
                // the catch below schedules a retry instead of listing.
                RemoteExplorerActivityFTP.getFtpClient(owner1).noop();
                RemoteExplorerActivityFTP.getFtpClient(owner1).enterLocalPassiveMode();
                // In Apache Commons Net, file type 0 is ASCII.
                RemoteExplorerActivityFTP.getFtpClient(owner1).setFileType(0);
                // PWD returns null when the server rejects it; a reconnect to the stored host and
                // path is then attempted, and null is returned either way so the old list stays on
                // screen.
                if (RemoteExplorerActivityFTP.getFtpClient(owner1).printWorkingDirectory() == null) {
                    DebugLog.trace();
                    String path = RemoteExplorerActivityFTP.getHost(owner1);
                    if (StorageHelper.reconnect(RemoteExplorerActivityFTP.getAppContext(owner1), path,
                            RemoteExplorerActivityFTP.getPath(owner1))) {
                        RemoteExplorerActivityFTP.onReconnected(owner1);
                    }
                    return null;
                }
            } catch (Exception ex) {
                RemoteExplorerActivityFTP.getActivityContext(owner1).getString(R.string.connecting);
                // The retry is a Callback bound to this task, run through the owner's runDelayed
                // with a delay argument of 10; returning null leaves the displayed list unchanged.
                Callback runnable = new Callback(15, this);
                owner1.runDelayed(runnable, 10);
                return null;
            }
            try {
                // Branch priority: a pending calcPath wins, then, on a live connection, the
                // restored, pending-reconnect, external and refresh flags in that order, and
                // otherwise a fresh connect from the stored session.
                if (!TextUtils.isEmpty(owner1.calcPath)) {
                    RemoteExplorerActivityFTP.setCurrentPath(owner1, owner1.calcPath);
                    RemoteExplorerActivityFTP.getFtpClient(owner1)
                            .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
                    // Cleared once used, so the next load does not jump back to this path.
                    owner1.calcPath = "";
                } else if (!RemoteExplorerActivityFTP.needsConnect(owner1)) {
                    if (RemoteExplorerActivityFTP.getFtpClient(owner1).printWorkingDirectory() != null) {
                        // Each flag below is cleared as soon as it is honoured, so it affects
                        // exactly one load.
                        if (RemoteExplorerActivityFTP.isRestored(owner1)) {
                            RemoteExplorerActivityFTP.getFtpClient(owner1)
                                    .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
                            RemoteExplorerActivityFTP.clearRestored(owner1);
                            RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                            DebugLog.trace();
                            RemoteExplorerActivityFTP.getFtpClient(owner1).printWorkingDirectory();
                            DebugLog.trace();
                        } else if (RemoteExplorerActivityFTP.isPendingReconnect(owner1)) {
                            RemoteExplorerActivityFTP.clearPendingReconnect(owner1);
                            RemoteExplorerActivityFTP.getFtpClient(owner1)
                                    .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
                            RemoteExplorerActivityFTP.getPath(owner1);
                            DebugLog.trace();
                        } else if (RemoteExplorerActivityFTP.isFromExternal(owner1)) {
                            // Only the stored path is reset here, without a CWD; the listing
                            // further down passes the path to listFiles directly.
                            RemoteExplorerActivityFTP.clearFromExternal(owner1);
                            RemoteExplorerActivityFTP.setCurrentPath(owner1, AppState2.getInstance().getDefaultPath());
                            RemoteExplorerActivityFTP.getPath(owner1);
                            DebugLog.trace();
                        } else if (RemoteExplorerActivityFTP.needsRefresh(owner1)) {
                            // A non-empty root path wins over the app default, e.g. root
                            // "/home/user" makes that the current path, while an empty root falls
                            // back to getDefaultPath.
                            if (!TextUtils.isEmpty(RemoteExplorerActivityFTP.getRootPath(owner1))) {
                                RemoteExplorerActivityFTP.setCurrentPath(owner1,
                                        RemoteExplorerActivityFTP.getRootPath(owner1));
                            } else {
                                RemoteExplorerActivityFTP.setCurrentPath(owner1,
                                        AppState2.getInstance().getDefaultPath());
                            }
                            AppState2.getInstance().getDefaultPath();
                            DebugLog.trace();
                            RemoteExplorerActivityFTP.getPath(owner1);
                            DebugLog.trace();
                            RemoteExplorerActivityFTP.clearNeedsRefresh(owner1);
                        } else {
                            RemoteExplorerActivityFTP.getPath(owner1);
                            DebugLog.trace();
                            // On a plain reload the server's own working directory becomes the
                            // current path, so the view follows where the server actually is.
                            RemoteExplorerActivityFTP.setCurrentPath(owner1,
                                    RemoteExplorerActivityFTP.getFtpClient(owner1).printWorkingDirectory());
                            RemoteExplorerActivityFTP.getPath(owner1);
                            DebugLog.trace();
                        }
                    } else {
                        // A PWD failure on an already connected session falls back to the default
                        // path.
                        RemoteExplorerActivityFTP.setCurrentPath(owner1, AppState2.getInstance().getDefaultPath());
                        RemoteExplorerActivityFTP.getPath(owner1);
                        DebugLog.trace();
                    }
                } else {
                    // Reconnects using the stored session data, then changes to the stored path.
                    RemoteExplorerActivityFTP.connectFromSession(owner1);
                    try {
                        RemoteExplorerActivityFTP.getFtpClient(owner1)
                                .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
                        RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                        DebugLog.trace();
                        RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode();
                        DebugLog.trace();
                        // 550 means the directory is unavailable. The message adds the path and
                        // the text "No such file or directory" only if the reply lacks them, e.g.
                        // reply "550 Failed to change directory." with path "/data" becomes three
                        // lines: the reply, "/data", and "No such file or directory".
                        if (RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode() == 550) {
                            String path2 = RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                            if (!path2.contains(RemoteExplorerActivityFTP.getPath(owner1))) {
                                path2 = path2 + "\n" + RemoteExplorerActivityFTP.getPath(owner1);
                            }
                            if (!path2.contains("No such file")) {
                                path2 = path2 + "\nNo such file or directory";
                            }
                            RemoteExplorerActivityFTP.resetLoadingState(owner1);
                            RemoteExplorerActivityFTP.showToastOn(owner1, path2,
                                    App.getInstance().getCurrentActivity());
                            // Falls back to the fallback path if one is set, clearing the last
                            // error only in that case, otherwise to "/", and changes directory
                            // there.
                            if (!TextUtils.isEmpty(RemoteExplorerActivityFTP.getFallbackPath(owner1))) {
                                RemoteExplorerActivityFTP.setCurrentPath(owner1,
                                        RemoteExplorerActivityFTP.getFallbackPath(owner1));
                                RemoteExplorerActivityFTP.clearLastError(owner1);
                            } else {
                                RemoteExplorerActivityFTP.setCurrentPath(owner1, "/");
                            }
                            RemoteExplorerActivityFTP.getFtpClient(owner1)
                                    .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
                        }
                    } catch (Exception ignored) {}
                }
            } catch (Exception ex) {
                // Selecting the directory failed: reconnect if needed, then still try to list
                DebugLog.trace();
                // onReconnected runs only when StorageHelper.reconnect reports success; unlike the
                // earlier probe, this path does not return.
                String path = RemoteExplorerActivityFTP.getHost(owner1);
                if (StorageHelper.reconnect(RemoteExplorerActivityFTP.getAppContext(owner1), path,
                        RemoteExplorerActivityFTP.getPath(owner1))) {
                    RemoteExplorerActivityFTP.onReconnected(owner1);
                }
            }
            RemoteExplorerActivityFTP.getPath(owner1);
            DebugLog.trace();
            DebugLog.trace();
            // If the last reply is still 550, an MLST with no argument is sent; its reply is only
            // traced, but it replaces the 550 as the client's last reply.
            if (RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode() == 550) {
                FTPClient ftpClient = RemoteExplorerActivityFTP.getFtpClient(owner1);
                ftpClient.sendCommand(FTPCmd.MLST, null);
                RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode();
                DebugLog.trace();
                RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                DebugLog.trace();
            }
            RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
            DebugLog.trace();
            RemoteExplorerActivityFTP.getPath(owner1);
            DebugLog.trace();
            // An empty current path falls back to the default path, with a CWD so the server
            // matches.
            if (TextUtils.isEmpty(RemoteExplorerActivityFTP.getPath(owner1))) {
                DebugLog.trace();
                RemoteExplorerActivityFTP.setCurrentPath(owner1, AppState2.getInstance().getDefaultPath());
                RemoteExplorerActivityFTP.getFtpClient(owner1)
                        .changeWorkingDirectory(RemoteExplorerActivityFTP.getPath(owner1));
            }
            RemoteExplorerActivityFTP.getPath(owner1);
            DebugLog.trace();
            RemoteExplorerActivityFTP.getFtpClient(owner1).enterLocalPassiveMode();
            RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
            DebugLog.trace();
            RemoteExplorerActivityFTP.getHost(owner1);
            DebugLog.trace();
            try {
                // Passive mode is set a second time inside its own try, so a failure here only
                // prints a stack trace.
                RemoteExplorerActivityFTP.getFtpClient(owner1).enterLocalPassiveMode();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                FTPClient ftpClient = RemoteExplorerActivityFTP.getFtpClient(owner1);
                // PASV is sent explicitly; its reply code seeds replyCode and stays there if the
                // path listing below throws, because the catch does not refresh it.
                ftpClient.sendCommand(FTPCmd.PASV, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            int replyCode = RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode();
            FTPFile[] remoteFiles = null;
            try {
                // Lists by explicit path first; a non-2xx reply retries with an argument-less
                // listing of the working directory, and an exception does the same.
                remoteFiles = RemoteExplorerActivityFTP.getFtpClient(owner1)
                        .listFiles(RemoteExplorerActivityFTP.getPath(owner1));
                RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                DebugLog.trace();
                replyCode = RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode();
                if (!FTPReply.isPositiveCompletion(replyCode)) {
                    remoteFiles = RemoteExplorerActivityFTP.getFtpClient(owner1).listFiles();
                    replyCode = RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyCode();
                    RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                    DebugLog.trace();
                }
            } catch (Exception ex) {
                remoteFiles = RemoteExplorerActivityFTP.getFtpClient(owner1).listFiles();
                RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString();
                DebugLog.trace();
            }
            RemoteExplorerActivityFTP.getHost(owner1);
            DebugLog.trace();
            DebugLog.trace();
            // Any 4xx or 5xx reply is shown as a toast on the owner with the server's reply text,
            // and null is returned so no list update happens.
            if (replyCode >= 400 && replyCode <= 599) {
                DebugLog.trace();
                try {
                    throw new Exception(RemoteExplorerActivityFTP.getFtpClient(owner1).getReplyString());
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    RemoteExplorerActivityFTP.showToastOn(owner1, ex1.getMessage(), owner1);
                    return null;
                }
            }
            if (remoteFiles == null) {
                return null;
            }
            DebugLog.trace();
            RemoteExplorerActivityFTP.getPath(owner1);
            DebugLog.trace();
            DebugLog.trace();
            // First pass collects directories except "."; names starting with "." are kept only
            // while StorageHelper.wifiConnected is true, which also decides whether a server ".."
            // passes.
            for (int t = 0; t <= remoteFiles.length - 1; t = t + 1) {
                FTPFile remoteFile = remoteFiles[t];
                if (remoteFile.isDirectory() && !remoteFile.getName().equals(".")) {
                    if (!StorageHelper.wifiConnected) {
                        if (!remoteFile.getName().startsWith(".")) {
                            items.add(remoteFile);
                        }
                    } else {
                        items.add(remoteFile);
                    }
                }
            }
            ArrayList files = new ArrayList();
            // Second pass adds every non-directory with the same dot-name rule, so before sorting
            // the list holds directories, then files.
            for (int t = 0; t <= remoteFiles.length - 1; t = t + 1) {
                FTPFile remoteFile2 = remoteFiles[t];
                if (!remoteFile2.isDirectory()) {
                    if (!StorageHelper.wifiConnected) {
                        if (!remoteFile2.getName().startsWith(".")) {
                            files.add(remoteFile2);
                        }
                    } else {
                        files.add(remoteFile2);
                    }
                    if (remoteFile2.isSymbolicLink()) {
                        remoteFile2.getLink();
                        boolean[][] linkFlags = new boolean[3][3];
                        DebugLog.trace();
                        DebugLog.trace();
                    }
                }
            }
            items.addAll(files);
            int sortMode = owner1.sortMode;
            DebugLog.trace();
            // The comparator is a lazily created shared instance; its settings are overwritten
            // from the owner's sort fields on every load, so it always reflects the latest call.
            if (FileEntryComparator.instance == null) {
                FileEntryComparator comparator = new FileEntryComparator();
                new SimpleDateFormat("HH:mm:ss - dd.MMM yyyy");
                FileEntryComparator.instance = comparator;
            }
            FileEntryComparator fileComparator = FileEntryComparator.instance;
            boolean currentPath = false;
            fileComparator.sortMode = owner1.sortMode;
            fileComparator.caseInsensitive = true;
            fileComparator.ascending = owner1.sortAscending;
            fileComparator.dirsFirst = owner1.sortFoldersFirst;
            try {
                // A sort failure is swallowed and the list keeps its collected order.
                Collections.sort(items, fileComparator);
            } catch (Exception ex4) {
            }
            if (TextUtils.isEmpty(RemoteExplorerActivityFTP.getPath(owner1))) {
                DebugLog.trace();
            }
            // Outside the root, the list starts with a single parent-directory entry
            if (!RemoteExplorerActivityFTP.getPath(owner1).equals("/")) {
                // Any server ".." is removed from wherever sorting put it and a new directory
                // entry named ".." is inserted at index 0; if the server sent none, one is created
                // anyway, e.g. path "/pub" always starts with "..".
                for (int t = 0; t <= remoteFiles.length - 1; t = t + 1) {
                    FTPFile remoteFile3 = remoteFiles[t];
                    if (remoteFile3.getName().equals("..")) {
                        items.remove(remoteFile3);
                        FTPFile remoteFile4 = new FTPFile();
                        remoteFile4.setName("..");
                        remoteFile4.setType(FTPFile.DIRECTORY_TYPE);
                        items.add(0, remoteFile4);
                        currentPath = true;
                    }
                }
                if (!currentPath) {
                    FTPFile remoteFile5 = new FTPFile();
                    remoteFile5.setName("..");
                    remoteFile5.setType(FTPFile.DIRECTORY_TYPE);
                    items.add(0, remoteFile5);
                }
            }
            // At "/" every server ".." is removed, so the root view has no parent entry.
            if (RemoteExplorerActivityFTP.getPath(owner1).equals("/")) {
                for (int t = 0; t <= remoteFiles.length - 1; t = t + 1) {
                    FTPFile remoteFile6 = remoteFiles[t];
                    if (remoteFile6.getName().equals("..")) {
                        items.remove(remoteFile6);
                    }
                }
            }
        } catch (Exception ex5) {
            // Any failure above resets the current path to the default; the partly built items
            // list is still returned.
            AppState2.getInstance().getDefaultPath();
            DebugLog.trace();
            RemoteExplorerActivityFTP.getPath(owner1);
            DebugLog.trace();
            RemoteExplorerActivityFTP.getHost(owner1);
            DebugLog.trace();
            RemoteExplorerActivityFTP.setCurrentPath(owner1, AppState2.getInstance().getDefaultPath());
        }
        return items;
    }

    @Override
    @SuppressWarnings("all")
    public final Object doInBackground(Object... paramArrayOfParams) {
        // Runs on the worker thread; every mode loads the directory.
        switch (mode) {
            default:
                return this.loadDirectory();
        }
    }

    @Override
    public final void onPostExecute(Object paramObject) {
        int mode = this.mode;
        Object obj = owner;
        switch (mode) {
            default:
                // A null result means failure or a scheduled retry; the indicators are hidden
                // either way, but the saved path and list change only for a non-null result.
                ArrayList folderContent = (ArrayList) paramObject;
                super.onPostExecute(folderContent);
                RemoteExplorerActivityFTP activity = ((RemoteExplorerActivityFTP) obj);
                activity.swipeRefresh.setRefreshing(false);
                activity.loadingBar.setVisibility(View.GONE);
                if (folderContent != null) {
                    // Stores the activity's current path in the shared AppState2 before the list
                    // is shown.
                    AppState2.getInstance().savedPath = activity.currentPath;
                    RemoteExplorerActivityFTP.updateFileList(activity, folderContent);
                }
        }
    }

    @Override
    public final void onPreExecute() {

        switch (this.mode) {
            case 1:
                super.onPreExecute();
                // Posts a DelayedTask bound to this task to the UI thread before the background
                // work starts.
                UiThread.post(new DelayedTask(20, this));

                // Hides the menu item at index 1 while loading; any exception from the menu lookup
                // is ignored.
                try {
                    ((RemoteExplorerActivityFTP) this.owner).mainMenu.getItem(1).setVisible(false);
                } catch (Exception ignore) {
                }
                break;
            default:
                super.onPreExecute();
        }
    }
}
