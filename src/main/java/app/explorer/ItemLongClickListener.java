/*
 * Handles long clicks on list rows for five screens, with each typed constructor fixing the mode:
 * 0 local folder chooser, 1 sync folder chooser, 2 favorites, 3 online favorites, 4 remote
 * explorer holder, which shares the default branch with any unknown value. The folder choosers
 * keep one selected index; the other screens toggle the row in a multi-selection list, remember
 * the last touched position and refresh their toolbar subtitle. Each branch returns true,
 * consuming the long click.
 */
package app.explorer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.internal.ads.q41;

import app.util.AppState2;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import de.melrario.powerftp.activities.ActivityFavorites;
import de.melrario.powerftp.activities.ActivityFavoritesFromOnline;

import java.io.File;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	/**
	 * Not final, yet target is cast to the class matching the mode on every call, so changing one
	 * without the other makes the casts throw ClassCastException.
	 */
	public int mode;
	public final Object target;

	public ItemLongClickListener(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	public ItemLongClickListener(ActivityFavoritesFromOnline activityFavoritesFromOnline) {
		this(3, activityFavoritesFromOnline);
	}

	public ItemLongClickListener(ActivityFavorites activityFavorites) {
		this(2, activityFavorites);
	}

	public ItemLongClickListener(ActivityChooseLocalFolderSync activityChooseLocalFolderSync) {
		this(1, activityChooseLocalFolderSync);
	}

	public ItemLongClickListener(ActivityChooseLocalFolder activityChooseLocalFolder) {
		this(0, activityChooseLocalFolder);
	}

	public ItemLongClickListener(RemoteExplorerHolder remoteExplorerHolder) {
		this(4, remoteExplorerHolder);
	}

	@Override
	public final boolean onItemLongClick(final AdapterView adapterView, View view, int position, long id) {
		int currentMode = this.mode;
		Object target = this.target;
		switch (currentMode) {
			default: {
				// The remote list is read through static fields of RemoteExplorerHolder, not
				// through target; when q41.y returns true for this entry and "..", the long click
				// is consumed without touching the selection.
				if (q41.y((File) RemoteExplorerHolder.fileAdapter.entries.get(position), "..")) return true;
				// The entry whose absolute path equals the app's root path, compared without case,
				// cannot be selected.
				if (!AppState2.getInstance().rootPath.equalsIgnoreCase(RemoteExplorerHolder.fileAdapter.entries.get(position).getAbsolutePath())) {
					// The boxed Integer makes contains and remove match the stored position value
					// rather than remove by index.
					Integer positionObj = new Integer(position);
					if (RemoteExplorerHolder.fileAdapter.selectedPositions.contains(positionObj)) {
						RemoteExplorerHolder.fileAdapter.selectedPositions.remove(positionObj);
						try {
							// After a deselect, the last remaining position becomes lastSelected:
							// selection [2, 5, 7] with 5 long-clicked leaves [2, 7] and
							// lastSelected 7. An empty list makes get(-1) throw; the exception is
							// printed and lastSelected keeps its old value.
							RemoteExplorerHolder.lastSelected = (Integer) RemoteExplorerHolder.fileAdapter.selectedPositions.get(RemoteExplorerHolder.fileAdapter.selectedPositions.size() - 1);
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					} else {
						RemoteExplorerHolder.fileAdapter.selectedPositions.add(positionObj);
						RemoteExplorerHolder.lastSelected = position;
					}
					// The subtitle is the count followed directly by the items-selected string;
					// with nothing selected it is cleared to null.
					if (RemoteExplorerHolder.fileAdapter.selectedPositions.size() > 0) {
						((RemoteExplorerHolder) target).actionBar.setSubtitle(RemoteExplorerHolder.fileAdapter.selectedPositions.size() + ((RemoteExplorerHolder) target).context.getResources().getString(R.string.local_window_items_selected));
					} else {
						((RemoteExplorerHolder) target).actionBar.setSubtitle(null);
					}
					RemoteExplorerHolder.fileAdapter.notifyDataSetChanged();
				}
				return true;
			}
			case 3: {
				((ActivityFavoritesFromOnline) target).selectedIds = ((ActivityFavoritesFromOnline) target).fileAdapter.selectedItems;
				// selectedIds now refers to the adapter's own selectedItems list, so this toggle
				// changes what the adapter draws; serverFilterId gets the touched position, or
				// after a deselect the last one still selected.
				Integer positionObj = new Integer(position);
				if (((ActivityFavoritesFromOnline) target).selectedIds.contains(positionObj)) {
					((ActivityFavoritesFromOnline) target).selectedIds.remove(positionObj);
					// An empty list after removal makes get(-1) throw; the exception is printed
					// and serverFilterId stays as it was.
					try {
						((ActivityFavoritesFromOnline) target).serverFilterId = ((ActivityFavoritesFromOnline) target).selectedIds.get(((ActivityFavoritesFromOnline) target).selectedIds.size() - 1);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else {
					((ActivityFavoritesFromOnline) target).selectedIds.add(positionObj);
					((ActivityFavoritesFromOnline) target).serverFilterId = position;
				}
				// With any selection the delete action is enabled and the subtitle gets " - " plus
				// the count; with none the same icon is set, the action is disabled and the
				// subtitle is the plain title.
				if (((ActivityFavoritesFromOnline) target).selectedIds.size() > 0) {
					Drawable drawable = StorageHelper.getDrawableCompat(((ActivityFavoritesFromOnline) target).appContext, R.drawable.ic_delete_forever_24px);
					((ActivityFavoritesFromOnline) target).toolbar.setSubtitle(((ActivityFavoritesFromOnline) target).resources.getString(R.string.menu_activity_favorites_title) + " - " + ((ActivityFavoritesFromOnline) target).selectedIds.size() + ((ActivityFavoritesFromOnline) target).resources.getString(R.string.itemselected));
					((ActivityFavoritesFromOnline) target).menu.findItem(R.id.menu_favorites_delete).setEnabled(true);
					((ActivityFavoritesFromOnline) target).menu.findItem(R.id.menu_favorites_delete).setIcon(drawable);
				} else {
					Drawable drawable = StorageHelper.getDrawableCompat(((ActivityFavoritesFromOnline) target).appContext, R.drawable.ic_delete_forever_24px);
					((ActivityFavoritesFromOnline) target).menu.findItem(R.id.menu_favorites_delete).setIcon(drawable);
					((ActivityFavoritesFromOnline) target).menu.findItem(R.id.menu_favorites_delete).setEnabled(false);
					((ActivityFavoritesFromOnline) target).toolbar.setSubtitle(((ActivityFavoritesFromOnline) target).resources.getString(R.string.menu_activity_favorites_title));
				}
				((ActivityFavoritesFromOnline) target).fileAdapter.notifyDataSetChanged();
				return true;
			}
			case 2: {
				((ActivityFavorites) target).selectedIds = ((ActivityFavorites) target).fileAdapter.selectedItems;
				// Same toggle as the online favorites case, sharing the adapter's list; the
				// touched or last remaining position goes into pendingDeleteCount, and an emptied
				// list leaves it unchanged.
				Integer positionObj = new Integer(position);
				if (((ActivityFavorites) target).selectedIds.contains(positionObj)) {
					((ActivityFavorites) target).selectedIds.remove(positionObj);
					try {
						((ActivityFavorites) target).pendingDeleteCount = ((ActivityFavorites) target).selectedIds.get(((ActivityFavorites) target).selectedIds.size() - 1);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else {
					((ActivityFavorites) target).selectedIds.add(positionObj);
					((ActivityFavorites) target).pendingDeleteCount = position;
				}
				if (((ActivityFavorites) target).selectedIds.size() > 0) {
					Drawable drawable = StorageHelper.getDrawableCompat(((ActivityFavorites) target).appContext, R.drawable.ic_delete_forever_24px);
					((ActivityFavorites) target).toolbar.setSubtitle(((ActivityFavorites) target).resources.getString(R.string.menu_activity_favorites_title) + " - " + ((ActivityFavorites) target).selectedIds.size() + ((ActivityFavorites) target).resources.getString(R.string.itemselected));
					((ActivityFavorites) target).menu.findItem(R.id.menu_favorites_delete).setEnabled(true);
					((ActivityFavorites) target).menu.findItem(R.id.menu_favorites_delete).setIcon(drawable);
				} else {
					Drawable drawable = StorageHelper.getDrawableCompat(((ActivityFavorites) target).appContext, R.drawable.ic_delete_forever_24px);
					((ActivityFavorites) target).menu.findItem(R.id.menu_favorites_delete).setIcon(drawable);
					((ActivityFavorites) target).menu.findItem(R.id.menu_favorites_delete).setEnabled(false);
					((ActivityFavorites) target).toolbar.setSubtitle(((ActivityFavorites) target).resources.getString(R.string.menu_activity_favorites_title));
				}
				((ActivityFavorites) target).fileAdapter.notifyDataSetChanged();
				return true;
			}
			case 1: {
				// Single selection: a row for which q41.y returns true with ".." is ignored, any
				// other replaces selectedIndex and the adapter's selectedPosition is set to match.
				if (q41.y((File) ((ActivityChooseLocalFolderSync) target).fileAdapter.files.get(position), "..")) return true;
				((ActivityChooseLocalFolderSync) target).selectedIndex = new Integer(position);
				((ActivityChooseLocalFolderSync) target).fileAdapter.selectedPosition = ((ActivityChooseLocalFolderSync) target).selectedIndex;
				((ActivityChooseLocalFolderSync) target).fileAdapter.notifyDataSetChanged();
				return true;
			}
			case 0: {
				// Same single selection as the sync chooser, applied to the local folder chooser.
				if (q41.y((File) ((ActivityChooseLocalFolder) target).fileAdapter.files.get(position), "..")) return true;

				((ActivityChooseLocalFolder) target).selectedIndex = new Integer(position);

				((ActivityChooseLocalFolder) target).fileAdapter.selectedPosition = ((ActivityChooseLocalFolder) target).selectedIndex;

				if (((ActivityChooseLocalFolder) target).optionsMenu != null && ((ActivityChooseLocalFolder) target).selectedIndex != 0 && ((ActivityChooseLocalFolder) target).selectedIndex != -1) {
					((ActivityChooseLocalFolder) target).optionsMenu.getItem(1);
				}

				((ActivityChooseLocalFolder) target).fileAdapter.notifyDataSetChanged();
				return true;
			}
		}
	}

}
