/*
 * Binds a list of local File entries to list rows and inflates a new row for each position. The
 * constructor runs FileTask on a worker thread and waits for its map of file names to FileIcon
 * entries. It then reads display flags from the "settings" preferences and, in dark mode, builds a
 * grayscale filter for the folder and storage icons. getView reads files, selectedPositions, mimes
 * and those flags to fill each row's name, size, time, icon and popup menu, while getFile and
 * indexOfName map between positions and files. The alias fields items, entries and selectedItems
 * share the file and selection lists by reference.
 */
package app.adapters;

import androidx.appcompat.app.AppCompatDelegate;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.melrario.powerftp.R;

import app.dialog.CreateItemDialog;
import app.format.SizeFormatter;
import icons.FileIcon;
import app.tasks4.FileTask;
import app.util.AppState2;
import app.util.StorageHelper;
import app.explorer.ExplorerAdapterHolder;
import app.images.ThumbnailLoader;
import app.selection.SelectRangeRunnable;
import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FileListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * True when the dark theme is in effect; then the folder and storage icons get grayscaleFilter
     * applied.
     */
    public boolean color = false;
    /**
     * Built in the constructor only when color is true, with saturation 0; stays null otherwise.
     */
    public ColorMatrixColorFilter grayscaleFilter;
    public final ArrayList<File> files;
    public final LayoutInflater inflater;

    /**
     * Maps a file's name, not its extension, to its FileIcon; getView looks entries up by
     * file.getName().
     */
    public Map mimes = new HashMap();
    public final boolean shortFilenames;
    public final int transparentColor;
    public final int selectedColor;
    public final boolean showThumbs;
    /**
     * Holds Integer row positions; getView checks it with contains(position), so autoboxed ints
     * must be stored here, not files.
     */
    public ArrayList selectedPositions = new ArrayList();
    /** The same lists under the names the local pane's listeners use. */
    public ArrayList<File> items;
    public ArrayList<File> entries;
    public ArrayList selectedItems;
    /**
     * When true, every row except ".." and the storage row shows a popup menu button.
     */
    public final boolean menuOnItems;

    static {
        // reads library statics; the values are not used
        int delegateState = AppCompatDelegate.getDefaultNightMode();
        boolean widgetState = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
    }

    public FileListAdapter(Context context, ArrayList files) {
        new ArrayList();
        this.color = false;
        selectedPositions = new ArrayList();
        // selectedItems is the same list object as selectedPositions, so changes through either
        // name affect row highlighting.
        selectedItems = selectedPositions;
        Map localMap = null;
        // file type info is loaded on a worker thread, then awaited
        FileTask task = new FileTask(context, files);
        Thread localThread = new Thread(task);
        localThread.start();
        try {
            // Blocks the constructor until FileTask ends, so mimes is complete before getView
            // runs; if interrupted, the trace is printed and localMap stays null.
            localThread.join();
            localMap = (Map) task.first;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.mimes = localMap;
        this.context = context;

        this.files = files;
        // All three names refer to the caller's list itself, so adding or removing files through
        // any of them changes what getCount and getView see.
        this.items = this.entries = this.files;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        selectedColor = resources.getColor(R.color.list_item_selected);
        transparentColor = resources.getColor(android.R.color.transparent);
        String lastPath = StorageHelper.lastPath;
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        shortFilenames = preferences.getBoolean("short_filenames", true);
        menuOnItems = preferences.getBoolean("menu_on_items", true);
        // A value of 1 keeps the light theme and sets it as AppCompat's default, 2 turns color on,
        // and -1 takes it from the system's uiMode night bits; any other value leaves color false.
        int mode = preferences.getInt("night_mode", 1);
        showThumbs = preferences.getBoolean("show_thumbs", true);
        if (mode == 1) {
            color = false;
            AppCompatDelegate.setDefaultNightMode(1);
        } else if (mode == 2) {
            color = true;
        } else if (mode == -1) {
            // Masking uiMode keeps only the night bits; an undefined night state matches neither
            // case and leaves color false.
            switch (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    color = true;
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    color = false;
                    break;
            }

        }
        if (color) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every color into gray, so tinted icons lose their hue in dark
            // mode.
            matrix.setSaturation(0);
            grayscaleFilter = new ColorMatrixColorFilter(matrix);
        }
    }

    public File getFile(final int position) {
        return (File) files.get(position);
    }

    public int positionOf(final String name) {
        return indexOfName(name);
    }

    /**
     * Scans all entries without stopping, so with duplicate names the last index wins: names [a,
     * b, a] and "a" give 2; no match gives -1.
     */
    public int indexOfName(final String name) {
        int position = -1;
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            if (file.getName().equals(name)) {
                position = i;
            }
        }
        return position;
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the File; callers that need the file use getFile.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileIcon fileInfo;
        File file;
        Drawable drawable;
        String fileExtension;

        View row;
        CreateItemDialog holder = new CreateItemDialog();
        // convertView is not reused: every call inflates a new row with a new holder and, for menu
        // rows, a new PopupMenu.
        row = inflater.inflate(R.layout.listview_item_with_menu_local, null);

        // get holder
        ImageView iconImageView = (ImageView) row.findViewById(R.id.imageview_item);
        ImageView menuImageView = (ImageView) row.findViewById(R.id.imageview_item_menu);
        TextView nameTextView = (TextView) row.findViewById(R.id.textview_item_name);
        TextView sizeTextView = (TextView) row.findViewById(R.id.textview_item_filesize);
        TextView timeTextView = (TextView) row.findViewById(R.id.textview_item_fileTime);
        // The holder's fields carry views under unrelated names: tag is the row, listener the
        // name, context the icon, value the menu button, nameInput the size and noPasswordCheckBox
        // the time.
        holder.tag = (TableRow) row.findViewById(R.id.tr_item);
        holder.listener = nameTextView;
        holder.context = iconImageView;
        holder.value = menuImageView;
        holder.nameInput = sizeTextView;
        holder.noPasswordCheckBox = timeTextView;
        // assign to row
        row.setTag(holder);

        // set attributes from settings
        if (shortFilenames) {
            nameTextView.setSingleLine(true);
            nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (selectedPositions.contains(position)) {
            ((TableRow) holder.tag).setBackgroundColor(selectedColor);
        } else {
            ((TableRow) holder.tag).setBackgroundColor(transparentColor);
        }

        if (((File) files.get(position)).getName().equals("..")) {
            file = (File) files.get(position);
            ((TextView) holder.listener).setText(file.getName());
        } else {
            file = (File) files.get(position);
            ((TextView) holder.listener).setText(file.getName());
        }
        // Rows other than ".." get the optional menu and a formatted modification time; ".." gets
        // neither.
        if (!((File) files.get(position)).getName().equals("..")) {
            if (menuOnItems && !((File) files.get(position)).getName().equals("..")) {
                ((ImageView) holder.value).setVisibility(View.VISIBLE);
                PopupMenu builder = new PopupMenu(context, ((ImageView) holder.value));
                builder.getMenuInflater().inflate(R.menu.list_item_menu, builder.getMenu());
                ((ImageView) holder.value).setOnClickListener(new ExplorerAdapterHolder(this, 9, builder));
                // Permissions are always hidden; edit is offered only for regular files and
                // favorites only for directories, and an entry that is neither keeps the menu's
                // defaults.
                builder.getMenu().findItem(R.id.menu_item_permissions).setEnabled(false);
                builder.getMenu().findItem(R.id.menu_item_permissions).setVisible(false);
                if (file.isDirectory()) {
                    builder.getMenu().findItem(R.id.menu_item_edit_file).setVisible(false);
                    builder.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(true);
                } else if (file.isFile()) {
                    builder.getMenu().findItem(R.id.menu_item_edit_file).setVisible(true);
                    builder.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(false);
                }
                // Menu item clicks go to a listener built with this adapter and the row's
                // position.
                builder.setOnMenuItemClickListener(new SelectRangeRunnable(this, position, 18));


            } else {
                ((ImageView) holder.value).setVisibility(View.GONE);
            }

            // set time
            String dateString = StorageHelper.getDateFormat(context).format(file.lastModified());
            ((TextView) holder.noPasswordCheckBox).setText(dateString);
            ((TextView) holder.noPasswordCheckBox).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.noPasswordCheckBox).setText("");
            ((TextView) holder.noPasswordCheckBox).setVisibility(View.GONE);
        }
        ((TextView) holder.listener).setText(((File) files.get(position)).getName());

        // Size is shown only for regular files, formatted by SizeFormatter from length();
        // directories and ".." hide it.
        if (((File) files.get(position)).isFile()) {
            // set size
            String sizeString = SizeFormatter.formatSize(((File) files.get(position)).length());
            ((TextView) holder.nameInput).setText(sizeString);
            ((TextView) holder.nameInput).setVisibility(View.VISIBLE);
        } else {
            // remove size
            ((TextView) holder.nameInput).setVisibility(View.GONE);
        }

        // Every branch sets the holder's mode to opaque black (0xff000000), which becomes the
        // name's text color at the end.
        if (((File) files.get(position)).getName().equals("..")) {
            ((ImageView) holder.value).setVisibility(View.GONE);
            (holder.mode) = 0xff000000;
            ((ImageView) holder.context).setImageResource(R.drawable.ic_arrow_upward_24px);
        } else if (((File) files.get(position)).isDirectory()) {
            if (menuOnItems && !((File) files.get(position)).getName().equals("..")) {
                ((ImageView) holder.value).setVisibility(View.VISIBLE);
            }

            (holder.mode) = 0xff000000;
            drawable = StorageHelper.getDrawableCompat(context, R.drawable.ic_folder24_blue2);
            if (color) {
                drawable.setColorFilter(grayscaleFilter);
            }
            ((ImageView) holder.context).setImageDrawable(drawable);

        } else {
            if (menuOnItems && !((File) files.get(position)).getName().equals("..")) {
                ((ImageView) holder.value).setVisibility(View.VISIBLE);
            }
            (holder.mode) = 0xff000000;
            // The FileIcon is looked up by the full file name; its extension field then decides
            // whether a thumbnail is tried.
            fileExtension = file.getName();
            fileInfo = (FileIcon) mimes.get(fileExtension);
            fileExtension = "";
            if (fileInfo != null)
                fileExtension = fileInfo.extension;
            if (showThumbs) {
                // Only jpg, png, gif and bmp extensions, in any letter case, get a thumbnail
                // loaded from the file's absolute path.
                if (!TextUtils.isEmpty(fileExtension) && (fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("bmp"))) {
                    try {
                        ThumbnailLoader.loadThumbnail(iconImageView, file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If loading throws, the row falls back to the FileIcon's drawable;
                        // fileInfo is non-null here because a non-empty extension only comes from
                        // it.
                        drawable = fileInfo.drawable;
                        ((ImageView) holder.context).setImageDrawable(drawable);
                    }
                } else if (fileInfo != null) {
                    drawable = fileInfo.drawable;
                    ((ImageView) holder.context).setImageDrawable(drawable);
                }

            } else if (fileInfo != null) {
                drawable = fileInfo.drawable;
                ((ImageView) holder.context).setImageDrawable(drawable);
            } else {
                // The blank-file icon is used only when thumbnails are off and there is no
                // FileIcon; with thumbnails on and no FileIcon, no image is set and the layout's
                // own image remains.
                drawable = StorageHelper.getDrawableCompat(context, R.drawable.ic_file_blank);
                ((ImageView) holder.context).setImageDrawable(drawable);
            }


        }
        // A row whose absolute path equals AppState2's summary, ignoring case, gets the SD card
        // icon with no menu and no time; this check runs last, so it overrides the icon set above.
        if (AppState2.getInstance().summary.equalsIgnoreCase(((File) files.get(position)).getAbsolutePath())) {

            drawable = StorageHelper.getDrawableCompat(context, R.drawable.ic_sd_card_blue_24);
            if (color) {
                drawable.setColorFilter(grayscaleFilter);
            }
            ((ImageView) holder.context).setImageDrawable(drawable);
            ((ImageView) holder.value).setVisibility(View.GONE);
            ((TextView) holder.noPasswordCheckBox).setVisibility(View.GONE);
        } else {
            // Other rows restore the menu button for non-".." entries when menuOnItems is set, and
            // make the time view visible.
            if (menuOnItems && !((File) files.get(position)).getName().equals("..")) {
                ((ImageView) holder.value).setVisibility(View.VISIBLE);
            }
            ((TextView) holder.noPasswordCheckBox).setVisibility(View.VISIBLE);
        }

        ((TextView) holder.listener).setTextColor((holder.mode));
        return row;
    }
}
