/*
 * Binds an FTP directory listing to RecyclerView rows: name, modification time, size for files, a
 * type icon and, for symbolic links, the link target. The constructor reads the short_filenames,
 * menu_on_items and night_mode settings once; night mode adds a gray filter to each icon it sets.
 * Rows highlight the positions held in RemoteExplorerActivityFTP.selectedPositions, and every row
 * except ".." can carry a popup menu whose choices go to a StatusBarTinter built with that row's
 * file. onCreateViewHolder records the link container's padding, which binding restores on rows
 * that a symbolic link row may have changed.
 */
package app.adapters;

import androidx.appcompat.widget.PopupMenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StorageHelper;

import app.explorer.RemoteExplorerListener2;
import app.explorer.FtpBrowserListener;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui.clicks.ActivityConstants;
import app.explorer.ExplorerAdapterHolder;

import app.crashreport.StatusBarTinter;


import app.format.SizeFormatter;
import links.LinkResolver;
import org.apache.commons.net.ftp.FTPFile;
import listeners.ItemSelectionListener;
import listeners.ItemClickListener;

import java.util.ArrayList;

public final class RemoteFileAdapter extends RecyclerView.Adapter {
    /**
     * FTPFile entries; a null list counts as empty in getItemCount and getFiles.
     */
    public volatile ArrayList files;
    /**
     * Padding of the link container as inflated, taken in onCreateViewHolder and reapplied to
     * every row that is not a symbolic link.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean nightMode = false;
    public volatile Context context;
    public ColorMatrixColorFilter grayFilter;
    /**
     * Fixed in the constructor, so the selection test in onBindViewHolder always runs.
     */
    public volatile String className;
    public volatile int selectedColor;
    public volatile int transparentColor;
    public volatile int linkSelectedColor;
    public volatile int linkDefaultColor;
    public volatile ItemSelectionListener clickListener;
    public volatile ItemClickListener longClickListener;
    public volatile Boolean shortFilenames;
    public volatile Boolean menuOnItems;

    static {
        int defaultMode = ActivityConstants.DEFAULT_MODE;
    }

    /**
     * The listeners passed here receive item clicks and long presses; the activity supplies
     * resources, settings and the context for the popup menus.
     */
    public RemoteFileAdapter(Activity remoteExplorerActivityFTP, RemoteExplorerListener2 remoteFileClickListener, FtpBrowserListener remoteFileLongClickListener) {
        this.context = remoteExplorerActivityFTP;
        Resources resources = this.context.getResources();
        this.className = "RemoteExplorerActivityFTP";
        this.selectedColor = resources.getColor(R.color.list_item_selected);
        this.transparentColor = resources.getColor(android.R.color.transparent);
        this.linkSelectedColor = resources.getColor(R.color.list_item_link_target_selected);
        this.linkDefaultColor = resources.getColor(R.color.list_item_link_target_default);
        this.clickListener = remoteFileClickListener;
        this.longClickListener = remoteFileLongClickListener;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("settings", 0);
        // Both settings default to true when absent.
        this.shortFilenames = sharedPreferences.getBoolean("short_filenames", true);
        this.menuOnItems = sharedPreferences.getBoolean("menu_on_items", true);
        // Same rule as the host list: -1 follows the system's night bits, 1 forces day mode
        // app-wide, 2 means night, and anything else day.
        int i = sharedPreferences.getInt("night_mode", 1);
        if (i != -1) {
            if (i != 1) {
                if (i == 2) {
                    this.nightMode = true;
                }
            } else {
                this.nightMode = false;
                AppCompatDelegate.setDefaultNightMode(1);
            }
        } else {
            int i2 = this.context.getResources().getConfiguration().uiMode & 48;
            if (i2 != 16) {
                if (i2 == 32) {
                    this.nightMode = true;
                }
            } else {
                this.nightMode = false;
            }
        }
        if (this.nightMode) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            this.grayFilter = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    /**
     * An index out of range falls back to the last entry: with 5 files, getFile(7) returns the one
     * at 4. An empty list still throws, since that fallback asks for index -1.
     */
    public final FTPFile getFile(int i) {
        try {
            return (FTPFile) this.files.get(i);
        } catch (Exception e) {
            ArrayList files = this.files;
            return (FTPFile) files.get(files.size() - 1);
        }
    }

    /**
     * Returns the first case-insensitive name match, so "readme.TXT" finds "README.txt", and -1
     * when nothing matches.
     */
    public final int indexOfFile(String name) {
        for (int i = 0; i < this.files.size(); i++) {
            if (((FTPFile) this.files.get(i)).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public final ArrayList getFiles() {
        ArrayList files = this.files;
        // A null listing yields a fresh empty list that is not stored, so items added to it are
        // lost.
        return files != null ? files : new ArrayList();
    }

    /**
     * The listed entries, typed for the callers that read them as FTPFile.
     */
    @SuppressWarnings("unchecked")
    public final ArrayList<FTPFile> getItems() {
        return (ArrayList<FTPFile>) getFiles();
    }

    public final int getItemCount() {
        ArrayList files = this.files;
        if (files != null) {
            return files.size();
        }
        return 0;
    }

    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RemoteFileViewHolder fileViewHolder = (RemoteFileViewHolder) viewHolder;
        // Binds by the passed index.
        FTPFile file = getFile(i);
        if (file != null) {
            // The row's current side padding is kept for the symbolic-link case below, which only
            // replaces top and bottom.
            int paddingLeft = fileViewHolder.linkContainer.getPaddingLeft();
            int paddingRight = fileViewHolder.linkContainer.getPaddingRight();
            // Short names stay on one line ending in an ellipsis; otherwise the name may wrap over
            // several lines.
            if (this.shortFilenames.booleanValue()) {
                fileViewHolder.nameView.setSingleLine(true);
                fileViewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                fileViewHolder.nameView.setSingleLine(false);
                fileViewHolder.nameView.setWidth(0);
            }
            if (this.className.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                // selectedPositions is static on the activity and holds row indices, not files, so
                // a highlight follows the position.
                if (RemoteExplorerActivityFTP.selectedPositions.contains(i)) {
                    fileViewHolder.row.setBackgroundColor(this.selectedColor);
                    fileViewHolder.linkTarget.setTextColor(this.linkSelectedColor);
                } else {
                    fileViewHolder.row.setBackgroundColor(this.transparentColor);
                    fileViewHolder.linkTarget.setTextColor(this.linkDefaultColor);
                }
            }
            fileViewHolder.nameView.setText(file.getName());
            // The ".." parent entry gets no time and no menu.
            if (!file.getName().equals("..")) {
                try {
                    // A missing timestamp or a failed format hides the time instead of failing the
                    // bind.
                    fileViewHolder.timeView.setText(StorageHelper.getDateFormat(this.context).format(file.getTimestamp().getTime()));
                    fileViewHolder.timeView.setVisibility(0);
                } catch (Exception e) {
                    fileViewHolder.timeView.setVisibility(8);
                }
                if (this.menuOnItems.booleanValue()) {
                    fileViewHolder.menuButton.setVisibility(0);
                    // A new popup menu is built on every bind, so its visible items always match
                    // the row's current file.
                    PopupMenu dialogBuilder = new PopupMenu(this.context, fileViewHolder.menuButton);
                    dialogBuilder.getMenuInflater().inflate(R.menu.list_item_menu, dialogBuilder.getMenu());
                    fileViewHolder.menuButton.setOnClickListener(new ExplorerAdapterHolder(this, 8, dialogBuilder));
                    // Folders and links offer adding to favorites but no editing, plain files the
                    // reverse; an entry that is none of these keeps the menu as inflated.
                    if (file.isDirectory() || file.isSymbolicLink()) {
                        dialogBuilder.getMenu().findItem(R.id.menu_item_edit_file).setVisible(false);
                        dialogBuilder.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(true);
                    } else if (file.isFile()) {
                        dialogBuilder.getMenu().findItem(R.id.menu_item_edit_file).setVisible(true);
                        dialogBuilder.getMenu().findItem(R.id.menu_item_to_favorites).setVisible(false);
                    }
                    // Menu choices go to a StatusBarTinter holding this file and holder.
                    dialogBuilder.setOnMenuItemClickListener(new StatusBarTinter(this, file, fileViewHolder));
                } else {
                    fileViewHolder.menuButton.setVisibility(8);
                }
            } else {
                fileViewHolder.timeView.setVisibility(8);
            }
            // Only plain files show a size; every other entry hides it.
            if (file.isFile()) {
                String format = SizeFormatter.format(file.getSize());
                fileViewHolder.sizeView.setText(format);
                fileViewHolder.sizeView.setVisibility(0);
                // Restores the inflated padding in case this row last showed a symbolic link.
                fileViewHolder.linkContainer.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
                Drawable fileDrawable = StorageHelper.getDrawableCompat(this.context, R.drawable.ic_file_blank);
                if (this.nightMode) {
                    fileDrawable.setColorFilter(this.grayFilter);
                }
                fileViewHolder.icon.setImageDrawable(fileDrawable);
                // Names starting with "." keep the blank icon. For other names, the extension is
                // compared ignoring case with each iconExtensions entry. For example, "Report.PDF"
                // gives "pdf" and, if listed, loads "ic_file_pdf".
                if (!file.getName().startsWith(".")) {
                    try {
                        String name = file.getName();
                        // A name with no dot, such as "Makefile", makes lastIndexOf return -1;
                        // substring then throws, the catch swallows it and the blank icon stays.
                        String extension = name.substring(name.lastIndexOf("."));
                        for (int i2 = 0; i2 < StorageHelper.iconExtensions.length; i2++) {
                            if (extension.replace(".", "").equalsIgnoreCase(StorageHelper.iconExtensions[i2])) {
                                Drawable drawableByName = StorageHelper.getDrawableByName("ic_file_" + extension.replace(".", "").toLowerCase());
                                if (this.nightMode) {
                                    drawableByName.setColorFilter(this.grayFilter);
                                }
                                fileViewHolder.icon.setImageDrawable(drawableByName);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Files never show a link target.
                fileViewHolder.linkTarget.setVisibility(8);
            } else {
                fileViewHolder.sizeView.setVisibility(8);
            }
            // The parent entry takes an up arrow, hides the link target and the menu button, and
            // gets the default padding.
            if (file.getName().equals("..")) {
                if (this.menuOnItems.booleanValue()) {
                    fileViewHolder.menuButton.setVisibility(8);
                }
                fileViewHolder.icon.setImageResource(R.drawable.ic_arrow_upward_24px);
                fileViewHolder.linkTarget.setVisibility(View.GONE);
                fileViewHolder.linkContainer.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
            } else if (file.isDirectory()) {
                if (this.menuOnItems.booleanValue()) {
                    fileViewHolder.menuButton.setVisibility(0);
                }
                Drawable folderDrawable = StorageHelper.getDrawableCompat(this.context, R.drawable.ic_folder24_blue2);
                if (this.nightMode) {
                    folderDrawable.setColorFilter(this.grayFilter);
                }
                fileViewHolder.icon.setImageDrawable(folderDrawable);
                fileViewHolder.linkTarget.setVisibility(8);
                fileViewHolder.linkContainer.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
            } else if (file.isSymbolicLink()) {
                // Link rows keep the side padding read above but use StorageHelper's spacing at
                // top and bottom, leaving room for the target text.
                fileViewHolder.linkContainer.setPadding(paddingLeft, StorageHelper.getSpacing(), paddingRight, StorageHelper.getSpacing());
                new LinkResolver().resolve(file.getLink());
                // Visibility 4 hides the menu button but keeps its space, so link rows stay
                // aligned with the others.
                fileViewHolder.menuButton.setVisibility(4);
                fileViewHolder.linkTarget.setVisibility(0);
                fileViewHolder.linkTarget.setText(file.getLink());
                Drawable linkDrawable = StorageHelper.getDrawableCompat(this.context, R.drawable.ic_file_lnk);
                if (this.nightMode) {
                    linkDrawable.setColorFilter(this.grayFilter);
                }
                fileViewHolder.icon.setImageDrawable(linkDrawable);
            } else {
                this.menuOnItems.booleanValue();
            }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each new row overwrites the four padding fields; every row inflates the same layout, so
        // the values do not change between rows.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item_with_menu, viewGroup, false);
        this.paddingLeft = inflate.findViewById(R.id.ll_link_item).getPaddingLeft();
        this.paddingBottom = inflate.findViewById(R.id.ll_link_item).getPaddingBottom();
        this.paddingRight = inflate.findViewById(R.id.ll_link_item).getPaddingRight();
        this.paddingTop = inflate.findViewById(R.id.ll_link_item).getPaddingTop();
        return new RemoteFileViewHolder(this, inflate);
    }
}
