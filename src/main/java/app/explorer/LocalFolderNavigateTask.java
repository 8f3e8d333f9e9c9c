/*
 * Does the path bookkeeping for a tap at index in the local folder chooser, then posts a CodedTask
 * to the UI thread: kind 12 in mode 0, kind 13 otherwise. Both modes act only when the tapped
 * entry is a directory. They update previousPath, showStorageRoots and the selection on
 * ActivityChooseLocalFolder. Mode 0 handles leaving a storage root or going up; the other mode
 * decides whether the tap named a storage root. Any exception, such as an index past the adapter's
 * items, is printed, and then no UI task is posted.
 */
package app.explorer;

import app.ui.clicks.FavoritesItemClickListener;
import app.storage.UiThread;
import app.tasks3.CodedTask;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;

import java.io.File;

public final class LocalFolderNavigateTask implements Runnable {
    public final int mode;
    public final FavoritesItemClickListener owner;
    public final int index;

    public LocalFolderNavigateTask(FavoritesItemClickListener owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    final FavoritesItemClickListener container = owner;
                    final int i = index;

                    ActivityChooseLocalFolder activity = (ActivityChooseLocalFolder) container.target;
                    if (((File) activity.adapter.items.get(i)).isDirectory()) {
                        boolean foundMatch = false;
                        // A root matches only when currentPath is that root's absolute path and
                        // previousPath is externalStorageDir. The first match ends the search.
                        for (int j = 0; j < activity.storageRoots.size(); j++) {
                            if (activity.currentPath.equals(((File) activity.storageRoots.get(j)).getAbsolutePath()) &&
                                    activity.previousPath.equals(activity.externalStorageDir)) {
                                foundMatch = true;
                                activity.showStorageRoots = false;
                                activity.previousPath = ((File) activity.storageRoots.get(j)).getAbsolutePath();
                                // Going up from a root overrides the root path just stored:
                                // previousPath returns to externalStorageDir and both selection
                                // indexes become -1.
                                if (((File) activity.adapter.items.get(i)).getName().trim().equals("..")) {
                                    activity.previousPath = activity.externalStorageDir;
                                    activity.selectedIndex = -1;
                                    activity.adapter.selectedPosition = -1;
                                }
                                break;
                            }
                        }
                        if (!foundMatch) {
                            // Example: currentPath /sdcard/Music with item ".." gives previousPath
                            // /sdcard/Music/.. using the untrimmed name. Other directories leave
                            // previousPath as it was.
                            if (((File) activity.adapter.items.get(i)).getName().trim().equals("..")) {
                                activity.previousPath = activity.currentPath + File.separator +
                                        ((File) activity.adapter.items.get(i)).getName();
                                activity.selectedIndex = -1;
                                activity.adapter.selectedPosition = -1;
                            }
                        }
                    }
                    // Posted even when the entry is not a directory, so the UI step runs for every
                    // tap that does not throw.
                    UiThread.post(new CodedTask(12, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                try {
                    final FavoritesItemClickListener container = owner;
                    final int i = index;

                    ActivityChooseLocalFolder activity = (ActivityChooseLocalFolder) container.target;
                    if (((File) activity.adapter.items.get(i)).isDirectory()) {
                        // Each non-matching root sets showStorageRoots to false until a root
                        // matches, which sets it to true and ends the loop.
                        for (int j = 0; j < activity.storageRoots.size(); j++) {
                            // Roots are matched by name alone, not by full path.
                            if (((File) activity.adapter.items.get(i)).getName()
                                    .equals(((File) activity.storageRoots.get(j)).getName())) {
                                activity.showStorageRoots = true;
                                activity.previousPath = ((File) activity.storageRoots.get(j)).getAbsolutePath();
                                break;
                            } else {
                                activity.showStorageRoots = false;
                            }
                        }
                    }
                    UiThread.post(new CodedTask(13, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
