/*
 * Handles a text result and speed-dial choices for RemoteExplorerActivitySSH. In `onResult`,
 * action 0 takes the string as a path to open and any other action takes it as a search query
 * under the current directory. `onActionSelected` adds a favorite or opens the create-file or
 * create-folder dialog, then closes the dial.
 */
package app.explorer;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import app.util.StorageHelper;
import app.tasks2.DirectoryLoadTask;
import app.dialog.CreateItemDialog;
import listeners.ClickListener;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

public final class RemoteExplorerCallback implements ClickListener, SpeedDialView.OnActionSelectedListener
{
    public final int action;
    public final RemoteExplorerActivitySSH activity;

    public RemoteExplorerCallback(RemoteExplorerActivitySSH remoteExplorerActivity, int num) {
        this.action = num;
        this.activity = remoteExplorerActivity;
    }

    @Override
    public final void onResult(String path) {
        switch (this.action) {
            case 0: {
                // Makes the path absolute and ending in a slash, e.g. "home/user" becomes
                // "/home/user/".
                if (!path.startsWith("/")) path = "/" + path;
                path = StorageHelper.ensureTrailingSlash(path);
                final String currentRemotePath = this.activity.currentRemotePath;
                this.activity.currentRemotePath = path;
                final RemoteExplorerActivitySSH activity = this.activity;
                // `remoteDir` and the connection status path are set to the new path before
                // navigating, so all three stay in sync.
                activity.remoteDir = activity.currentRemotePath;
                this.activity.connectionManager.getStatus().path = this.activity.currentRemotePath;
                this.activity.navigateTo("");
                return;
            }
            default: {
                // When the server is unreachable, the query is dropped without any message.
                if (this.activity.isServerReachable()) {
                    final String ensureTrailingSlash = StorageHelper.ensureTrailingSlash(this.activity.currentRemotePath);
                    // The search base always ends in "/", so the task can append names straight
                    // onto it.
                    final SftpSearchTask searchTask = new SftpSearchTask(this.activity,ensureTrailingSlash, path);
                    searchTask.execute(new Void[0]);
                }
            }
        }
    }

    @Override
    public final boolean onActionSelected(final SpeedDialActionItem menuItem2) {
        // Unknown ids do nothing, yet the method still returns true.
        switch (menuItem2.getId()) {

            case R.id.menu_id_new_favorite: {
                this.activity.addToFavorites();
                this.activity.speedDial.close();
                break;
            }
            case R.id.menu_id_new_file: {
                String remotePath = this.activity.currentRemotePath;

                String localizedString = this.activity.resources.getString(R.string.menu_new_item_already_exist);
                // Mode 1 of the dialog creates a file, and its result is handed to a
                // DirectoryLoadTask with code 25 for the current remote path.
                new CreateItemDialog(this.activity, new DirectoryLoadTask(this.activity,remotePath,25),1).show();

                this.activity.speedDial.close();

                break;
            }
            case R.id.menu_id_new_folder: {


                String remotePath = this.activity.currentRemotePath;

                String localizedString = this.activity.resources.getString(R.string.menu_new_item_already_exist);
                // Mode 0 creates a folder; RemoteOpenCallback gets the localized already-exists
                // text and the path.
                new CreateItemDialog(this.activity, new RemoteOpenCallback(this.activity,localizedString,remotePath),0).show();

                this.activity.speedDial.close();
               }
        }
        return true;
    }
}
