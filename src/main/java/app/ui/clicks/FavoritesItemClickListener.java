/*
 * Handles list-item taps for several screens through one AdapterView listener, choosing the
 * behaviour from the integer kind set at construction and casting the stored target to the
 * matching type. Kinds 2 and 3 work out a folder path and queue a background task. Kinds 4 and 5
 * either extend or toggle a multi-selection around an anchor position, or open the tapped
 * favorite. Kind 6 loads the tapped host into a share screen and connects or asks for a password.
 * Any other kind drives the remote explorer, whose adapter and current directory are static.
 */
package app.ui.clicks;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.AdapterView;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import de.melrario.powerftp.activities.ActivityFavorites;
import de.melrario.powerftp.activities.ActivityFavoritesFromOnline;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;
import de.melrario.powerftp.activities.ActivityShare;
import de.melrario.powerftp.room.AppDatabase;

import app.explorer.RemoteExplorerHolder;
import app.debug.DebugLog;
import models.FavoriteEntity;
import models.ServerModel;

public final class FavoritesItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Object the click acts on. Its runtime type must match kind, because onItemClick casts it
     * without checking and a mismatch throws ClassCastException.
     */
    public final Object target;
    /**
     * Selects the branch in onItemClick. Values 2 to 5 come from the typed constructors below and
     * 7 from the explorer constructor. Value 6 is reachable only through the general constructor,
     * and any value outside 2 to 6 falls to the explorer branch.
     */
    public int kind;

    /**
     * General form used by every other constructor. The caller must keep kind and target
     * consistent; kind 6, for example, needs an ActivityShare.
     */
    public FavoritesItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public FavoritesItemClickListener(ActivityChooseLocalFolder a) {
        this(2, a);
    }

    public FavoritesItemClickListener(ActivityChooseLocalFolderSync a) {
        this(3, a);
    }

    public FavoritesItemClickListener(ActivityFavorites a) {
        this(4, a);
    }

    public FavoritesItemClickListener(ActivityFavoritesFromOnline a) {
        this(5, a);
    }

    public FavoritesItemClickListener(RemoteExplorerHolder r) {
        this(7, r);
    }

    /**
     * Dispatches on kind. position indexes the target's adapter list, and id is not used.
     */
    @Override
    public final void onItemClick(android.widget.AdapterView adapterView, android.view.View view, int position, long id) {
        switch (this.kind) {
            case 2: {
                ActivityChooseLocalFolder activity = (ActivityChooseLocalFolder) this.target;
                if (activity.fileAdapter != null) {
                    // With storage roots shown, a directory tap computes previousPath and queues
                    // the navigate task with mode 0. Otherwise only directories, or entries for
                    // which q41.y matches "..", are followed with mode 1, and any other tap does
                    // nothing.
                    if (activity.showStorageRoots && activity.fileAdapter.files.get(position).isDirectory()) {
                        if (com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                            // Going up one level
                            for (int i = 0; i < activity.storageRoots.size(); i++) {
                                // After the loop, previousPath is externalStorageDir when
                                // currentPath equals any root, because a match overwrites what
                                // earlier non-matching passes wrote and then stops the loop.
                                // Example: roots [A, B] with currentPath B sets the joined value
                                // on i=0, then externalStorageDir on i=1. With no roots,
                                // previousPath keeps its old value.
                                if (activity.currentPath.equals(activity.storageRoots.get(i).getAbsolutePath())) {
                                    activity.previousPath = activity.externalStorageDir;
                                    break;
                                } else {
                                    // The builder holds currentPath followed by File.separator.
                                    // q41.l is given the tapped file and this builder, and its
                                    // result becomes previousPath.
                                    StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                    activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                    // Both the activity's selectedIndex and the adapter's
                                    // selectedPosition are reset to -1, so no stale highlight
                                    // carries into the new listing.
                                    activity.selectedIndex = -1;
                                    activity.fileAdapter.selectedPosition = -1;
                                }
                            }
                        } else {
                            StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                            activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                            activity.fileAdapter.files.get(position).getName();
                        }
                        // The task gets this listener, the tapped position and mode 0, and is
                        // queued through UiThread.runInBackground.
                        app.storage.UiThread.runInBackground(new app.explorer.LocalFolderNavigateTask(this, position, 0));
                    } else {
                        if (activity.fileAdapter.files.get(position).isDirectory() || com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                            android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity, 0);
                            dialog.setIndeterminate(true);
                            dialog.setTitle(R.string.retrieve_remote_files);
                            dialog.setProgressStyle(0);
                            if (com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                                StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                activity.selectedIndex = -1;
                                activity.fileAdapter.selectedPosition = -1;
                            } else {
                                StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                activity.fileAdapter.files.get(position).getName();
                            }
                            // Same task class as the storage-roots branch, queued with mode 1.
                            app.storage.UiThread.runInBackground(new app.explorer.LocalFolderNavigateTask(this, position, 1));
                        }
                    }
                }
                break;
            }
            case 3: {
                // Mirrors kind 2 line for line on ActivityChooseLocalFolderSync, except that it
                // hands off to FolderPickerTask. Keep the two branches in step when changing
                // either one's path logic.
                ActivityChooseLocalFolderSync activity = (ActivityChooseLocalFolderSync) this.target;
                if (activity.fileAdapter != null) {
                    if (activity.showStorageRoots && activity.fileAdapter.files.get(position).isDirectory()) {
                        if (com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                            for (int i = 0; i < activity.storageRoots.size(); i++) {
                                if (activity.currentPath.equals(activity.storageRoots.get(i).getAbsolutePath())) {
                                    activity.previousPath = activity.externalStorageDir;
                                    break;
                                } else {
                                    StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                    activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                    activity.selectedIndex = -1;
                                    activity.fileAdapter.selectedPosition = -1;
                                }
                            }
                        } else {
                            StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                            activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                            activity.fileAdapter.files.get(position).getName();
                        }
                        app.storage.UiThread.runInBackground(new app.explorer.FolderPickerTask(this, position, 0));
                    } else {
                        if (activity.fileAdapter.files.get(position).isDirectory() || com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                            android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity, 0);
                            dialog.setIndeterminate(true);
                            dialog.setTitle(R.string.retrieve_remote_files);
                            dialog.setProgressStyle(0);
                            if (com.google.android.gms.internal.ads.q41.y(activity.fileAdapter.files.get(position), "..")) {
                                StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                activity.selectedIndex = -1;
                                activity.fileAdapter.selectedPosition = -1;
                            } else {
                                StringBuilder sb = new StringBuilder().append(activity.currentPath).append(java.io.File.separator);
                                activity.previousPath = com.google.android.gms.internal.ads.q41.l(activity.fileAdapter.files.get(position), sb);
                                activity.fileAdapter.files.get(position).getName();
                            }
                            app.storage.UiThread.runInBackground(new app.explorer.FolderPickerTask(this, position, 1));
                        }
                    }
                }
                break;
            }
            case 4: {
                ActivityFavorites activity = (ActivityFavorites) this.target;
                if (activity.adapter != null) {
                    // userName in the shared AppState2 is cleared on every tap so a username from
                    // a previously opened favorite is not left behind. It is set again below only
                    // when the chosen server has a non-empty one.
                    app.util.AppState2.getInstance().userName = "";

                    // A non-empty selection puts the list in multi-select mode, so the tap edits
                    // the selection instead of opening a favorite. pendingDeleteCount acts as the
                    // anchor: it holds the position of the previous tap in this mode.
                    if (activity.selectedIds.size() > 0) {
                        int fromPos;
                        int i;
                        Integer tappedId = new Integer(position);
                        // Tapping an unselected row after the anchor selects every row from
                        // anchor+1 up to the tap. Tapping an already selected row after the anchor
                        // deselects only that row. Example: anchor 2, tap 5 adds 3, 4 and 5.
                        if (tappedId.intValue() > activity.pendingDeleteCount) {
                            if (!activity.selectedIds.contains(tappedId)) {
                                DebugLog.log();
                                i = activity.pendingDeleteCount;
                                fromPos = position;
                                // i starts at the anchor and is incremented before each add, so
                                // the anchor itself is never added by this loop. Rows already in
                                // the set are skipped, so the set gets no duplicates.
                                while (true) {
                                    if (i < fromPos) {
                                    } else {
                                        break;
                                    }
                                    i++;
                                    DebugLog.log();
                                    if (!activity.selectedIds.contains(i)) {
                                        DebugLog.log();
                                        activity.selectedIds.add(i);
                                    }
                                }
                            } else {
                                DebugLog.log();
                                activity.selectedIds.remove(tappedId);
                            }
                        } else if (tappedId.intValue() < activity.pendingDeleteCount) {
                            if (!activity.selectedIds.contains(tappedId)) {
                                DebugLog.log();
                                for (i = activity.pendingDeleteCount; i > position; i--) {
                                    fromPos = i - 1;
                                    DebugLog.log();
                                    if (!activity.selectedIds.contains(fromPos)) {
                                        activity.selectedIds.add(fromPos);
                                    }
                                }
                            } else {
                                DebugLog.log();
                                activity.selectedIds.remove(tappedId);
                            }
                        } else if (activity.selectedIds.contains(tappedId)) {
                            DebugLog.log();
                            activity.selectedIds.remove(tappedId);
                        } else if (!activity.selectedIds.contains(tappedId)) {
                            DebugLog.log();
                            activity.selectedIds.add(tappedId);
                        }

                        // The toolbar subtitle and the delete menu item follow the selection size.
                        // While any row remains selected, delete is enabled and the subtitle shows
                        // the title plus a count such as "3 selected". Once the last row is
                        // removed, delete is disabled and the plain title is shown.
                        if (activity.selectedIds.size() > 0) {
                            android.graphics.drawable.Drawable deleteIcon = app.util.StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_delete_forever_24px);
                            activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title) + " " + activity.selectedIds.size() + " selected");
                            activity.menu.findItem(R.id.menu_favorites_delete).setEnabled(true);
                            activity.menu.findItem(R.id.menu_favorites_delete).setIcon(deleteIcon);
                        } else {
                            android.graphics.drawable.Drawable disabledIcon = app.util.StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_delete_disabled_24px);
                            activity.menu.findItem(R.id.menu_favorites_delete).setEnabled(false);
                            activity.menu.findItem(R.id.menu_favorites_delete).setIcon(disabledIcon);
                            activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title));
                        }
                        // The tapped position becomes the next anchor, and the adapter redraws so
                        // each row shows its new checked state.
                        activity.pendingDeleteCount = position;
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title));
                        // Opens the tapped favorite. Type 0 starts ActivityOfflineExplorer with
                        // the favorite's path under the "localpath" extra, and the method returns
                        // after finishing this screen.
                        FavoriteEntity fav = activity.adapter.getFavorite(position);

                        if (fav.type == 0) {
                            Intent intent = new Intent(activity.appContext, ActivityOfflineExplorer.class);
                            intent.putExtra("localpath", fav.path);
                            activity.startActivity(intent);
                            // If finish throws, the exception is swallowed and control falls
                            // through to the server lookup below.
                            try {
                                ((ActivityFavorites) this.target).finish();
                                return;
                            } catch (Exception ignored) {}
                        }
                        kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());

                        final int serverRefId = fav.serverId;
                        DebugLog.log();
                        // The server row for the favorite is read from the Room database by
                        // serverId. A row must exist, since its password and username are read
                        // right after.
                        final ServerModel model = AppDatabase.getDatabase().serverDao().getHostById(serverRefId);
                        // The favorite is kept in the AppState2 singleton, so it remains reachable
                        // after this activity finishes.
                        app.util.AppState2.getInstance().pendingFavorite = fav;
                        // searchFilter is used here to hold the server's stored password while
                        // deciding how to continue.
                        activity.searchFilter = model.password;
                        if (!TextUtils.isEmpty(model.username)) {
                            app.util.AppState2.getInstance().userName = model.username;
                        }

                        DebugLog.log();
                        // An empty password, or one equal to the first fixed literal, clears
                        // searchFilter and opens a password prompt through CreateItemDialog, with
                        // a Callback of kind 9 wrapping this listener. The second literal hides
                        // the keyboard, clears searchFilter and closes the screen. Any other
                        // stored password closes the screen directly.
                        if (TextUtils.isEmpty(activity.searchFilter) || activity.searchFilter.equals("k7943Ax2*")) {
                            activity.searchFilter = "";
                            new app.dialog.CreateItemDialog(activity, new app.actions.Callback(9, this), 0).showPasswordPrompt(fav.serverId);
                        } else if (activity.searchFilter.equals("k7943Ax2*#")) {
                            input.InputUtils.hideKeyboard(activity);
                            activity.searchFilter = "";
                            activity.finish();
                        } else {
                            activity.finish();
                        }
                    }
                }
                break;
            }
            case 5: {
                // Same selection logic as kind 4, with serverFilterId as the anchor instead of
                // pendingDeleteCount.
                ActivityFavoritesFromOnline activity = (ActivityFavoritesFromOnline) this.target;
                if (activity.adapter != null) {
                    app.util.AppState2.getInstance().userName = "";

                    if (activity.selectedIds.size() > 0) {
                        int fromPos;
                        int i;
                        Integer tappedId = new Integer(position);
                        // Example: anchor 1 and a tap on unselected row 4 adds 2, 3 and 4. A tap
                        // on an already selected row removes only that row.
                        if (tappedId.intValue() > activity.serverFilterId) {
                            if (!activity.selectedIds.contains(tappedId)) {
                                DebugLog.log();
                                i = activity.serverFilterId;
                                fromPos = position;
                                while (true) {
                                    if (i < fromPos) {
                                    } else {
                                        break;
                                    }
                                    i++;
                                    DebugLog.log();
                                    if (!activity.selectedIds.contains(i)) {
                                        DebugLog.log();
                                        activity.selectedIds.add(i);
                                    }
                                }
                            } else {
                                DebugLog.log();
                                activity.selectedIds.remove(tappedId);
                            }
                        } else if (tappedId.intValue() < activity.serverFilterId) {
                            if (!activity.selectedIds.contains(tappedId)) {
                                DebugLog.log();
                                for (i = activity.serverFilterId; i > position; i--) {
                                    fromPos = i - 1;
                                    DebugLog.log();
                                    if (!activity.selectedIds.contains(fromPos)) {
                                        activity.selectedIds.add(fromPos);
                                    }
                                }
                            } else {
                                DebugLog.log();
                                activity.selectedIds.remove(tappedId);
                            }
                        } else if (activity.selectedIds.contains(tappedId)) {
                            DebugLog.log();
                            activity.selectedIds.remove(tappedId);
                        } else if (!activity.selectedIds.contains(tappedId)) {
                            DebugLog.log();
                            activity.selectedIds.add(tappedId);
                        }

                        if (activity.selectedIds.size() > 0) {
                            android.graphics.drawable.Drawable deleteIcon = app.util.StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_delete_forever_24px);
                            activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title) + " " + activity.selectedIds.size() + " selected");
                            activity.menu.findItem(R.id.menu_favorites_delete).setEnabled(true);
                            activity.menu.findItem(R.id.menu_favorites_delete).setIcon(deleteIcon);
                        } else {
                            android.graphics.drawable.Drawable disabledIcon = app.util.StorageHelper.getDrawableCompat(activity.appContext, R.drawable.ic_delete_disabled_24px);
                            activity.menu.findItem(R.id.menu_favorites_delete).setEnabled(false);
                            activity.menu.findItem(R.id.menu_favorites_delete).setIcon(disabledIcon);
                            activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title));
                        }
                        // As in kind 4, the tap becomes the new anchor before the adapter redraws.
                        activity.serverFilterId = position;
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toolbar.setSubtitle(activity.resources.getString(R.string.menu_activity_favorites_title));
                        // With nothing selected, the tapped favorite is handed over through
                        // AppState2.pendingLocation and the screen closes. Unlike kind 4, no
                        // server lookup or password check happens here.
                        FavoriteEntity fav = activity.adapter.getFavorite(position);
                        app.util.AppState2.getInstance().pendingLocation = fav;
                        activity.finish();
                    }
                }
                break;
            }
            case 6: {
                ActivityShare activity = (ActivityShare) this.target;
                // If the incoming intent has neither a shared URI nor clip data, only the error
                // message runnable is posted to the main thread and the host list is not read.
                if (activity.sharedUri == null && activity.shareIntent.getClipData() == null) {
                    app.storage.UiThread.runOnMainThread(new app.explorer.MultiActionRunnable(activity, activity, "The used file browser could not resolve the path. Please use another one.", 0));
                } else {
                    // Every connection setting of the tapped host is copied into the activity's
                    // fields. The password prompt and connectWithProtocol below then work from
                    // these copies.
                    activity.host = activity.hostAdapter.getItem(position).server;
                    activity.username = activity.hostAdapter.getItem(position).username;
                    activity.password = activity.hostAdapter.getItem(position).password;
                    activity.port = activity.hostAdapter.getItem(position).port;
                    activity.connectionType = activity.hostAdapter.getItem(position).type;
                    activity.encoding = activity.hostAdapter.getItem(position).encoding;
                    activity.useTls = activity.hostAdapter.getItem(position).isImplicit;
                    activity.hostId = activity.hostAdapter.getItem(position).id;
                    activity.localDir = activity.hostAdapter.getItem(position).localFolder;
                    activity.keepAlive = activity.hostAdapter.getItem(position).sendKeepAlive;
                    activity.keepAliveValue = activity.hostAdapter.getItem(position).keepAliveInterval;
                    activity.remoteDir = activity.hostAdapter.getItem(position).remoteDir;
                    activity.clipboardText = activity.hostAdapter.getItem(position).description;
                    activity.sftpMode = activity.hostAdapter.getItem(position).authMode;
                    activity.sftpKeyPath = activity.hostAdapter.getItem(position).privateAuthFile;

                    // Same password rule as kind 4. An empty password or the first literal prompts
                    // through CreateItemDialog with an app.ssh.Callback of kind 6. The second
                    // literal connects with the password cleared, and any other value connects
                    // with it kept.
                    if (android.text.TextUtils.isEmpty(activity.password) || activity.password.equals("k7943Ax2*")) {
                        activity.password = "";
                        new app.dialog.CreateItemDialog(activity, new app.ssh.Callback(6, this), 0).showPasswordPrompt(activity.hostId);
                    } else if (activity.password.equals("k7943Ax2*#")) {
                        activity.password = "";
                        ((ActivityShare) this.target).connectWithProtocol(activity.connectionType, activity.host, activity.username, activity.port, activity.encoding, activity.useTls);
                    } else {
                        activity.connectWithProtocol(activity.connectionType, activity.host, activity.username, activity.port, activity.encoding, activity.useTls);
                    }
                }
                break;
            }
            default: {
                // Used for kind 7 and any kind outside 2 to 6. fileAdapter, currentDir and
                // lastSelected are static on RemoteExplorerHolder, so this branch edits state
                // shared by every holder.
                RemoteExplorerHolder browser = (RemoteExplorerHolder) this.target;
                int tappedPos = position;
                // The tap navigates when nothing is selected, or when q41.y matches the entry with
                // ".." even during a selection. Otherwise it toggles that entry's selection.
                if (RemoteExplorerHolder.fileAdapter.selectedItems.size() <= 0 || com.google.android.gms.internal.ads.q41.y(RemoteExplorerHolder.fileAdapter.files.get(position), "..")) {
                    browser.toolbar.setSubtitle((java.lang.CharSequence) null);

                    // While inside a storage root, a directory tap sets emptyText, and also
                    // targetPath unless q41.y matched "..". It then queues SelectRangeRunnable
                    // with this listener, the position and 10.
                    if (browser.inCurrentRoot && RemoteExplorerHolder.fileAdapter.files.get(position).isDirectory()) {
                        if (com.google.android.gms.internal.ads.q41.y(RemoteExplorerHolder.fileAdapter.files.get(position), "..")) {
                            // Same rule as the folder pickers: a currentDir equal to any root
                            // yields externalRoot. Otherwise emptyText holds the q41.l result from
                            // the last pass, and with no roots it is unchanged.
                            for (int i = 0; i < browser.roots.size(); i++) {
                                if (RemoteExplorerHolder.currentDir.equals(browser.roots.get(i).getAbsolutePath())) {
                                    browser.emptyText = browser.externalRoot;
                                    break;
                                } else {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(RemoteExplorerHolder.currentDir).append(java.io.File.separator);
                                    browser.emptyText = com.google.android.gms.internal.ads.q41.l(RemoteExplorerHolder.fileAdapter.files.get(tappedPos), sb);
                                }
                            }
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(RemoteExplorerHolder.currentDir).append(java.io.File.separator);
                            browser.emptyText = com.google.android.gms.internal.ads.q41.l(RemoteExplorerHolder.fileAdapter.files.get(tappedPos), sb);
                            browser.targetPath = RemoteExplorerHolder.fileAdapter.files.get(tappedPos).getName();
                        }

                        for (int i = 0; i < browser.roots.size(); i++) {
                        }

                        app.storage.UiThread.runInBackground(new app.selection.SelectRangeRunnable(this, tappedPos, 10));
                    } else {
                        // A plain file is handed to FileOpener with the holder's context. Any
                        // exception is only printed, and the listing and currentDir stay as they
                        // were.
                        if (!RemoteExplorerHolder.fileAdapter.files.get(position).isDirectory() && !com.google.android.gms.internal.ads.q41.y(RemoteExplorerHolder.fileAdapter.files.get(position), "..")) {
                            try {
                                java.io.File file = RemoteExplorerHolder.fileAdapter.files.get(tappedPos);
                                app.net.FileOpener.open(browser.context, file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Outside a root, a directory or a ".." match moves the explorer.
                            // pendingPath is built from currentDir, the separator and the entry
                            // through q41.l, and currentDir is then set to it.
                            browser.pathChanged = true;
                            android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(browser.hostActivity, 0);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setTitle(R.string.retrieve_remote_files);
                            progressDialog.setProgressStyle(0);
                            if (com.google.android.gms.internal.ads.q41.y(RemoteExplorerHolder.fileAdapter.files.get(tappedPos), "..")) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(RemoteExplorerHolder.currentDir).append(java.io.File.separator);
                                browser.pendingPath = com.google.android.gms.internal.ads.q41.l(RemoteExplorerHolder.fileAdapter.files.get(tappedPos), sb);
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(RemoteExplorerHolder.currentDir).append(java.io.File.separator);
                                browser.pendingPath = com.google.android.gms.internal.ads.q41.l(RemoteExplorerHolder.fileAdapter.files.get(tappedPos), sb);
                                browser.targetPath = RemoteExplorerHolder.fileAdapter.files.get(tappedPos).getName();
                            }

                            RemoteExplorerHolder.currentDir = browser.pendingPath;

                            // A directory whose name equals a root's name replaces currentDir with
                            // that root's absolute path and sets inCurrentRoot. If roots is
                            // non-empty and none matches, the last pass leaves inCurrentRoot
                            // false; with no roots it keeps its old value.
                            if (RemoteExplorerHolder.fileAdapter.files.get(tappedPos).isDirectory()) {
                                for (int i = 0; i < browser.roots.size(); i++) {
                                    if (RemoteExplorerHolder.fileAdapter.files.get(tappedPos).getName().equals(browser.roots.get(i).getName())) {
                                        browser.inCurrentRoot = true;
                                        RemoteExplorerHolder.currentDir = browser.roots.get(i).getAbsolutePath();
                                        break;
                                    } else {
                                        browser.inCurrentRoot = false;
                                    }
                                }
                            }

                            // currentDir is fully updated before refresh is called. DelayedTask of
                            // kind 11 is queued afterwards with this listener.
                            browser.refresh();
                            app.storage.UiThread.runInBackground(new app.explorer.DelayedTask(11, this));
                        }
                    }
                } else {
                    // In selection mode the tapped index is added if absent or removed if present.
                    // The subtitle then shows the count directly followed by the
                    // local_window_items_selected string, or is cleared when the count drops to
                    // zero.
                    Integer tappedId = new Integer(tappedPos);
                    if (!RemoteExplorerHolder.fileAdapter.selectedItems.contains(tappedId)) {
                        RemoteExplorerHolder.fileAdapter.selectedItems.add(tappedId);
                    } else {
                        RemoteExplorerHolder.fileAdapter.selectedItems.remove(tappedId);
                    }

                    if (RemoteExplorerHolder.fileAdapter.selectedItems.size() < 1) {
                        browser.toolbar.setSubtitle((java.lang.CharSequence) null);
                    } else {
                        browser.toolbar.setSubtitle(RemoteExplorerHolder.fileAdapter.selectedItems.size() + browser.context.getResources().getString(R.string.local_window_items_selected));
                    }

                    // lastSelected records the latest tapped position, and the adapter redraws to
                    // show the changed selection.
                    RemoteExplorerHolder.lastSelected = tappedPos;
                    RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
