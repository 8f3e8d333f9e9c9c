/*
 * Turns a Vector of JSch SFTP listing entries into RecyclerView rows. onCreateViewHolder inflates
 * a row, records the link container's default padding and wraps the view in a FileViewHolder.
 * onBindViewHolder then chooses the icon, name, time, size, link target and popup menu from the
 * entry at that index, and uses the selection and padding sets to color and space the row. The
 * constructor reads the display settings from the "settings" preferences once, so a changed
 * setting takes effect only in a new adapter. It also replaces the static allEntries list and
 * SelectionApplier instance, which every adapter of this class shares.
 */
package app.adapters;

import androidx.appcompat.widget.PopupMenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StorageHelper;

import app.explorer.RemoteLongClickCallback;
import app.explorer.SshExplorerRef;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;

import androidx.appcompat.app.AppCompatDelegate;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import la.LongClickCallback;
import app.explorer.ExplorerAdapterHolder;
import app.format.SizeFormatter;
import app.links.SelectionEntry;

/**
 * RecyclerView adapter over an SFTP directory listing. Row position is the index into entries, and
 * selectedItems, paddedItems and expandedItems are keyed by that same index, so they must be
 * rebuilt whenever entries is reordered or replaced.
 */
public final class SftpFileAdapter extends RecyclerView.Adapter {
    /**
     * Static and reset by every constructor, so only the most recently built adapter's link
     * targets are visible to any instance.
     */
    public static ArrayList allEntries;
    /**
     * Text colors for the link target line in normal and selected rows, resolved once in the
     * constructor and chosen on each bind from selectedItems.
     */
    public final int linkTargetDefaultColor;
    public final int linkTargetSelectedColor;
    public ArrayList selectedItems = new ArrayList<>();
    /**
     * Static handle replaced on each construction; it always points at the newest adapter.
     */
    public static SelectionApplier instance = null;
    /**
     * Background for rows in selectedItems; every other row gets transparentColor, so a recycled
     * row never keeps an old highlight.
     */
    public final int selectedColor;
    public final int transparentColor;
    /**
     * The list is held, not copied, so changes made by the caller show up here after the next
     * notify call.
     */
    public final Vector<ChannelSftp.LsEntry> entries;
    // The same listing under the names other classes read: the rows, and the folder's entries
    // checked for Windows drives.
    public final Vector<ChannelSftp.LsEntry> items;
    public final Vector<ChannelSftp.LsEntry> directoryPath;
    // Read only to load this class.
    public static Object SHARED;
    /**
     * Built once in the constructor through StorageHelper and shared by every row, so all times
     * use one pattern.
     */
    public final DateFormat dateFormat;
    /**
     * Boxed flags read once from preferences; onBindViewHolder unboxes them on every bind.
     */
    public final Boolean shortFilenames;
    public final Boolean menuOnItems;
    /**
     * The Activity passed to the constructor, used for drawables and popup menus, so it stays
     * reachable for as long as the adapter does.
     */
    public final Context context;
    /**
     * Keyed by row position; only the keys are read here, and a present key gives that row extra
     * top and bottom link padding.
     */
    public final HashMap paddedItems;
    public ArrayList expandedItems;
    public SshExplorerRef callback;
    public LongClickCallback listener;

    public ColorMatrixColorFilter grayFilter;
    /**
     * Decided once in the constructor from the night_mode setting, and it gates every use of
     * grayFilter.
     */
    public boolean nightMode = false;

    /**
     * Default padding of the link row, captured from a freshly inflated layout in
     * onCreateViewHolder and used to undo the extra link padding on recycled rows.
     */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public String query = "";

    public SftpFileAdapter(Activity context, Vector<ChannelSftp.LsEntry> wcEntries, SshExplorerRef callback, RemoteLongClickCallback listener) {

        // All three list fields are the same Vector object, so a change made through any one of
        // them shows through all of them.
        this.entries = wcEntries;
        this.items = wcEntries;
        this.directoryPath = wcEntries;

        this.context = context;
        Resources res = context.getResources();
        // Colors come from resources only here, so a theme change during the adapter's life does
        // not recolor rows.
        selectedColor = res.getColor(R.color.list_item_selected);
        transparentColor = res.getColor(android.R.color.transparent);
        linkTargetSelectedColor = res.getColor(R.color.list_item_link_target_selected);
        linkTargetDefaultColor = res.getColor(R.color.list_item_link_target_default);

        this.callback = callback;
        this.listener = listener;

        dateFormat = StorageHelper.getDateFormat(this.context);

        // A missing key falls back to true for both flags, so new installs get single-line names
        // and per-row menus.
        SharedPreferences maropu = context.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE);
        shortFilenames = maropu.getBoolean("short_filenames", true);
        menuOnItems = maropu.getBoolean("menu_on_items", true);

        selectedItems = new ArrayList<>();
        paddedItems = new HashMap<>();
        // Starts empty, so a link row finds no target text until SelectionEntry objects with
        // matching names are added to this list.
        allEntries = new ArrayList<>();
        instance = new SelectionApplier(this);

        // Stored values are -1 to follow the system, 1 for day and 2 for night. Any other value,
        // or an undefined system mode, leaves nightMode false.
        switch (maropu.getInt("night_mode", 1)) {
            // follow the system setting
            case -1:
                // The mask keeps only the night bits of uiMode and drops the screen-type and other
                // bits, so the switch below compares just YES, NO or UNDEFINED.
                int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (mode) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        nightMode = true;
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        nightMode = false;
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
                break;
            // always day
            case 1:
                nightMode = false;
                // Only the forced-day case also resets the global default; the other cases leave
                // it as it is.
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            // always night
            case 2:
                nightMode = true;
                break;
        }


        // The filter is built only in night mode. Every use is guarded by nightMode, so grayFilter
        // is never read while it is null.
        if (nightMode) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // Saturation 0 makes icons grayscale.
            grayFilter = new ColorMatrixColorFilter(cm);
        }

    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for a position outside 0..size()-1, and it
     * may return null, which marks the parent row.
     */
    public final ChannelSftp.LsEntry getEntry(int pos) {
        return entries.get(pos);
    }

    /**
     * Same as getEntry; both names read the same list.
     */
    public final ChannelSftp.LsEntry getItem(int pos) {
        return getEntry(pos);
    }

    /**
     * Returns the first row whose filename matches exactly, or -1. Null rows, used for the ".."
     * row, are skipped.
     */
    public int indexOfEntry(String description) {
        // String.equals makes the match case sensitive; when names repeat, the lowest index wins.
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i) != null && this.entries.get(i).getFilename().equals(description)) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never binds a row and never reaches
        // entries.get.
        return this.entries != null ? this.entries.size() : 0;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int i) {

        // The cast holds because onCreateViewHolder always returns a FileViewHolder.
        final FileViewHolder holder = (FileViewHolder) holder1;

        // The bound index i is used rather than the current adapter position, which can be
        // NO_POSITION (-1) while a change is pending.
        int position = i;

        // Left and right come from the current padding, so a padded row keeps its horizontal
        // padding and only top and bottom change.
        int left = holder.linkLayout.getPaddingLeft();
        int top = holder.linkLayout.getPaddingTop();
        int right = holder.linkLayout.getPaddingRight();
        int bottom = holder.linkLayout.getPaddingBottom();
        // Rows are recycled, so each branch must set the padding again; otherwise padding from a
        // previous row would leak into this one.
        if (paddedItems.containsKey(position)) {
            holder.linkLayout.setPadding(left, StorageHelper.getSpacing(), right, StorageHelper.getSpacing());
        } else {
            // Rows without padding get the defaults captured in onCreateViewHolder, which undoes
            // padding left by a padded row bound earlier.
            holder.linkLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }


        final TextView tv = holder.nameView;
        // Both branches set single-line mode explicitly, because a recycled TextView keeps the
        // settings of the row it showed before.
        if (shortFilenames) {
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tv.setSingleLine(false);
            // Width 0 with multi-line text lets the layout weight decide the width, so long names
            // wrap instead of being cut off.
            tv.setWidth(0);
        }

        // contains autoboxes position to Integer, so selectedItems must hold Integer indices; a
        // Long with the same value never matches.
        boolean selected = selectedItems.contains(position);
        if (selected) {
            holder.row.setBackgroundColor(selectedColor);
            holder.linkTargetView.setTextColor(linkTargetSelectedColor);
        } else {
            holder.row.setBackgroundColor(transparentColor);
            holder.linkTargetView.setTextColor(linkTargetDefaultColor);
        }

        // A null entry stands for the parent-directory row and is handled after this block.
        if (entries.get(position) != null) {
            tv.setText(entries.get(position).getFilename());

            // 16384 marks a directory, 40960 a symbolic link
            if (entries.get(position).getFilename().equals("..")) {
                holder.pendingPosition = Color.BLACK;
                holder.iconView.setImageResource(R.drawable.ic_arrow_upward_24px);
                holder.timeView.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.linkTargetView.setVisibility(View.GONE);
            } else if (entries.get(position).getAttrs().isDir() && !entries.get(position).getAttrs().isLink()) {
                holder.pendingPosition = Color.BLACK;
                Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_folder24_blue2);
                if (nightMode) {
                    dr.setColorFilter(grayFilter);
                }
                holder.iconView.setImageDrawable(dr);
                // SFTP mtime is in seconds. The cast to long comes before the multiplication by
                // 1000 so the int does not overflow; for example, 1700000000 seconds becomes
                // 1700000000000 ms.
                Date fileDate = new Date((long) entries.get(position).getAttrs().getMTime() * 1000);
                // getTime() returns a long that is boxed to Long, and DateFormat.format(Object)
                // takes any Number as milliseconds, so this formats the same instant as fileDate.
                holder.timeView.setText(dateFormat.format(fileDate.getTime()));
                holder.timeView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.GONE);

                if (menuOnItems) {
                    holder.menuButton.setVisibility(View.VISIBLE);
                }

            } else if (!entries.get(position).getAttrs().isDir() && !entries.get(position).getAttrs().isLink()) {
                holder.pendingPosition = Color.BLACK;
                Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_file_blank);
                if (nightMode) {
                    dr.setColorFilter(grayFilter);
                }
                holder.iconView.setImageDrawable(dr);
                try {
                    // A name without a dot makes lastIndexOf return -1, and substring then throws.
                    // The catch keeps the blank-file icon for such names.
                    String a = entries.get(position).getFilename().substring(entries.get(position).getFilename().lastIndexOf("."));
                    // The dot is dropped and the match ignores case: "Report.PDF" gives ".PDF",
                    // then "PDF", which loads ic_file_pdf if iconExtensions holds "pdf". The loop
                    // has no break, so a later match would replace an earlier icon.
                    for (int b = 0; b < StorageHelper.iconExtensions.length; b++) {
                        if (a.replace(".", "").equalsIgnoreCase(StorageHelper.iconExtensions[b])) {
                            Drawable dr2 = StorageHelper.getDrawableByName("ic_file_" + a.replace(".", "").toLowerCase());
                            if (nightMode) {
                                dr2.setColorFilter(grayFilter);
                            }
                            holder.iconView.setImageDrawable(dr2);
                        }
                    }
                } catch (Exception e) {
                }
                // The size and time are set outside the try block, so a failed icon lookup still
                // shows them.
                holder.sizeView.setText(SizeFormatter.format(entries.get(position).getAttrs().getSize()));
                Date fileDate = new Date((long) entries.get(position).getAttrs().getMTime() * 1000);
                holder.timeView.setText(dateFormat.format(fileDate.getTime()));
                holder.timeView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                if (menuOnItems) {
                    holder.menuButton.setVisibility(View.VISIBLE);
                }
            } else if (entries.get(position).getAttrs().isLink()) {
                holder.timeView.setVisibility(View.GONE);

            }

            // a size of -1 marks a directory link, -2 a file link
            if (entries.get(position).getAttrs().getSize() == -1) {
                // done keeps the first SelectionEntry with this name; later entries with the same
                // name are scanned but ignored.
                boolean done = false;
                for (int in = 0; in < allEntries.size(); in++) {
                    // allEntries is a raw list, so it must hold only SelectionEntry objects, or
                    // this cast throws ClassCastException.
                    if (entries.get(position).getFilename().equals(((SelectionEntry) allEntries.get(in)).name)) {
                        if (!done) {
                            holder.linkTargetView.setText(((SelectionEntry) allEntries.get(in)).target);
                            done = true;
                        }
                    }
                }
                holder.linkTargetView.setVisibility(View.VISIBLE);
                holder.pendingPosition = Color.BLACK;
                Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_folder_link);
                if (nightMode) {
                    dr.setColorFilter(grayFilter);
                }
                holder.iconView.setImageDrawable(dr);
                long timestamp = (long) entries.get(position).getAttrs().getMTime() * 1000;
                Date date = new Date(timestamp);
                // A directory link shows its target text in place of a size.
                holder.sizeView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the menu button, so link rows line
                // up with normal rows.
                holder.menuButton.setVisibility(View.INVISIBLE);
                dateFormat.format(date.getTime());
            } else if (entries.get(position).getAttrs().getSize() == -2) {
                boolean done = false;
                for (int in = 0; in < allEntries.size(); in++) {
                    if (entries.get(position).getFilename().equals(((SelectionEntry) allEntries.get(in)).name)) {
                        if (!done) {
                            holder.linkTargetView.setText(((SelectionEntry) allEntries.get(in)).target);
                            done = true;
                        }
                    }

                }

                holder.linkTargetView.setVisibility(View.VISIBLE);
                holder.pendingPosition = Color.BLACK;
                Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_file_lnk);
                if (nightMode) {
                    dr.setColorFilter(grayFilter);
                }
                holder.iconView.setImageDrawable(dr);
                long timestamp = (long) entries.get(position).getAttrs().getMTime() * 1000;
                Date date = new Date(timestamp);
                holder.sizeView.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.INVISIBLE);
                dateFormat.format(date.getTime());

            }

            // Links and ".." skip this block, so their menu button keeps the visibility set above.
            if (!entries.get(position).getAttrs().isLink() && !entries.get(position).getFilename().equals("..")) {
                // Non-link rows hide the link target line, which a recycled link row may have left
                // visible.
                holder.linkTargetView.setVisibility(View.GONE);

                if (menuOnItems) {

                    holder.menuButton.setVisibility(View.VISIBLE);
                    // A new popup is built on every bind. The click listener and the item listener
                    // both capture this row's position, so a recycled view never opens the menu of
                    // its previous row.
                    PopupMenu pumpkin = new PopupMenu(context, holder.menuButton);

                    // Each new popup gets its own copy of the menu resource, so the visibility
                    // changes below affect only this row's popup.
                    pumpkin.getMenuInflater().inflate(R.menu.list_item_menu, pumpkin.getMenu());
                    final int finalI = position;
                    // shared click listener; action 10 is bound to this popup
                    holder.menuButton.setOnClickListener(new ExplorerAdapterHolder(this, 10, pumpkin));
                    // Directories offer "add to favorites" and files offer "edit"; only one of the
                    // two is ever visible.
                    if (entries.get(finalI).getAttrs().isDir()) {

                        pumpkin.getMenu().findItem(R.id.menu_item_edit_file).setVisible(false);
                        pumpkin.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(true);
                    } else if (!entries.get(finalI).getAttrs().isDir()) {

                        pumpkin.getMenu().findItem(R.id.menu_item_edit_file).setVisible(true);
                        pumpkin.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(false);
                    }
                    // The listener receives this adapter and the row index fixed at bind time.
                    pumpkin.setOnMenuItemClickListener(new MenuItemClickListener2(this, finalI));
                } else {
                    // With menus turned off, the button is removed from the layout entirely.
                    holder.menuButton.setVisibility(View.GONE);
                }
            }

        }
        // A null entry is drawn as the ".." row with no time, size or menu.
        if (entries.get(position) == null) {
            tv.setText("..");
            holder.pendingPosition = Color.BLACK;
            holder.iconView.setImageResource(R.drawable.ic_arrow_upward_24px);
            holder.timeView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.GONE);
            holder.linkTargetView.setVisibility(View.GONE);
        }

        // pendingPosition holds a text color, not a position. Link rows whose branch does not set
        // it keep the color left from the row's previous binding.
        tv.setTextColor(holder.pendingPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row gets layout params that fit the list.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_with_menu, parent, false);
        // The padding is read from the unmodified layout before any bind changes it. Every view
        // holder overwrites these fields with the same values.
        this.paddingLeft = v.findViewById(R.id.ll_link_item).getPaddingLeft();
        this.paddingBottom = v.findViewById(R.id.ll_link_item).getPaddingBottom();
        this.paddingRight = v.findViewById(R.id.ll_link_item).getPaddingRight();
        this.paddingTop = v.findViewById(R.id.ll_link_item).getPaddingTop();
        return new FileViewHolder(this, v);
    }
}
