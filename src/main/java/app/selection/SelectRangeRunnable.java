package app.selection;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;

import org.apache.commons.net.ftp.FTPFile;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Properties;
import java.util.Timer;

import app.actions.Callback;
import app.adapters.FileListAdapter;
import app.adapters.LocalFileAdapter;
import app.explorer.DeferredRefresh;
import app.explorer.DelayedTask;
import app.explorer.DialogActionListener;
import app.explorer.ExplorerHelper;
import app.explorer.ImportFileTask;
import app.explorer.LocalExplorerCallbacks;
import app.explorer.LocalFileMenuHandler;
import app.explorer.RemoteEntryHolder;
import app.explorer.RemoteExplorerHolder;
import app.explorer.RemoteExplorerListener2;
import app.explorer.SubtitleUpdater;
import app.ftp2.ConnectTimer;
import app.ssh.connect.ConnectionManager;
import app.storage.UiThread;
import app.ui.clicks.FavoritesItemClickListener;
import app.util.PeriodicTickTask;
import app.util.StorageHelper;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityImportFile;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import events.ConnectionEvent;
import events.ErrorEvent;

/**
 * The step that follows a tap on a list row (or another short job), run in the background or on
 * the UI thread as its caller posts it; mode picks the step and the type of activity (the object
 * that posted it). position is the tapped row or, for 11 and 12, a number.
 * 0 tests an SFTP login with password (timed out by ConnectTimer), 7 and 8 open or select a row
 * of the import and offline lists, 9 and 10 list the folder picked in the local explorer and in
 * the local pane, 11 sets the permissions of a remote entry to position, 12 starts the keep-alive
 * of an SFTP session every position seconds, 17 opens a folder of the FTP listing, 18 runs a row's
 * popup menu item of a local list.
 */
public final class SelectRangeRunnable implements Runnable, PopupMenu.OnMenuItemClickListener {
    public final Object activity;
    public final int position;
    public final int mode;
    /** Milliseconds the SFTP login of mode 0 has been running, counted by ConnectTimer. */
    public int elapsed;

    public SelectRangeRunnable(Object activity, int position, int mode) {
        this.activity = activity;
        this.position = position;
        this.mode = mode;
    }

    public SelectRangeRunnable(Object activity, int mode) {
        this(activity, 0, mode);
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                testPasswordLogin();
                break;
            case 7: {
                ActivityImportFile importer = (ActivityImportFile) ((Callback) activity).target;
                File file = (File) importer.adapter.files.get(position);
                if (file.isDirectory() || "..".equals(file.getName())) {
                    importer.pendingPath = StorageHelper.ensureTrailingSlash(importer.currentPath) + file.getName();
                    UiThread.post(new ImportFileTask(this, 1));
                } else {
                    UiThread.post(new ImportFileTask(this, 0));
                }
                break;
            }
            case 8: {
                ActivityOfflineExplorer explorer = ((DialogActionListener) activity).owner;
                File file = (File) explorer.fileAdapter.files.get(position);
                boolean up = "..".equals(file.getName());
                if (explorer.selectedItems.size() > 0 && !up) {
                    Integer index = position;
                    if (explorer.selectedItems.contains(index)) {
                        explorer.selectedItems.remove(index);
                    } else {
                        explorer.selectedItems.add(index);
                    }
                    explorer.fileAdapter.selectedPositions = explorer.selectedItems;
                    UiThread.post(new SubtitleUpdater(this, 1));
                    UiThread.post(new SubtitleUpdater(this, 0));
                } else if (up) {
                    // ".." goes to the parent as the back key does: MessageTask takes the folder being left
                    explorer.pendingPath = explorer.currentPath;
                    UiThread.post(explorer::onBackPressed);
                } else if (file.isDirectory()) {
                    explorer.pendingPath = StorageHelper.ensureTrailingSlash(explorer.currentPath) + file.getName();
                    UiThread.post(new SubtitleUpdater(this, 2));
                    UiThread.post(new SubtitleUpdater(this, 3));
                } else {
                    UiThread.post(() -> explorer.openFile(file));
                }
                break;
            }
            case 9: {
                LocalExplorerActivity explorer = ((LocalExplorerCallbacks) activity).activity;
                explorer.loadPath(explorer.pendingPath);
                break;
            }
            case 10: {
                // The folder to list was stored in emptyText by the tap.
                RemoteExplorerHolder pane = (RemoteExplorerHolder) ((FavoritesItemClickListener) activity).target;
                RemoteExplorerHolder.currentDir = pane.emptyText;
                UiThread.post(new DelayedTask(9, this));
                break;
            }
            case 11: {
                RemoteEntryHolder holder = (RemoteEntryHolder) activity;
                try {
                    ChannelSftp sftp = (ChannelSftp) holder.owner.session.openChannel("sftp");
                    sftp.connect();
                    sftp.chmod(position, StorageHelper.ensureTrailingSlash(holder.owner.currentRemotePath) + holder.path);
                    sftp.disconnect();
                } catch (Exception e) {
                    holder.owner.showMessage(e.getMessage());
                }
                UiThread.post(new DeferredRefresh(18, this));
                break;
            }
            case 12: {
                if (position > 0) {
                    RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) activity;
                    ssh.keepAliveTimer.scheduleAtFixedRate(new PeriodicTickTask(4, this), position * 1000L, position * 1000L);
                }
                break;
            }
            case 17: {
                RemoteExplorerActivityFTP ftp = ((RemoteExplorerListener2) activity).activity;
                String name = ((FTPFile) ftp.fileAdapter.getItems().get(position)).getName();
                // ".." goes to the parent, as onBackPressed does
                ftp.calcPath = "..".equals(name) ? new File(ftp.currentPath).getParent() : StorageHelper.ensureTrailingSlash(ftp.currentPath) + name;
                ftp.loadRemoteList();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (activity instanceof FileListAdapter) {
            return onLocalPaneMenuItemClick((FileListAdapter) activity, item);
        }
        LocalFileAdapter adapter = (LocalFileAdapter) activity;
        File file = adapter.getFileAt(position);
        String action = adapter.context.getResources().getResourceEntryName(item.getItemId());
        if (adapter.context instanceof LocalExplorerActivity) {
            new LocalFileMenuHandler((LocalExplorerActivity) adapter.context).onMenuItemSelected(file, action);
        } else if (adapter.context instanceof ActivityOfflineExplorer) {
            ExplorerHelper helper = ActivityOfflineExplorer.explorerHelper;
            helper.handleMenuAction(file, action);
        }
        return true;
    }

    /**
     * A row of the local pane of the FTP or SFTP explorer: the explorer in front runs the item.
     */
    private boolean onLocalPaneMenuItemClick(FileListAdapter adapter, MenuItem item) {
        File file = adapter.getFile(position);
        String action = adapter.context.getResources().getResourceEntryName(item.getItemId());
        Object current = App.getInstance().currentActivity;
        if (current instanceof RemoteExplorerActivityFTP) {
            RemoteExplorerActivityFTP.fileOps.onFileMenuAction(file, action);
        } else if (current instanceof RemoteExplorerActivitySSH) {
            RemoteExplorerActivitySSH.connectionHelper.handleFileAction(file, action);
        }
        return true;
    }

    /**
     * Mode 0: logs in with the password of the connection manager's host and posts the outcome as
     * a ConnectionEvent; ConnectTimer ends the attempt after the manager's timeout.
     */
    private void testPasswordLogin() {
        ConnectionManager manager = (ConnectionManager) activity;
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new ConnectTimer(this, timer), 1000L, 1000L);
        try {
            JSch.setLogger(manager.logger);
            JSch jsch = new JSch();
            jsch.setKnownHosts(manager.context.getApplicationInfo().dataDir + "/known_hosts");
            manager.session = jsch.getSession(manager.info.user, manager.info.host, manager.info.port);
            Properties properties = new Properties();
            properties.setProperty("StrictHostKeyChecking", "yes");
            properties.setProperty("PreferredAuthentications", "password");
            manager.session.setConfig(properties);
            manager.session.setPassword(manager.info.password);
            manager.session.setTimeout(manager.timeout);
            manager.session.connect();
            ErrorEvent connected = new ErrorEvent();
            connected.message = manager.context.getResources().getString(R.string.connected);
            EventBus.getDefault().post(new ConnectionEvent(true, connected));
            manager.session.disconnect();
        } catch (Exception e) {
            ErrorEvent failure = new ErrorEvent();
            failure.message = e.getCause() != null ? e.getCause().toString().replace("java.net.", "")
                    : String.valueOf(e.getMessage()).replace("com.jcraft.jsch.JSchException: ", "");
            EventBus.getDefault().post(new ConnectionEvent(false, failure));
        } finally {
            timer.cancel();
        }
    }
}
