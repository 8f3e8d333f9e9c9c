/*
 * Runnable that reads the entry at a position in the sync folder chooser's file adapter and, if it
 * is a directory, updates the chooser's storage-root flag, previousPath and selection. It then
 * posts a CodedTask wrapping itself to UiThread, with code 15 for mode 0 and 16 otherwise. Mode 0
 * handles leaving a storage root; any other mode checks whether the directory is itself a root.
 * Any exception, such as a failed cast of the listener's target, is printed and nothing is posted.
 */
package app.explorer;

import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import app.ui.clicks.FavoritesItemClickListener;
import app.tasks3.CodedTask;
import app.storage.UiThread;

import java.io.File;

public final class FolderPickerTask implements Runnable {
    public final int mode;
    public final FavoritesItemClickListener holder;
    /**
     * Index into the chooser's fileAdapter.files; an out-of-range value throws inside run, is
     * caught, and no task is posted.
     */
    public final int position;

    public FolderPickerTask(FavoritesItemClickListener listener, int position, int mode) {
        this.mode = mode;
        this.holder = listener;
        this.position = position;
    }
	
	@Override
	public final void run() {
		int currentMode = this.mode;
		FavoritesItemClickListener listener = this.holder;
		final int index = this.position;
		switch (currentMode) {
			default: {
				try {
					ActivityChooseLocalFolderSync self = (ActivityChooseLocalFolderSync) listener.target;
					if (self.fileAdapter.files.get(index).isDirectory()) {
						// Every root is compared, so showStorageRoots reflects whether any root in
						// the list matched; previousPath keeps the last matching root.
						boolean matched = false;
						for (int i = 0; i < self.storageRoots.size(); ++i) {
							if (self.fileAdapter.files.get(index).getName().equals(self.storageRoots.get(i).getName())) {
								matched = true;
								self.showStorageRoots = true;
								self.previousPath = self.storageRoots.get(i).getAbsolutePath();
							} else {
								self.showStorageRoots = matched;
							}
						}
					}
					UiThread.post(new CodedTask(16, this));
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			case 0: {
				try {
					ActivityChooseLocalFolderSync self = (ActivityChooseLocalFolderSync) listener.target;
					if (self.fileAdapter.files.get(index).isDirectory()) {
						int i = 0;
						while (true) {
							if (i < self.storageRoots.size()) {
								// Only the storage root matching the current path counts while still at the top level
								if (!self.currentPath.equals(self.storageRoots.get(i).getAbsolutePath()) || !self.previousPath.equals(self.externalStorageDir)) {
									i++;
									continue;
								}
								self.showStorageRoots = false;
								self.previousPath = self.storageRoots.get(i).getAbsolutePath();
								// A ".." entry at a storage root sends previousPath back to the
								// external storage directory and clears both selection indices;
								// any other directory keeps the root path just set.
								if (self.fileAdapter.files.get(index).getName().trim().equals("..")) {
									self.previousPath = self.externalStorageDir;
									self.selectedIndex = -1;
									self.fileAdapter.selectedPosition = -1;
									break;
								}
							}
							// Reached when no root matched, or after a matched root whose entry
							// was not "..", where this check is false; with currentPath "/data/x"
							// and entry ".." previousPath becomes "/data/x/..", using the
							// untrimmed name.
							if (self.fileAdapter.files.get(index).getName().trim().equals("..")) {
								self.previousPath = self.currentPath + File.separator + self.fileAdapter.files.get(index).getName();
								self.selectedIndex = -1;
								self.fileAdapter.selectedPosition = -1;
							}
							break;
						}
					}
					UiThread.post(new CodedTask(15, this));
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}}
