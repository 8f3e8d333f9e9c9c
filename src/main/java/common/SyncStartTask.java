package common;

import android.content.Context;

/**
 * Remembers the host and folders of a sync that is being started, so the sync settings screen
 * shows them again next time.
 */
public final class SyncStartTask implements Runnable {
    public final Context context;
    public final int hostId;
    public final String localPath;
    public final String remotePath;

    public SyncStartTask(Context context, int hostId, String localPath, String remotePath) {
        this.context = context;
        this.hostId = hostId;
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    @Override
    public final void run() {
        this.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("sync_saved_host_id", this.hostId)
                .putString("sync_saved_local_dir", this.localPath)
                .putString("sync_saved_remote_dir", this.remotePath)
                .apply();
    }
}
