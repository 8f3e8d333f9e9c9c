/*
 * Copies stored preferences onto ActivitySettings fields, checks for the two known-hosts files,
 * then posts FileTask kind 29 to the UI thread with this task and both files. Each switch is held
 * under two field names that refer to the same object. Preference values also land in two groups
 * of activity fields, the second repeating reads of the first. Field names and keys do not line up
 * one to one, so go by the key string when changing what a setting reads.
 */
package app.explorer;

import android.widget.EditText;
import android.widget.Switch;

import com.google.android.gms.internal.ads.q41;

import app.tasks4.FileTask;
import app.storage.UiThread;
import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.ActivitySettings;

import java.io.File;

/**
 * Loads settings from SharedPreferences into the settings activity.
 */
public final class SettingsLoadTask implements Runnable {
    public final ActivitySettings settings;
    /**
     * Kept for FileTask; run itself does not read it.
     */
    public final EditText timeoutField;
    public final Switch thumbsSwitch;
    public final Switch logWindowSwitch;
    public final Switch lastDirSwitch;
    public final Switch menuSwitch;
    public final Switch toolbarSwitch;
    public final Switch shortNamesSwitch;
    public final Switch fabSwitch;
    public final Switch overwriteSwitch;
    public final Switch resumeSwitch;
    public final Switch hiddenLocalSwitch;
    public final Switch hiddenRemoteSwitch;
    public final Switch landscapeSwitch;
    public final Switch fingerprintSwitch;
    // The screen and its switches under the names FileTask (kind 29) uses; the key each switch
    // writes is beside it.
    public final ActivitySettings activity;
    public final Switch showHiddenFilesSwitch;      // show_hidden_files_local
    public final Switch confirmDeleteSwitch;        // show_fab
    public final Switch keepScreenOnSwitch;         // show_log_window_by_default
    public final Switch passiveModeSwitch;          // show_hidden_files_remote
    public final Switch thumbnailsSwitch;           // show_thumbs
    public final Switch foldersFirstSwitch;         // short_filenames
    public final Switch rememberPathSwitch;         // save_last_local_dir
    public final Switch autoReconnectSwitch;        // resume_transfer
    public final Switch wifiOnlySwitch;             // menu_on_items
    public final Switch backgroundTransfersSwitch;  // windows_each_other_in_landscape
    public final Switch fingerprintLoginSwitch;     // first_time_fingerprint_check
    public final Switch darkThemeSwitch;            // advanced_server_toolbar

    /**
     * Argument order differs from field order: landscapeSwitch comes before hiddenRemoteSwitch,
     * and timeoutField is last. Callers must follow this signature, not the field list.
     */
    public SettingsLoadTask(ActivitySettings settings, Switch thumbsSwitch, Switch logWindowSwitch,
                             Switch lastDirSwitch, Switch menuSwitch, Switch toolbarSwitch,
                             Switch shortNamesSwitch, Switch fabSwitch, Switch overwriteSwitch,
                             Switch resumeSwitch, Switch hiddenLocalSwitch, Switch landscapeSwitch,
                             Switch hiddenRemoteSwitch, Switch fingerprintSwitch, EditText timeoutField) {
        this.settings = settings;
        this.thumbsSwitch = thumbsSwitch;
        this.logWindowSwitch = logWindowSwitch;
        this.lastDirSwitch = lastDirSwitch;
        this.menuSwitch = menuSwitch;
        this.toolbarSwitch = toolbarSwitch;
        this.shortNamesSwitch = shortNamesSwitch;
        this.fabSwitch = fabSwitch;
        this.overwriteSwitch = overwriteSwitch;
        this.resumeSwitch = resumeSwitch;
        this.hiddenLocalSwitch = hiddenLocalSwitch;
        this.hiddenRemoteSwitch = hiddenRemoteSwitch;
        this.landscapeSwitch = landscapeSwitch;
        this.fingerprintSwitch = fingerprintSwitch;
        this.timeoutField = timeoutField;
        // Each field from here on is the same reference as one set above, so both names see the
        // same switch state.
        this.activity = settings;
        this.showHiddenFilesSwitch = hiddenLocalSwitch;
        this.confirmDeleteSwitch = fabSwitch;
        this.keepScreenOnSwitch = logWindowSwitch;
        this.passiveModeSwitch = hiddenRemoteSwitch;
        this.thumbnailsSwitch = thumbsSwitch;
        this.foldersFirstSwitch = shortNamesSwitch;
        this.rememberPathSwitch = lastDirSwitch;
        this.autoReconnectSwitch = resumeSwitch;
        this.wifiOnlySwitch = menuSwitch;
        this.backgroundTransfersSwitch = landscapeSwitch;
        this.fingerprintLoginSwitch = fingerprintSwitch;
        this.darkThemeSwitch = toolbarSwitch;
    }

    @Override
    public final void run() {
        ActivitySettings settings = this.settings;
        // Each read falls back to the default shown when the key was never written. For example, a
        // fresh install gives shortFilenames true and importPending false.
        settings.shortFilenames = settings.prefs.getBoolean("first_time_fingerprint_check", true);
        settings.exportPending = settings.prefs.getBoolean("show_fab", true);
        // importPending and overwriteExisting both read overwrite_existing_files, so they always
        // start equal.
        settings.importPending = settings.prefs.getBoolean("overwrite_existing_files", false);
        settings.showFabByDefault = settings.prefs.getBoolean("resume_transfer", true);
        settings.overwriteExisting = settings.prefs.getBoolean("overwrite_existing_files", false);
        settings.resumeTransfer = settings.prefs.getBoolean("show_log_window_by_default", false);
        settings.useLastLocalDir = settings.prefs.getBoolean("show_hidden_files_local", false);
        settings.showLogWindow = settings.prefs.getBoolean("show_hidden_files_remote", false);
        settings.showMenuOnItems = settings.prefs.getBoolean("show_thumbs", true);
        // Without side-by-side support the stored value is ignored and the field is forced to
        // false.
        if (AppState2.getInstance().supportsSideBySide) {
            settings.showHiddenLocal = settings.prefs.getBoolean("windows_each_other_in_landscape", true);
        } else {
            settings.showHiddenLocal = false;
        }
        settings.showHiddenRemote = settings.prefs.getBoolean("short_filenames", true);
        settings.keepWindowsOnLayoutChange = settings.prefs.getBoolean("menu_on_items", true);

        boolean advancedToolbar;

        // All four combinations of the two flags read advanced_server_toolbar with default true,
        // so the result does not depend on the flags.
        if (AppState2.getInstance().serverToolbarFlag && !AppState2.getInstance().supportsSideBySide) {
            advancedToolbar = settings.prefs.getBoolean("advanced_server_toolbar", true);
        } else if (!AppState2.getInstance().serverToolbarFlag && AppState2.getInstance().supportsSideBySide) {
            advancedToolbar = settings.prefs.getBoolean("advanced_server_toolbar", true);
        } else if (AppState2.getInstance().serverToolbarFlag && AppState2.getInstance().supportsSideBySide) {
            advancedToolbar = settings.prefs.getBoolean("advanced_server_toolbar", true);
        } else {
            advancedToolbar = settings.prefs.getBoolean("advanced_server_toolbar", true);
        }
        settings.showThumbs = advancedToolbar;
        // nightMode holds the connection timeout, 20000 when unset, and is copied to
        // connectionTimeout below.
        settings.nightMode = settings.prefs.getInt("connection_timeout", 20000);

        String dataDir = StorageHelper.ensureTrailingSlash(settings.getApplicationContext().getApplicationInfo().dataDir);
        File knownHostsFile = new File(q41.n(dataDir, "known_hosts"));
        File knownHostsFtpsFile = new File(q41.n(dataDir, "known_hosts_ftps"));

        // This task only ever sets checkHostKey to true. When neither file exists, its earlier
        // value stays.
        if (knownHostsFile.exists() || knownHostsFtpsFile.exists()) {
            settings.checkHostKey = true;
        }

        // The values FileTask puts on the switches, under its names (see ActivitySettings).
        settings.hasSavedFingerprints = settings.checkHostKey;
        // These repeat earlier reads with the same keys and defaults. For example, confirmDelete
        // matches exportPending, since both read show_fab with default true.
        settings.showHiddenFiles = settings.prefs.getBoolean("show_hidden_files_local", false);
        settings.confirmDelete = settings.prefs.getBoolean("show_fab", true);
        settings.keepScreenOn = settings.prefs.getBoolean("show_log_window_by_default", false);
        settings.passiveMode = settings.prefs.getBoolean("show_hidden_files_remote", false);
        settings.showThumbnails = settings.prefs.getBoolean("show_thumbs", true);
        settings.foldersFirst = settings.prefs.getBoolean("short_filenames", true);
        settings.rememberLastPath = settings.prefs.getBoolean("save_last_local_dir", true);
        settings.autoReconnect = settings.prefs.getBoolean("resume_transfer", true);
        settings.wifiOnly = settings.prefs.getBoolean("menu_on_items", true);
        // windows_each_other_in_landscape, as read above: only where side by side is supported
        settings.backgroundTransfers = settings.showHiddenLocal;
        settings.fingerprintLogin = settings.prefs.getBoolean("first_time_fingerprint_check", true);
        settings.darkTheme = settings.prefs.getBoolean("advanced_server_toolbar", true);
        settings.connectionTimeout = settings.nightMode;

        // Posted last, after every field is set, so FileTask sees the loaded values and both
        // known-hosts files.
        UiThread.post(new FileTask(this, knownHostsFile, knownHostsFtpsFile, 29));
    }
}
