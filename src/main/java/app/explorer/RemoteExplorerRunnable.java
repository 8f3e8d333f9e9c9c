/*
 * Does one of several jobs for RemoteExplorerActivitySSH, chosen by `action`. Actions 0 and 1 show
 * tutorial notes; 2 clears `skipNextAd`; 3 scrolls the log to the bottom (130 is View.FOCUS_DOWN);
 * 4 opens an SFTP channel off the UI thread and passes it to SftpEntryOpener on the main thread.
 * Any other action sets up the local directory and loads the transfer and sort settings from
 * preferences into activity fields.
 */
package app.explorer;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import app.util.AppState;
import app.util.AppState2;
import app.util.TutorialNote;
import app.storage.UiThread;

public final class RemoteExplorerRunnable implements Runnable
{
    public final int action;
    public final RemoteExplorerActivitySSH activity;

    public RemoteExplorerRunnable(RemoteExplorerActivitySSH activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                RemoteExplorerActivitySSH activity = this.activity;
                View view = activity.findViewById(R.id.menu_download);
                TutorialNote tutorialHighlight;
                    // The note works by being constructed; the variable is never read.
                    tutorialHighlight = new TutorialNote(view, activity, "menu_download");
                return;
            }
            case 1: {
                RemoteExplorerActivitySSH activity = this.activity;
                // Any exception while building this note is swallowed, so the tutorial step is
                // skipped silently.
                try {
                    View view = activity.findViewById(R.id.toolbar_second);
                    TutorialNote tutorialHighlight;
                        tutorialHighlight = new TutorialNote(view, activity, "swipe_toolbar");
                }
                catch (Exception e){
                }
                return;
            }
            case 2: {
                AppState.skipNextAd = false;
                return;
            }
            case 3: {
                this.activity.logScrollView.fullScroll(130);
                return;
            }
            case 4: {
                try {
                    // Reuses the shared AppState2 session and reconnects only when none exists or
                    // it is down.
                    if (this.activity.session == null) {
                        this.activity.session = AppState2.getInstance().session;
                    }
                    if (this.activity.session == null || !this.activity.session.isConnected()) {
                        this.activity.connectSession();
                    }
                    final Channel channel = this.activity.session.openChannel("sftp");
                    channel.setInputStream(null);
                    channel.connect(0);
                    // fails here if the opened channel is not an SFTP channel
                    ChannelSftp sftp = (ChannelSftp) channel;
                    // The channel is connected here, on the calling thread, and then handed to the
                    // main thread.
                    UiThread.runOnMain(new SftpEntryOpener(this,channel));

                }
                catch (Exception e) {
                    // On failure nothing is posted to the main thread; the stack trace is the only
                    // sign.
                    e.printStackTrace();
                    return;
                }
                return;
            }
        }
        // Reached only for actions other than 0 to 4, because those cases all return.
        RemoteExplorerActivitySSH activity = this.activity;
        SharedPreferences prefs = activity.prefs;
        boolean saveLastDir = prefs.getBoolean("save_last_local_dir", true);
        // `localDir` is set only once. It defaults to the external storage path, and when
        // "save_last_local_dir" is on, a non-empty stored "last_local_dir" replaces it; a stored
        // "" keeps the default.
        if (activity.localDir == null) {
            String externalStorageCanonicalPath = Environment.getExternalStorageDirectory().toString();
            activity.localDir = externalStorageCanonicalPath;
            if (saveLastDir) {
                String lastDir = activity.prefs.getString("last_local_dir", externalStorageCanonicalPath);
                if (!TextUtils.isEmpty(lastDir)) {
                    activity.localDir = activity.prefs.getString(
                            "last_local_dir",
                            activity.localDir
                    );
                }
            }
        }
        // Each field is loaded from its key, with the default given in case the key was never
        // saved.
        this.activity.sortByType = this.activity.prefs.getBoolean("remote_sort_ascending", true);
        this.activity.sortFoldersFirst = this.activity.prefs.getBoolean("remote_sort_folder_first", true);
        this.activity.overwriteExistingFiles = this.activity.prefs.getBoolean("overwrite_existing_files", false);
        this.activity.sortMode = this.activity.prefs.getInt("remote_sort_mode", 0);
        this.activity.resumeTransfer = this.activity.prefs.getBoolean("resume_transfer", true);
        // The two transfer fields copy the overwrite setting and the two upload fields copy the
        // resume setting, so each pair always holds the same value.
        this.activity.transferOption = this.activity.overwriteExistingFiles;
        this.activity.transferFlag = this.activity.overwriteExistingFiles;
        this.activity.uploadOption = this.activity.resumeTransfer;
        this.activity.uploadMode = this.activity.resumeTransfer;
    }
}
