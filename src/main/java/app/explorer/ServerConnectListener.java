/*
 * On any result it ignores the message and calls StorageHelper.requestAllFilesAccess for the main
 * activity, with false as the second argument.
 */
package app.explorer;

import app.util.StorageHelper;
import de.melrario.powerftp.activities.MainActivity;
import listeners.ClickListener;

public final class ServerConnectListener implements ClickListener {

    public final MainActivity activity;

    public ServerConnectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String message) {
        StorageHelper.requestAllFilesAccess(activity, false);
    }

}
