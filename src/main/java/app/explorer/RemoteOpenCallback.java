/*
 * Checks a name entered for a new remote entry against the SFTP explorer's current listing.
 * Nothing happens when the server is unreachable. If a listed entry has that name ignoring case,
 * message plus the name is shown instead. Otherwise SftpTask kind 8 is posted with the name.
 */
package app.explorer;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import listeners.ClickListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.storage.UiThread;

public final class RemoteOpenCallback implements ClickListener {
    public final RemoteExplorerActivitySSH activity;
    public final String message;
    public final String detail;
    // The names SftpTask kind 8 reads: the activity, and the remote folder the new folder goes in.
    public final RemoteExplorerActivitySSH ssh;
    public final String name;
    public final String basePath;
    // and the activity under the name DeferredRefresh 27 reads
    public final RemoteExplorerActivitySSH target;

    /**
     * The activity goes into activity, ssh and target, and the second string into detail, name and
     * basePath; the first string is kept only as message.
     */
    public RemoteOpenCallback(RemoteExplorerActivitySSH ssh2, String str, String str2) {
        this.activity = ssh2;
        this.message = str;
        this.detail = str2;
        this.ssh = ssh2;
        this.name = str2;
        this.basePath = str2;
        this.target = ssh2;
    }

    @Override
    public final void onResult(String whichFile) {
        String str = RemoteExplorerActivitySSH.logTag;
        if (!this.activity.isServerReachable()) {
            return;
        }
        try {
            for (int i = 0; i < this.activity.fileAdapter.entries.size(); i++) {
                // Null entries are skipped; for example, entering "Docs" is rejected when "docs"
                // is listed.
                if (this.activity.fileAdapter.entries.get(i) != null && ((ChannelSftp.LsEntry) this.activity.fileAdapter.entries.get(i)).getFilename().equalsIgnoreCase(whichFile)) {
                    String str2 = this.message + " " + ((ChannelSftp.LsEntry) this.activity.fileAdapter.entries.get(i)).getFilename();
                    RemoteExplorerActivitySSH ssh2 = this.activity;
                    ssh2.showMessage(str2);
                    return;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        UiThread.post(new SftpTask(this, 8, whichFile));
    }

}
