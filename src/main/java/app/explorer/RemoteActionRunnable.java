/*
 * Carries out one FTP explorer step chosen by mode. The steps are scrolling the log, resetting
 * AppState.skipNextAd, showing tutorial notes, disconnecting, moving up or to the root, and
 * re-entering the current directory. The default step loads the local directory and the sort and
 * transfer preferences into the activity. The directory steps post an FtpUiRunnable to the UI
 * thread, with a code for the follow-up.
 */
package app.explorer;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import app.debug.DebugLog;
import app.storage.UiThread;
import app.util.AppState;
import app.util.AppState2;
import app.util.TutorialNote;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

public final class RemoteActionRunnable implements Runnable {
    public final int mode;
    public final RemoteExplorerActivityFTP activity;

    public RemoteActionRunnable(RemoteExplorerActivityFTP activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 7:
                activity.logScrollView.fullScroll(View.FOCUS_DOWN);
                break;

            case 6:
                AppState.skipNextAd = false;
                break;

            case 5:
                // Errors while showing the toolbar tutorial are ignored; mode 4 shows its note
                // without such a guard.
                try {

                    View portraitSwipeToolbar = activity.findViewById(R.id.toolbar_second);
                    new TutorialNote(portraitSwipeToolbar, activity, "swipe_toolbar");
                }
                catch (Exception e) {

                }
                break;

            case 4:
                View portraitDownload = activity.findViewById(R.id.menu_download);
                new TutorialNote(portraitDownload, activity, "menu_download");
                break;

            case 3:
                try {
                    activity.ftpClient.disconnect();
                } catch (Exception e) {

                }
                break;

            case 2:
                try {
                    activity.ftpClient.enterLocalPassiveMode();
                    activity.ftpClient.sendCommand("CDUP", null);
                } catch (Exception ex) {

                }
                // The follow-up with code 22 is posted even if passive mode or CDUP failed.
                UiThread.runOnUi(new FtpUiRunnable(22, this));
                break;

            case 1:
                try {
                    // The path is set to root before the server call, so it reads "/" even if the
                    // change fails and follow-up 16 is not posted.
                    activity.currentPath = "/";
                    activity.ftpClient.changeWorkingDirectory(activity.currentPath);
                    activity.ftpClient.printWorkingDirectory();
                    DebugLog.trace();
                    UiThread.runOnUi(new FtpUiRunnable(16, this));
                } catch (Exception e) {

                }
                break;

            case 0:
                try {
                    activity.ftpClient.changeWorkingDirectory(activity.currentPath);
                    UiThread.runOnUi(new FtpUiRunnable(15, this));
                } catch (Exception ex) {
                    // On failure no follow-up is posted; StorageHelper.connect is called instead
                    // and its result is not used.
                    StorageHelper.connect(activity.appContext, activity.ftpType);
                }
                break;

            default:
                boolean chkfolder = activity.settings.getBoolean("save_last_local_dir", true);
                // Fills localDir only when it is unset: first the external storage root, then the
                // saved last_local_dir if save_last_local_dir is on and the value is non-empty.
                // The saved value defaults to the storage root, so a missing key leaves localDir
                // unchanged.
                if (activity.localDir == null) {
                    activity.localDir = Environment.getExternalStorageDirectory().toString();
                    DebugLog.trace();
                    if (chkfolder && !TextUtils.isEmpty(activity.settings.getString("last_local_dir", activity.localDir))) {
                        String localPath = activity.settings.getString("last_local_dir", activity.localDir);
                        activity.localDir = localPath;
                        DebugLog.trace();
                    }
                }
                TextUtils.isEmpty(AppState2.getInstance().pendingPath);
                DebugLog.trace();
                DebugLog.trace();
                DebugLog.trace();

                // resume_transfer goes into selectionMode and overwrite_existing_files into
                // hasUpload, with defaults true and false. Remote sorting defaults to mode 0,
                // ascending, with folders first.
                activity.selectionMode = activity.settings.getBoolean("resume_transfer", true);
                activity.sortMode = activity.settings.getInt("remote_sort_mode", 0);
                activity.sortAscending = activity.settings.getBoolean("remote_sort_ascending", true);
                activity.sortFoldersFirst = activity.settings.getBoolean("remote_sort_folder_first", true);
                activity.hasUpload = activity.settings.getBoolean("overwrite_existing_files", false);
        }
    }
}
