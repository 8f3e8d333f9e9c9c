/*
 * Turns a single text value into either directory navigation or folder creation in the local
 * explorer, depending on mode. Mode 0 resolves the value against a custom root or external storage
 * and loads it if it is an existing directory. Otherwise it restores the previous path and shows
 * an error. Every other mode creates a folder with that name in the current directory, after
 * rejecting names already listed there. A storage-helper fallback is used for external files.
 */
package app.explorer;

import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.q41;

import listeners.ClickListener;
import app.ssh.connect.ConnectionCallback;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;

import java.io.File;

public final class LocalNameCallback implements ClickListener, ConnectionCallback {

    public final int mode;
	public final LocalExplorerActivity activity;

	/**
	 * Connection state changes are ignored.
	 */
	@Override
    public final void onStateChanged(boolean connected) {}

	public LocalNameCallback(LocalExplorerActivity activity, int mode) {
        this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onResult(String name) {
        switch (this.mode) {
            case 0: {
                String lastPath = this.activity.currentPath;
                String path;
                // The custom root is used only when it is non-empty and useCustomRoot is set.
                if (!TextUtils.isEmpty(this.activity.storageRootPath) && this.activity.useCustomRoot) {
                    path = q41.p(new StringBuilder(), this.activity.storageRootPath, name);
                } else {
                    // External
                    path = Environment.getExternalStorageDirectory().toString() + name;
                }
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
				// Both paths are set first and reverted below if the target is not a directory.
				this.activity.currentPath = path;
				this.activity.lastPath = path;
                File testDir = new File(path);
                if (testDir.exists() && testDir.isDirectory()) {
                    lastPath = path;
                } else {
					this.activity.showError("No such directory: " + testDir.getName());
					this.activity.currentPath = lastPath;
					this.activity.lastPath = lastPath;
                }
				// Loads the new path on success, or reloads the previous one on failure.
				this.activity.loadPath(lastPath);
                break;
            }
            default: {
                // The duplicate check ignores case, so "Docs" is rejected when "docs" is listed.
                for (int i = 0; i < this.activity.fileAdapter.items.size(); i++) {
                    if (((File) this.activity.fileAdapter.items.get(i)).getName().equalsIgnoreCase(name)) {
				    	String errorMessage = this.activity.resources.getString(R.string.menu_new_item_already_exist);
				    	StorageHelper.showToast(this.activity.activityContext, errorMessage + " " + name);
                        return;
                    }
                }
                String newFilePath = StorageHelper.ensureTrailingSlash(this.activity.currentPath) + name;
                // When plain creation fails, external-storage paths get a second attempt through
                // StorageHelper.createFile. Other paths show the already-exists message with the
                // full path.
                if (StorageHelper.createDirectory(newFilePath)) {
					this.activity.loadPath(this.activity.currentPath);
                } else {
                    File lastDirFile = new File(newFilePath);
                    if (StorageHelper.isExternalFile(this.activity.appContext, lastDirFile)) {
                        if (StorageHelper.createFile(this.activity.appContext, new File(newFilePath), true)) {
							this.activity.loadPath(this.activity.currentPath);
                        }
                    } else {
			    		String errorMessage = this.activity.resources.getString(R.string.menu_new_item_already_exist);
			    		StorageHelper.showToast(this.activity.activityContext, errorMessage + " " + newFilePath);
                    }
                }
            }
        }
    }
}
