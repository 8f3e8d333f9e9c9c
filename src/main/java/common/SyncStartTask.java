/*
 * Captures the sync settings screen's current values when constructed and writes them to the
 * settings preferences when run, so what is saved is the state at construction even if the screen
 * changes before run executes. The same file holds the other app settings.
 */
package common;

import android.content.Context;

import de.melrario.powerftp.activities.ActivitySyncSettings;

/**
 * Remembers the choices of a sync that is being started (host, folders, interval in seconds and
 * the check boxes of the sync settings screen), so the screen shows them again next time and the
 * sync reads its Wi-Fi and delete choices.
 */
public final class SyncStartTask implements Runnable {
    public final Context context;
    public final int hostId;
    public final String localPath;
    public final String remotePath;
    public final int interval;
    public final boolean onlyWifi;
    public final boolean overwrite;
    public final boolean deleteUploaded;

    public SyncStartTask(ActivitySyncSettings screen, int hostId, String localPath, String remotePath) {
        this.context = screen;
        this.hostId = hostId;
        this.localPath = localPath;
        this.remotePath = remotePath;
        // Read once here; run writes these copies, not the live check boxes.
        this.interval = screen.getIntervalSeconds();
        this.onlyWifi = screen.onlyWifiCheck.isChecked();
        this.overwrite = screen.overwriteCheck.isChecked();
        this.deleteUploaded = screen.deleteUploadedCheck.isChecked();
    }

    @Override
    public final void run() {
        // One editor and one apply for all seven keys, so they land together; apply updates the
        // in-memory preferences at once and writes to disk in the background.
        this.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("sync_saved_host_id", this.hostId)
                .putString("sync_saved_local_dir", this.localPath)
                .putString("sync_saved_remote_dir", this.remotePath)
                .putInt("sync_saved_interval", this.interval)
                .putBoolean("sync_saved_only_is_wifi", this.onlyWifi)
                .putBoolean("sync_overwrite_files", this.overwrite)
                .putBoolean("sync_delete_uploaded_files", this.deleteUploaded)
                .apply();
    }
}
