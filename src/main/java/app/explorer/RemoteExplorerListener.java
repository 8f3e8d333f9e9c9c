package app.explorer;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.listeners.ClickListener;
import app.callbacks.ActionListener;
import app.speeddial.MenuItem2;
import app.speeddial.MenuListener;
import app.logging.DebugLog;
import app.util.StorageHelper;

import java.util.ArrayList;

/**
 * One listener for path selection, speed-dial menu and toolbar clicks; mode only affects
 * onPathSelected.
 */
public final class RemoteExplorerListener implements ActionListener, ClickListener, MenuListener {
    public final RemoteExplorerActivityFTP explorer;
    public final int mode;

    public RemoteExplorerListener(RemoteExplorerActivityFTP explorer, int mode) {
        this.mode = mode;
        this.explorer = explorer;
    }

    @Override
    public final void onPathSelected(String path) {
        switch (this.mode) {
            default:
                StorageHelper.reloadView(explorer);
                return;
            case 1:
                // Drops one trailing slash, and a leading slash is added if absent, giving "/a/b/"
                // -> "/a/b", "a" -> "/a".
                if (path.endsWith("/"))
                    path = q41.m(path, 1, 0);
                if (!path.startsWith("/"))
                    path = "/" + path;
                // The previous path is kept in lastError before currentPath is overwritten.
                explorer.lastError = explorer.currentPath;
                explorer.currentPath = path;
                explorer.goHomeRequested = true;
                explorer.pathOverride = path;
                explorer.showRemoteListing("22");
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem2 item) {
        switch (item.id) {
            case R.id.menu_id_new_file: {
                // The selection list is read but unused; each action works independent of current
                // selection.
                ArrayList selected = RemoteExplorerActivityFTP.selectedPositions;
                explorer.showNewFileDialog();
                explorer.speedDial.close();
                break;
            }
            case R.id.menu_id_new_folder: {
                ArrayList selected = RemoteExplorerActivityFTP.selectedPositions;
                explorer.showNewFolderDialog();
                explorer.speedDial.close();
                break;
            }
            case R.id.menu_id_new_favorite: {
                ArrayList selected = RemoteExplorerActivityFTP.selectedPositions;
                // Null favorite argument; the explorer decides what to add.
                explorer.addToFavorites(null);
                explorer.speedDial.close();
                break;
            }
        }
        // Always reports the menu item as handled, including unknown ids.
        return true;
    }

    @Override
    public final void onClick() {
        // Snapshot the path before reloading so the listing is computed for the current directory.
        explorer.calcPath = explorer.currentPath;
        explorer.mainToolbar.setSubtitle(explorer.toolbarTitle);
        DebugLog.flush();
        explorer.loadRemoteList();
    }
}
