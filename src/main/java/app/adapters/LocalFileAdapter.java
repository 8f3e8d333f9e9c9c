/*
 * RecyclerView adapter for local directory listings. The constructor first gathers per-file info
 * on a worker thread and blocks for it, then reads the display flags and the night mode
 * preference. onBindViewHolder fills a row in a fixed order, name, date and item menu, size and
 * icon, the up-arrow and folder icons, selection background, then the storage root override, with
 * later steps overwriting earlier ones. Selection is a shared list of positions, and each row's
 * popup menu handler is given its bound position.
 */
package app.adapters;

import app.selection.SelectRangeRunnable;
import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BaseActivity;
import app.util.AppState2;
import app.util.StorageHelper;
import app.format.SizeFormatter;
import icons.FileIcon;
import app.tasks4.FileTask;
import androidx.appcompat.app.AppCompatDelegate;
import app.ui.clicks.ActivityConstants;
import app.explorer.ExplorerAdapterHolder;
import app.debug.DebugLog;
import listeners.ItemSelectionListener;
import listeners.ItemClickListener;
import app.images.ThumbnailLoader;


import de.melrario.powerftp.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for local directory listings. Rows are bound from the files list by adapter position,
 * and extra per-file data (extension, icon) is looked up by file name in getFile.
 */
public final class LocalFileAdapter extends RecyclerView.Adapter {
    /**
     * These fields are volatile, so a write from another thread is seen by the next bind on the UI
     * thread.
     */
    public volatile Context context;
    public volatile ArrayList<File> files;
    public volatile ItemSelectionListener clickListener;
    public volatile ItemClickListener longClickListener;
    public volatile int selectedColor;
    public volatile int defaultColor;
    public volatile boolean shortFilenames;
    public volatile boolean menuOnItems;
    public volatile boolean showThumbnails;
    /**
     * Maps a bare file name to its FileIcon, taken from the worker's result; the binder reads
     * extension and drawable from it.
     */
    public Map getFile;
    /**
     * Built only when nightMode is true and applied only under that same check.
     */
    public ColorMatrixColorFilter grayscaleFilter;
    public boolean nightMode;

    /**
     * Holds boxed positions; contains compares with equals, so the bound position 3 matches only
     * an Integer 3, not a Long.
     */
    public ArrayList selectedPositions;
    /** The same lists under the names the local explorer uses. */
    public volatile ArrayList<File> items;
    public ArrayList selected;

    static {
        int sortOrder = ActivityConstants.DEFAULT_MODE;
    }

	/**
	 * @param activity The instance of the calling activity
	 * @param files List of files of a directory
	 * @param clickListener Listener for user clicks
	 * @param longClickListener Listener for user long clicks
	 */
    public LocalFileAdapter(BaseActivity activity, ArrayList files,	ItemSelectionListener clickListener, ItemClickListener longClickListener) {
        // The empty map is overwritten below by the worker's result, so getFile can end up null if
        // the join is interrupted.
        getFile = new HashMap<>();
        nightMode = false;
        // The list starts empty, so no row is highlighted until positions are added.
        selectedPositions = new ArrayList<>();
        selected = selectedPositions;
		// collect the file infos on a worker thread and wait for it
		FileTask fileTask = new FileTask(activity, files);
		// The constructor blocks until the worker finishes, so building the adapter takes as long
		// as collecting the file infos.
		Thread fileWorker = new Thread(fileTask);
		fileWorker.start();
		Map fileInfos;
		try {
			fileWorker.join();
			// join makes the worker's writes visible here, so first is read only after the task
			// has fully finished.
			fileInfos = (Map) fileTask.first;
		} catch (InterruptedException e) {
			e.printStackTrace();
			fileInfos = null;
		}
		// Null when the wait was interrupted; later lookups through getFile then throw.
		getFile = fileInfos;

        this.context = activity;
        this.files = files;
        this.items = this.files;
        Resources res = activity.getResources();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        selectedColor = res.getColor(R.color.list_item_selected);
        defaultColor = res.getColor(android.R.color.transparent);

		// All three flags and the night mode come from the private settings preferences file, read
		// once here.
		SharedPreferences sharedPref = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// Each of the three display flags defaults to true when the preference has never been
		// written.
		shortFilenames = sharedPref.getBoolean("short_filenames", true);
		menuOnItems = sharedPref.getBoolean("menu_on_items", true);
		showThumbnails = sharedPref.getBoolean("show_thumbs", true);

		// The value -1 follows the system night mode, 1 forces day and 2 forces night. Any other
		// value, including a stored 0, leaves nightMode false.
		int setNightMode = sharedPref.getInt("night_mode", 1);
		DebugLog.trace();
		// For example, with night_mode never written the default 1 applies, so nightMode stays
		// false and the app default night mode is set to 1; a stored 2 only sets nightMode without
		// touching the app default.
		switch (setNightMode) {
			case -1: // take the night mode from the system configuration
				// A system mode that is neither YES nor NO (undefined) keeps the false set at the
				// top of the constructor.
				switch (activity.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) {
					case Configuration.UI_MODE_NIGHT_YES:
						nightMode = true;
						break;
					case Configuration.UI_MODE_NIGHT_NO:
						nightMode = false;
						break;
				}
				break;
			case 1:
				nightMode = false;
				// Only the forced-day case pushes its value to AppCompatDelegate.
				AppCompatDelegate.setDefaultNightMode(1);
				break;
			case 2:
				nightMode = true;
				break;
		}

        // instantiate grayscale filter
        if (nightMode) {
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 gives a grayscale output.
            matrix.setSaturation(0);
            grayscaleFilter = new ColorMatrixColorFilter(matrix);
        }

		DebugLog.trace();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, unlike the bind, which
	 * falls back to the last file.
	 */
	public final File getFileAt(int position) {
        return (File) files.get(position);
    }

    /**
     * Shares its name with the getFile map field but only forwards to getFileAt.
     */
    public final File getFile(int position) {
        return getFileAt(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params while leaving the attach to RecyclerView.
        View listViewItem = inflater.inflate(R.layout.listview_item_with_menu, parent, false);
        return new LocalFileViewHolder(this, listViewItem);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalFileViewHolder viewHolder = (LocalFileViewHolder) holder;

        // listIndex is the bound position; the menu handler, the selection check and the storage
        // root check all use it.
        int listIndex = position;
        // Holders are never recycled, so every row keeps its own view and each bind starts from
        // that row's own state.
        viewHolder.setIsRecyclable(false);

        int clickedIndex = position;

        File file = null;

        // If the position is out of range, the last file is shown instead. An empty list still
        // throws from the fallback.
        try {
			file = (File) files.get(clickedIndex);
		} catch (Exception e) {
			file = (File) files.get(files.size() - 1);
		}

        // A null element in files leaves every view of the row as it was.
        if (file != null) {
            // With short names the title is one line ending in an ellipsis; otherwise it may wrap
            // and its width is set to 0.
            if (shortFilenames) {
                viewHolder.nameView.setSingleLine(true);
                viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                viewHolder.nameView.setSingleLine(false);
                viewHolder.nameView.setWidth(0);
            }

            // set title / file name
            viewHolder.nameView.setText(((File) files.get(position))
					.getName());

            // The ".." entry gets no date and no menu; its icon is set further down.
            if (!file.getName().equals("..")) {
                try {
                    DateFormat dateFormat = StorageHelper.getDateFormat(context);
                    // lastModified is boxed to Long so the Object overload of DateFormat.format is
                    // used.
                    String date = dateFormat.format(Long.valueOf(file.lastModified()));
                    viewHolder.timeView.setText(date);
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // hide the time if it can't be formatted
                    viewHolder.timeView.setVisibility(View.GONE);
                }

                if (menuOnItems) {
                    viewHolder.menuButton.setVisibility(View.VISIBLE);

                    PopupMenu popupMenu = new PopupMenu(context,
                            viewHolder.menuButton);
                    popupMenu.getMenuInflater().inflate(R.menu.list_item_menu, popupMenu.getMenu());
                    // Both the menu and its item handler are built on each bind, so they always
                    // match the row's current position.
                    viewHolder.menuButton.setOnClickListener(new ExplorerAdapterHolder(
							this, 9, popupMenu));

                    // Directories can be added to favorites but not edited; plain files are the
                    // reverse. Entries that are neither keep whatever the menu resource declares.
                    if (file.isDirectory()) {
						popupMenu.getMenu()
								.findItem(R.id.menu_item_edit_file).setVisible(false);
						popupMenu.getMenu()
								.findItem(R.id.menu_item_to_favorites).setVisible(true);
                    } else if (file.isFile()) {
                        popupMenu.getMenu().
								findItem(R.id.menu_item_edit_file).setVisible(true);
                        popupMenu.getMenu().
								findItem(R.id.menu_item_to_favorites).setVisible(false);
                    }
                    popupMenu.setOnMenuItemClickListener(new SelectRangeRunnable(this, listIndex, 18));
                } else {
                    viewHolder.menuButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.timeView.setVisibility(View.GONE);
            }

            // Only plain files get a size and an icon from the info map; directories and missing
            // paths skip to the else branch.
            if (file.isFile()) {
                String fileSize = null;
				fileSize = SizeFormatter.format(file.length());

				viewHolder.sizeView.setText(fileSize);
				viewHolder.sizeView.setVisibility(View.VISIBLE);

                String fileName = file.getName();
                // Info is keyed by bare name, so two files with the same name would share one
                // entry.
                FileIcon f = (FileIcon) getFile.get(fileName);

                // ext stays empty when the map has no entry for the name, which rules out a
                // thumbnail; for example photo.JPG stored with extension JPG gets one, whatever
                // the letter case.
                String ext = "";
                if (f != null) {
                    ext = f.extension;
                }

				if (showThumbnails) {
					// Only jpg, png, gif and bmp, in any letter case, get a thumbnail. All other
					// files use the stored icon.
					if (!TextUtils.isEmpty(ext) && (ext.equalsIgnoreCase("jpg") ||
							ext.equalsIgnoreCase("png") ||
							ext.equalsIgnoreCase("gif") ||
							ext.equalsIgnoreCase("bmp"))) {
						// Load picture into the view
						try {
							fileName = file.getName();
							DebugLog.trace();
							ThumbnailLoader.loadThumbnail(viewHolder.iconView, file.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
							// f is known to be non-null here, because ext is only non-empty when f
							// was found.
							viewHolder.iconView.setImageDrawable(f.drawable);
						}
					} else {
						// With thumbnails on and no stored info, this bind sets no icon at all.
						if (f != null) {
							viewHolder.iconView.setImageDrawable(f.drawable);
						}
					}
				} else {
					if (f != null) {
						viewHolder.iconView.setImageDrawable(f.drawable);
					} else {
						// With thumbnails off a missing entry falls back to the blank file icon,
						// so this is the only file branch that always sets one.
						Drawable drawable =
								StorageHelper.getDrawableCompat(context, R.drawable.ic_file_blank);
						viewHolder.iconView.setImageDrawable(drawable);
					}
				}
			} else {
				viewHolder.sizeView.setVisibility(View.GONE);
			}

			// Runs after the file branch, so the up-arrow and folder icons replace any icon set
			// earlier in this bind.
			if (file.getName().equals("..")) {
				// The up-arrow row hides its menu only when item menus are on; when they are off,
				// the last step of the bind hides it anyway.
				if (menuOnItems) {
					viewHolder.menuButton.setVisibility(View.GONE);
				}

				viewHolder.iconView.setImageResource(R.drawable.ic_arrow_upward_24px);
			} else if (file.isDirectory()) {
				if (menuOnItems) {
					viewHolder.menuButton.setVisibility(View.VISIBLE);
				}
				// In night mode only the folder and storage root icons get the grayscale filter;
				// file icons, thumbnails and the up arrow keep their colors.
				Drawable drawable = StorageHelper.getDrawableCompat(context,
						R.drawable.ic_folder24_blue2);
				// set grayscale filter for night mode
				if (nightMode) {
					drawable.setColorFilter(grayscaleFilter);
				}
				viewHolder.iconView.setImageDrawable(drawable);
			}

			if (selectedPositions.contains(listIndex)) {
				viewHolder.rootView.setBackgroundColor(this.selectedColor);
			}

			// This check alone decides the background. Without the else branch, a row that was
			// deselected would keep its highlight.
			if (selectedPositions.contains(listIndex)) {
				viewHolder.rootView.setBackgroundColor(this.selectedColor);
			} else {
				viewHolder.rootView.setBackgroundColor(this.defaultColor);
			}

			String sdcardPath = AppState2.getInstance().sdCardRoot;
			// The storage root row overrides the icon, menu and time that were set earlier, so
			// this step must stay last. sdCardRoot is "" until an explorer finds an SD card.
			if (sdcardPath.equalsIgnoreCase(((File) files.get(listIndex)).getAbsolutePath())) {
                // The path match is case-insensitive, so for example a root of /storage/ABCD
                // matches a row at /storage/abcd.
                Drawable drawable = StorageHelper.getDrawableCompat(context, R.drawable
						.ic_sd_card_blue_24);
                if (nightMode) {
                    drawable.setColorFilter(grayscaleFilter);
                }
                viewHolder.iconView.setImageDrawable(drawable);
                viewHolder.menuButton.setVisibility(View.GONE);
                // This is the only step of the bind that sets the name view visible.
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setVisibility(View.GONE);
			} else {
				// When item menus are off, the button is hidden for every row outside the storage
				// root, including folders.
				if (!menuOnItems) {
					viewHolder.menuButton.setVisibility(View.GONE);
				}

				// Shows the time for every other row, including "..", which undoes the hiding done
				// earlier for that entry.
				viewHolder.timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows as empty instead of throwing.
        return (files != null ? files.size() : 0);
    }

    /**
     * Leaves files null and every other field at its default, so getItemCount reports 0 until
     * files is set.
     */
    public LocalFileAdapter() {}
}
