/*
 * Listener for the FTP remote explorer that serves as both a text-result callback and a list-click
 * handler. With action 1, onResult matches the adapter's FTPFile list against the query and shows
 * either the matches or a "no results" message. With any other action, it starts a
 * progress-tracked task using the slash-terminated current path and the query. onItemClicked
 * toggles a position in the static selectedPositions list while a multi-selection is active, then
 * updates the toolbar subtitle and menu. Otherwise it opens a directory or ".." entry through a
 * progress task; bad positions and a missing adapter are reported to Crashlytics instead.
 */
package app.explorer;

import app.selection.SelectRangeRunnable;

import listeners.ClickListener;
import listeners.ItemSelectionListener;
import app.crashreport.StatusBarTinter;
import app.debug.DebugLog;
import org.apache.commons.net.ftp.FTPFile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.util.ArrayList;
import java.util.Iterator;

public final class RemoteExplorerListener2 implements ItemSelectionListener, ClickListener {
    public final int action;
    public final RemoteExplorerActivityFTP activity;

    public RemoteExplorerListener2(RemoteExplorerActivityFTP remoteExplorerActivityFTP, int action) {
        this.action = action;
        this.activity = remoteExplorerActivityFTP;
    }

    @Override
    public final void onResult(String query) {
        RemoteExplorerActivityFTP remoteExplorerActivityFTP = this.activity;
        switch (this.action) {
            case 1:
                // The list of names built here only decides whether filtering runs at all. Any
                // entry that fails the FTPFile cast is skipped by the empty catch.
                ArrayList arrayList = remoteExplorerActivityFTP.fileAdapter.files;
                String lastPath = StorageHelper.lastPath;
                ArrayList arrayList2 = new ArrayList();
                for (int i = 0; i < arrayList.size(); i++) {
                    try {
                        arrayList2.add(((FTPFile) arrayList.get(i)).getName());
                    } catch (Exception e) {
                    }
                }
                ArrayList arrayList3 = new ArrayList();
                if (arrayList2.size() > 0) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        FTPFile remoteFile = (FTPFile) it.next();
                        try {
                            if (!remoteFile.equals(".") && !remoteFile.equals("..")) {
                                // An entry matches when its name equals the query ignoring case,
                                // or when either string contains the other, with or without case.
                                // Example: the query "log" matches "server.log", "Logs" and a file
                                // named "l".
                                if (query.equalsIgnoreCase(remoteFile.getName())) {
                                    arrayList3.add(remoteFile);
                                } else if (query.contains(remoteFile.getName())) {
                                    arrayList3.add(remoteFile);
                                } else if (remoteFile.getName().contains(query)) {
                                    arrayList3.add(remoteFile);
                                } else if (remoteFile.getName().equalsIgnoreCase(query)) {
                                    arrayList3.add(remoteFile);
                                } else if (StorageHelper.containsIgnoreCase(remoteFile.getName(), query)) {
                                    arrayList3.add(remoteFile);
                                } else if (StorageHelper.containsIgnoreCase(query, remoteFile.getName())) {
                                    arrayList3.add(remoteFile);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // One or more matches replace the shown list with the search results. Otherwise
                // the "no search results" text is shown as a message.
                if (arrayList3.size() > 0) {
                    RemoteExplorerActivityFTP.showSearchResults(remoteExplorerActivityFTP, arrayList3);
                    return;
                }
                String string = remoteExplorerActivityFTP.resources.getString(R.string.no_search_results);
                remoteExplorerActivityFTP.showErrorMessage(string);
                return;
            default:
                // Progress code 14 runs a StatusBarTinter built from this listener, the
                // slash-terminated current path and the query. A failure to start it is shown as a
                // toast with the exception message.
                String ensureTrailingSlash = StorageHelper.ensureTrailingSlash(remoteExplorerActivityFTP.currentPath);
                try {
                    remoteExplorerActivityFTP.runTaskWithProgress(new StatusBarTinter(this, ensureTrailingSlash, query), 14);
                    return;
                } catch (Exception e) {
                    StorageHelper.showToast(remoteExplorerActivityFTP.context, "Error: " + e.getMessage());
                    return;
                }
        }
    }

    @Override
    public final void onItemClicked(int i) {
        RemoteExplorerActivityFTP remoteExplorerActivityFTP = this.activity;
        DebugLog.log();
        // A negative position is reported to Crashlytics with a one-frame synthetic stack trace
        // and is otherwise ignored.
        if (i >= 0) {
            DebugLog.log();
            ArrayList arrayList = RemoteExplorerActivityFTP.selectedPositions;
            // Without an adapter the click only records a synthetic exception that points at
            // onItemClick, and nothing else happens.
            if (remoteExplorerActivityFTP.fileAdapter == null) {
                StackTraceElement[] stackTraceElementArr = new StackTraceElement[1];
                stackTraceElementArr[0] = new StackTraceElement(RemoteExplorerListener2.class.getSimpleName(), "onItemClick", "RemoteExplorerActivityFTP.java", 1148);
                Exception exc = new Exception();
                exc.setStackTrace(stackTraceElementArr);
                try {
                    FirebaseCrashlytics.getInstance().recordException(exc);
                } catch (Exception e) {
                }
            } else {
                remoteExplorerActivityFTP.selectFtpClient();
                // The selection list is static and created on first use, so it is shared across
                // activity instances.
                if (RemoteExplorerActivityFTP.selectedPositions == null) {
                    RemoteExplorerActivityFTP.selectedPositions = new ArrayList();
                }
                // Selection mode is on whenever the list is non-empty. A ".." entry is never
                // toggled and falls through to the navigation branch below.
                if (RemoteExplorerActivityFTP.selectedPositions.size() > 0 && remoteExplorerActivityFTP.fileAdapter.getItems() != null && !((FTPFile) remoteExplorerActivityFTP.fileAdapter.getItems().get(i)).getName().trim().equals("..")) {
                    // A boxed Integer makes contains and remove act on the stored value.
                    // remove(int) would instead delete the element at index i.
                    Integer num = new Integer(i);
                    DebugLog.log();
                    DebugLog.log();
                    if (!RemoteExplorerActivityFTP.selectedPositions.contains(num)) {
                        RemoteExplorerActivityFTP.selectedPositions.add(num);
                    } else {
                        RemoteExplorerActivityFTP.selectedPositions.remove(num);
                    }
                    // Unselecting the last item ends selection mode. The subtitle goes back to
                    // toolbarTitle if the shared window is open, otherwise it is cleared, and menu
                    // item 1 is hidden.
                    if (RemoteExplorerActivityFTP.selectedPositions.size() < 1) {
                        if (remoteExplorerActivityFTP.sharedWindowOpen) {
                            remoteExplorerActivityFTP.mainToolbar.setSubtitle(remoteExplorerActivityFTP.toolbarTitle);
                        } else {
                            remoteExplorerActivityFTP.mainToolbar.setSubtitle((CharSequence) null);
                        }
                        remoteExplorerActivityFTP.mainMenu.getItem(1).setVisible(false);
                    } else {
                        remoteExplorerActivityFTP.mainMenu.getItem(1).setVisible(true);
                        // Example: three selected items give the subtitle "3" followed by
                        // selectedItemsLabel.
                        remoteExplorerActivityFTP.mainToolbar.setSubtitle(RemoteExplorerActivityFTP.selectedPositions.size() + remoteExplorerActivityFTP.selectedItemsLabel);
                    }
                    remoteExplorerActivityFTP.fileAdapter.notifyDataSetChanged();
                } else {
                    if (remoteExplorerActivityFTP.sharedWindowOpen) {
                        remoteExplorerActivityFTP.mainToolbar.setSubtitle(remoteExplorerActivityFTP.toolbarTitle);
                    } else {
                        remoteExplorerActivityFTP.mainToolbar.setSubtitle((CharSequence) null);
                    }
                    // Outside selection mode only directories and ".." respond to a click. A plain
                    // file just has its subtitle reset.
                    if (((FTPFile) remoteExplorerActivityFTP.fileAdapter.getItems().get(i)).isDirectory() || ((FTPFile) remoteExplorerActivityFTP.fileAdapter.getItems().get(i)).getName().trim().equals("..")) {
                        String name = ((FTPFile) remoteExplorerActivityFTP.fileAdapter.getItems().get(i)).getName();
                        DebugLog.log();
                        DebugLog.log();
                        // Opening the entry runs as SelectRangeRunnable kind 17 for this position,
                        // under progress code 5.
                        remoteExplorerActivityFTP.runTaskWithProgress(new SelectRangeRunnable(this, i, 17), 5);
                        return;
                    }
                }
            }
        } else {
            StackTraceElement[] stackTraceElementArr = new StackTraceElement[1];
            // The bad position is placed in the line-number slot so the Crashlytics report shows
            // the index.
            stackTraceElementArr[0] = new StackTraceElement(RemoteExplorerListener2.class.getSimpleName(), "positionIndexError", "position", i);
            Exception exc = new Exception();
            exc.setStackTrace(stackTraceElementArr);
            try {
                FirebaseCrashlytics.getInstance().recordException(exc);
            } catch (Exception e) {
            }
        }
    }
}
