/*
 * Runnable whose run makes the folder picker activity list the stored path with null as the second
 * argument; code is stored but run never reads it.
 */
package actions;

import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;

/**
 * Lists a folder in the sync folder picker on the UI thread; code 14 is the step up to the parent
 * folder on back.
 */
public final class PathTask implements Runnable {
    public final ActivityChooseLocalFolderSync activity;
    public final int code;
    public final String path;

    public PathTask(ActivityChooseLocalFolderSync activity, int code, String path) {
        this.activity = activity;
        this.code = code;
        this.path = path;
    }

    @Override
    public void run() {
        activity.listDirectory(path, null);
    }
}
