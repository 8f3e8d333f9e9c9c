/*
 * Multi-purpose callback whose behaviour is picked by the mode given at construction, with each
 * method casting target to the type its mode expects. It covers glob matching, upload progress
 * text, entered-name results that create files or start a share connection, SSH stream recovery,
 * purchase query results and refreshes. UI work is posted through UiThread.runOnMainThread and
 * refreshes through UiThread.runInBackground.
 */
package app.ssh;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import app.explorer.RefreshTask;
import app.explorer.DeferredRefresh;
import app.explorer.RemoteExplorerHolder;
import app.explorer.RemoteMenuHandler2;
import listeners.ClickListener;
import listeners.ScanListener;
import app.progress.ProgressHolder;
import app.shell.CommandResult;
import app.ssh.connect.ConnectionCallback;
import app.storage.FileTransferTask;
import app.storage.UiThread;
import app.tasks3.ResultHandler;
import app.ui.clicks.FavoritesItemClickListener;
import tasks.UiTask;
import app.util.StorageHelper;
import app.util.UploadListener;
import app.util.UploadTask;

import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityShare;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class Callback implements FileTransferTask, ClickListener, ScanListener, PurchasesResponseListener, ConnectionCallback, ResultHandler {
    /**
     * Its runtime type depends on mode, for example a char array for the pattern form or the
     * SshSession in the stream methods.
     */
    public final Object target;
    public final int mode;

    public Callback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Pattern form: mode 16, with the pattern kept as the char array that matches reads back from
     * target.
     */
    public Callback(String pattern) {
        this.mode = 16;
        target = pattern.toCharArray();
    }

    /**
     * Refreshes the RemoteExplorerHolder target without looking at result.
     */
    public final void onResult(Boolean result) {
        ((RemoteExplorerHolder) target).refresh();
    }

    // glob-style match of text against the pattern held in target, supporting *, ? and [...] classes
    public final boolean matches(char[] text, int textPos, int patternPos) {
        // Walks pattern and text iteratively and recurses only at a star; next points past the
        // pattern character being handled.
        char[] pattern = (char[]) target;
        int next;
        outer:
        while (true) {
            // Once the pattern is used up, success requires the text to be used up too, so "ab"
            // matches "ab" but not "abc".
            if (patternPos >= pattern.length) {
                return textPos == text.length;
            }
            next = patternPos + 1;
            char c = pattern[patternPos];
            // A star leaves the loop and is resolved by the retry loop at the end.
            if (c == '*') {
                break;
            }
            if (c != '?') {
                // A bracket class consumes exactly one text character; reaching the end of the
                // pattern before ']' fails.
                if (c == '[') {
                    if (textPos >= text.length) {
                        return false;
                    }
                    int afterChar = textPos + 1;
                    char ch = text[textPos];
                    // last keeps the previous member as the start of a range, and a leading '^'
                    // sets negated.
                    boolean first = true;
                    boolean matched = false;
                    boolean negated = false;
                    char last = '\0';
                    while (true) {
                        if (next >= pattern.length) {
                            return false;
                        }
                        patternPos = next + 1;
                        char pc = pattern[next];
                        // An empty class "[]" accepts any one character and "[^]" rejects every
                        // character; otherwise matched decides, inverted by a leading '^'.
                        if (pc == ']') {
                            boolean result = true;
                            if (!first) {
                                result = matched;
                            }
                            if (negated) {
                                if (result) {
                                    return false;
                                }
                            } else if (!result) {
                                return false;
                            }
                            textPos = afterChar;
                            continue outer;
                        }
                        // After a member matches, the remaining members are skipped up to ']'.
                        if (!matched) {
                            if (pc == '^' && first) {
                                negated = true;
                            } else {
                                // A '-' forms a range from last to the next character: for "[b-d]"
                                // and 'c', 'b' <= 'c' <= 'd' sets matched, and next skips both the
                                // '-' and the end character.
                                if (pc == '-') {
                                    if (patternPos >= pattern.length) {
                                        return false;
                                    }
                                    next += 2;
                                    char end = pattern[patternPos];
                                    matched = ch >= last && ch <= end;
                                    first = false;
                                    last = end;
                                    continue;
                                }
                                matched = pc == ch;
                                first = false;
                                last = pc;
                            }
                        }
                        next = patternPos;
                    }
                }
                if (textPos >= text.length) {
                    return false;
                }
                if (text[textPos] != c) {
                    return false;
                }
                textPos++;
            } else {
                // '?' takes any one character but fails at the end of the text.
                if (textPos >= text.length) {
                    return false;
                }
                textPos++;
            }
            patternPos = next;
        }
        // A trailing star matches any remaining text, including none.
        if (next >= pattern.length) {
            return true;
        }
        // Tries the rest of the pattern at the current offset and then at each later one; "*.txt"
        // against "a.txt" succeeds at offset 1.
        while (true) {
            int following = textPos + 1;
            if (matches(text, textPos, next)) {
                return true;
            }
            if (following >= text.length) {
                return false;
            }
            textPos = following;
        }
    }

    @Override
    public final void onStateChanged(boolean value) {
    }

    /**
     * Mode 1 passes the status to a UiTask on the main thread; other modes write it into the
     * upload task's file name view and rebuild the remaining line.
     */
    public final void updateProgress(String status) {
        switch (mode) {
            case 1:
                UiThread.runOnMainThread(new UiTask(this, 9, status));
                return;
            default:
                // progress display is best effort, failures are ignored
                try {
                    ((UploadListener) ((ProgressHolder) target).owner).task.fileListener.fileNameText.setText(status);
                } catch (Exception e) {
                }
                try {
                    // The remaining line joins the remaining-files label and totalFiles with the
                    // unsent size, shown to three decimals in the context locale and followed by "
                    // MB".
                    UploadTask task = ((UploadListener) ((ProgressHolder) target).owner).task;
                    task.message = task.resources.getString(R.string.alert_dialog_upload_remaining_files) + task.totalFiles;
                    // Bytes left in MiB. For example, 3145728 - 1048576 gives 2.000.
                    double remainingMb = ((double) task.totalBytes - task.bytesTransferred) / 1024.0 / 1024.0;
                    String statusLine = task.message.concat(" | ")
                            .concat(String.format(StorageHelper.getLocale(task.context), "%.3f", remainingMb))
                            .concat(" MB");
                    task.fileListener.remainingFilesText.setText(statusLine);
                } catch (Exception e) {
                }
                return;
        }
    }

    @Override
    public final void onResult(String name) {
        switch (mode) {
            // Mode 2 does nothing, and mode 5 returns at once.
            case 2:
                break;
            case 4:
                StorageHelper.requestStorageAccess((ActivityChooseLocalFolder) target);
                break;
            // Mode 6 stores the text as the share password, with null or empty becoming "",
            // connects with the activity's saved settings, and then falls into case 5's return.
            case 6: {
                ((ActivityShare) ((FavoritesItemClickListener) target).target).password = name;
                if (TextUtils.isEmpty(name)) {
                    ((ActivityShare) ((FavoritesItemClickListener) target).target).password = "";
                }
                ActivityShare share = (ActivityShare) ((FavoritesItemClickListener) target).target;
                share.connectWithProtocol(share.connectionType, share.host, share.username, share.port, share.encoding, share.useTls);
            }
            case 5:
                return;
            // The default case creates a file named name in RemoteExplorerHolder.currentDir for
            // the SSH explorer activity.
            default: {
                RemoteExplorerActivitySSH activity = ((RemoteMenuHandler2) target).activity;
                // refuse names that already exist in the current listing
                Iterator iterator = RemoteExplorerHolder.fileAdapter.files.iterator();
                while (iterator.hasNext()) {
                    if (((File) iterator.next()).getName().equalsIgnoreCase(name)) {
                        String msg = activity.resources.getString(R.string.menu_new_item_already_exist);
                        StorageHelper.showToast(activity.activity, msg + " " + name);
                        return;
                    }
                }
                String filename = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + name;
                boolean created = StorageHelper.createNewFile(filename);
                // After creation, the new name goes to defaultText and the method goes on to
                // select it in the list below.
                if (created) {
                    // trigger local refresh
                    RemoteExplorerActivitySSH.defaultText = name;
                    activity.localWindow.refresh();
                } else {
                    // When direct creation fails, a directory on external storage gets a second
                    // try that returns early on success and skips the selection; other directories
                    // show a toast with the full path.
                    boolean isExternal = StorageHelper.isExternalFile(activity.appContext, new File(RemoteExplorerHolder.currentDir));
                    if (isExternal) {
                        if (StorageHelper.createFile(activity.appContext, new File(filename), false)) {
                            // trigger local refresh
                            RemoteExplorerActivitySSH.defaultText = name;
                            activity.localWindow.refresh();
                            return;
                        }
                    } else {
                        String msg = activity.appContext.getResources().getString(R.string.menu_new_item_already_exist) + " " + filename;
                        StorageHelper.showToast(activity.activity, msg);
                    }
                }
                // Selects the entry whose name matches, ignoring case; with several matches the
                // last one wins.
                for (int i = 0; i < RemoteExplorerHolder.fileAdapter.files.size(); i++) {
                    if (((File) RemoteExplorerHolder.fileAdapter.files.get(i)).getName().equalsIgnoreCase(name)) {
                        activity.localListView.setSelection(i);
                    }
                }
                return;
            }
        }
    }

    /**
     * Posts the status to the main thread as a UiTask built with this callback and code 26.
     */
    @Override
    public final void onProgress(String status) {
        UiThread.runOnMainThread(new UiTask(this, 26, status));
    }

    /**
     * If the session still reports connected, a new StreamReader on the same shell replaces the
     * old one and is probed.
     */
    public final void onStreamDied() {
        if (DebugFlags.debug)
            Log.d(SshSession.TAG, "onStreamDied: The stream has been closed");
        // try to reconnect the stream
        if (((SshSession) target).connected) {
            if (DebugFlags.debug)
                Log.d(SshSession.TAG, "onStreamDied: The stream seams to have died, reconnecting");
            ((SshSession) target).reader = new StreamReader(((SshSession) target).shell, this);
            if (((SshSession) target).reader.alive) {
                // The session counts as connected only if "echo connected" returns output exactly
                // equal to "connected"; a null result marks it disconnected.
                CommandResult result = ((SshSession) target).run(new String[]{"echo connected"}, null, null);
                ((SshSession) target).connected = result != null && "connected".equals(result.getOutput());
            } else {
                if (DebugFlags.debug)
                    Log.d(SshSession.TAG, "onStreamDied: Could not reconnect");
                ((SshSession) target).connected = false;
            }
        }
        if (!((SshSession) target).connected) {
            // reconnecting failed
            for (StreamListener listener : (HashSet<StreamListener>) ((SshSession) target).listeners) {
                Iterator iterator = SharedSession.pendingListeners.iterator();
                if (iterator.hasNext()) {
                    q41.w(iterator.next());
                    throw null;
                }
            }
        }
    }

    /**
     * Appends each delivered line to the session output; debug logging cuts lines over 50
     * characters to their first 50 plus " ...".
     */
    public final void onStreamInput(String line) {
        if (DebugFlags.debug)
            Log.d(SshSession.TAG, "onStreamInput: " + (line.length() > 50 ? line.substring(0, 50) + " ..." : line));
        ((SshSession) target).output.add(line);
    }

    /**
     * Stores the purchase list on the RefreshTask's payload without checking the BillingResult.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List list) {
        ((hr) ((RefreshTask) target).payload).s = list;
    }

    /**
     * Mode 10: the FTP explorer's session check before a paste (RemoteExplorerClickListener) ends here.
     */
    @Override
    public final void onResult(boolean success) {
        onFinished(success);
    }

    /**
     * true schedules a DeferredRefresh with this callback in the background; false does nothing.
     */
    public final void onFinished(boolean mode) {
        if (mode) {
            UiThread.runInBackground(new DeferredRefresh(15, this));
        }
    }
}
