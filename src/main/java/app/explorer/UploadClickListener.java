/*
 * Handles clicks in the SSH remote explorer, with action deciding how the shared target is used.
 * Action 0 treats the target as a list of local Files and prepares an upload. It sets up a
 * progress dialog with transfer stats and refuses a Windows root target when showNote is set.
 * Otherwise it stores an SftpUploadTask on the activity, hides the layout and queues a
 * DeferredRefresh. Any other action treats the target as an EditText: the first click shows it and
 * relabels the button "send", and later clicks pass its text to StatusBarTinter.scheduleFetch.
 */
package app.explorer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.crashreport.StatusBarTinter;
import app.progress.ProgressDialog2;
import app.storage.TransferStats;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.SftpUploadTask;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.io.File;
import java.util.ArrayList;

public final class UploadClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;
    public final RemoteExplorerActivitySSH remoteExplorerActivitySSH;
    public final View remoteExplorerView;
    /** The same target, under the name DeferredRefresh reads: the file list of action 0. */
    public final Object payload;

    public UploadClickListener(RemoteExplorerActivitySSH remoteExplorerActivitySSH, Object target, View view, int action) {
        this.action = action;
        this.remoteExplorerActivitySSH = remoteExplorerActivitySSH;
        this.activity = target;
        this.payload = target;
        this.remoteExplorerView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        View view2 = this.remoteExplorerView;
        RemoteExplorerActivitySSH remoteExplorerActivitySSH = this.remoteExplorerActivitySSH;
        switch (action) {
            case 0:
                ((File) ((ArrayList) this.activity).get(0)).getParent();
                remoteExplorerActivitySSH.progressDialog = new ProgressDialog2(remoteExplorerActivitySSH.activity);
                remoteExplorerActivitySSH.progressDialog.speedTracker = new TransferStats();
                remoteExplorerActivitySSH.progressDialog.setIndeterminate(false);
                remoteExplorerActivitySSH.progressDialog.setProgressStyle(1);
                // The Windows-root check applies only while showNote is set. In that case a log
                // message replaces the upload.
                if (AppState2.getInstance().showNote && StorageHelper.hasWindowsDrive(remoteExplorerActivitySSH.fileAdapter.directoryPath)) {
                    remoteExplorerActivitySSH.logMessage("Cannot upload to Windows root directory!");
                } else {
                    // The upload task is built and stored on the activity but not started here.
                    // The DeferredRefresh queued below receives this listener, whose payload holds
                    // the same file list.
                    remoteExplorerActivitySSH.navigationState = new SftpUploadTask(remoteExplorerActivitySSH.activity, remoteExplorerActivitySSH.session, (ArrayList) this.activity, remoteExplorerActivitySSH.progressDialog, remoteExplorerActivitySSH.currentRemotePath, RemoteExplorerHolder.currentDir, remoteExplorerActivitySSH.transferOption, false, remoteExplorerActivitySSH.uploadOption);
                    ((LinearLayout) view2).setVisibility(8);
                    UiThread.runInBackground(new DeferredRefresh(16, this));
                    return;
                }
                return;
            default:
                EditText editText = (EditText) this.activity;
                // 8 is View.GONE. A hidden field is revealed on the first click, and only a
                // visible field has its text sent.
                if (editText.getVisibility() != 8) {
                    new StatusBarTinter(remoteExplorerActivitySSH.getApplicationContext(), editText.getText().toString()).scheduleFetch();
                    return;
                } else {
                    editText.setVisibility(View.VISIBLE);
                    ((Button) view2).setText("send");
                    return;
                }
        }
    }
}
