/*
 * Acts as the swipe-to-refresh, path-result and speed-dial action listener for the FTP remote
 * explorer. In mode 1 a result is treated as a path to navigate to, while any other mode just
 * reloads the remote listing. A refresh syncs calcPath and the toolbar subtitle before reloading.
 */
package app.explorer;

import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import listeners.ClickListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import app.debug.DebugLog;
import app.util.StorageHelper;

import java.util.ArrayList;

/**
 * One listener for path selection, speed-dial menu and toolbar clicks; mode only affects
 * onResult.
 */
public final class RemoteExplorerListener implements SwipeRefreshLayout.OnRefreshListener, ClickListener, SpeedDialView.OnActionSelectedListener {
    public final RemoteExplorerActivityFTP explorer;
    public final int mode;

    public RemoteExplorerListener(RemoteExplorerActivityFTP explorer, int mode) {
        this.mode = mode;
        this.explorer = explorer;
    }

    @Override
    public final void onResult(String path) {
        switch (this.mode) {
            default:
                explorer.loadRemoteList();
                return;
            case 1:
                // A trailing slash is passed through q41.m, and a leading slash is added when
                // missing, so "pub" becomes "/pub".
                if (path.endsWith("/"))
                    path = q41.m(path, 1, 0);
                if (!path.startsWith("/"))
                    path = "/" + path;
                // The previous currentPath is kept in lastError before being overwritten with the
                // new path.
                explorer.lastError = explorer.currentPath;
                explorer.currentPath = path;
                explorer.goHomeRequested = true;
                explorer.pathOverride = path;
                // The path is also stored in pathOverride with goHomeRequested set, before the
                // listing is requested.
                explorer.showRemoteListing("22");
        }
    }

    @Override
    public final boolean onActionSelected(SpeedDialActionItem item) {
        switch (item.getId()) {
            case R.id.menu_id_new_file: {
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
                explorer.addToFavorites(null);
                explorer.speedDial.close();
                break;
            }
        }
        // Returns true for every id, unknown ones included. Each matched case closes the speed
        // dial itself.
        return true;
    }

    @Override
    public final void onRefresh() {
        // calcPath is reset to the current path so the reload works from where the user is.
        explorer.calcPath = explorer.currentPath;
        explorer.mainToolbar.setSubtitle(explorer.toolbarTitle);
        // Pending debug output is flushed before the reload starts.
        DebugLog.flush();
        explorer.loadRemoteList();
    }
}
