/*
 * Shows SFTP search hits in a RecyclerView, pairing each JSch LsEntry in entries with the path at
 * the same index in paths. Rows reuse the FTP results' item layout and are wrapped in
 * SftpResultHolder, which reads these lists and the listener back through its adapter reference on
 * click. Binding sets the name and path, then the icon and size from the entry's attributes. The
 * time view is hidden for every row.
 */
package app.adapters;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StorageHelper;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;

import java.util.ArrayList;
import java.util.Date;

import app.format.SizeFormatter;

public final class SftpResultAdapter extends RecyclerView.Adapter {

    public Context context;
    public SearchResultListener listener;
    public boolean nightMode;
    /**
     * Applied to icons only when nightMode is true.
     */
    public ColorMatrixColorFilter grayFilter;

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    /**
     * Parallel to paths. getItemCount counts only entries, so paths needs at least as many
     * elements.
     */
    public ArrayList<ChannelSftp.LsEntry> entries;
    public ArrayList<String> paths;

    @Override
    public long getItemId(int position) {
        // Ids equal row positions, so an item's id shifts when rows before it change.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {

        SftpResultHolder holder = (SftpResultHolder) holder1;
        int position = i;

        ChannelSftp.LsEntry item = entries.get(position);
        String name = item.getFilename();
        holder.nameView.setText(name);
        String path = paths.get(position);
        holder.pathView.setText(path);
        try {
            // The size text is set here for every entry, but the handler below decides whether the
            // size view stays visible.
            holder.sizeView.setText(SizeFormatter.format(entries.get(position).getAttrs().getSize()));
            long t = entries.get(position).getAttrs().getMTime();
            // getMTime is in seconds while Date expects milliseconds, so an mtime of 60 becomes
            // 60000 ms.
            Date date = new Date(t * 1000L);
            date.getTime();
            // always ends in the handler below, which hides the time and sets the icon
            throw null;
        } catch (Exception e) {
            holder.timeView.setVisibility(View.GONE);

            // 16384 marks a directory
            if (item.getAttrs().isDir()) {
                // Directories show the folder icon and hide the size.
                Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_folder24_blue2);
                if (nightMode) {
                    dr.setColorFilter(grayFilter);
                }
                holder.iconView.setImageDrawable(dr);
                holder.sizeView.setVisibility(View.GONE);
            } else {
                // Dotfiles, names without an extension and unknown extensions show no icon;
                // the size is always shown for files.
                holder.iconView.setImageDrawable(null);
                // Set before the name checks, so dotfiles and names without a dot still end with a
                // visible size.
                holder.sizeView.setText(SizeFormatter.format(item.getAttrs().getSize()));
                holder.sizeView.setVisibility(View.VISIBLE);
                if (!item.getFilename().startsWith(".")) {
                    try {
                        // A name with no dot throws here, which skips the icon lookup.
                        String sname = item.getFilename().substring(item.getFilename().lastIndexOf("."));
                        // For "archive.tar.gz", only the part after the last dot, "gz", is
                        // compared ignoring case. If the list holds it, the lowercased
                        // "ic_file_gz" drawable is loaded.
                        for (int b = 0; b < StorageHelper.iconExtensions.length; b++) {
                            if (sname.replace(".", "").equalsIgnoreCase(StorageHelper.iconExtensions[b])) {
                                Drawable dr2 = StorageHelper.getDrawableByName("ic_file_" + sname.replace(".", "").toLowerCase());
                                if (nightMode) {
                                    dr2.setColorFilter(grayFilter);
                                }
                                holder.iconView.setImageDrawable(dr2);

                            }
                        }

                        holder.sizeView.setText(SizeFormatter.format(item.getAttrs().getSize()));

                        holder.sizeView.setVisibility(View.VISIBLE);

                    } catch (Exception ex) {

                    }

                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false);

        // The holder keeps this adapter so it can look up entries, paths and the listener on
        // click.
        return new SftpResultHolder(this, v);
    }
}
