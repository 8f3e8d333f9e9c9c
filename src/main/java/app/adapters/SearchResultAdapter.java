/*
 * Shows FTP search hits in a RecyclerView. Each row pairs an FTPFile from results with the path at
 * the same index in paths, and the caller sets both lists before binding. onCreateViewHolder
 * inflates the row layout and wraps it in a SearchResultHolder that keeps a reference to this
 * adapter, so its click handler reads the same lists and listener. Binding fills in the name,
 * path, modification time, size, and an icon picked from the file's extension.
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

import de.melrario.powerftp.R;

import java.util.ArrayList;

import app.format.SizeFormatter;
import org.apache.commons.net.ftp.FTPFile;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Used to resolve the date format and drawables while binding, so it must be set before the
     * first bind.
     */
    public Context context;
    public boolean nightMode;
    /**
     * Applied to folder and file icons only when nightMode is true.
     */
    public ColorMatrixColorFilter grayFilter;

    public SearchResultListener listener;
    /**
     * Parallel to paths: index i of each list describes the same row. getItemCount counts only
     * results, so paths must hold at least as many entries.
     */
    public ArrayList<FTPFile> results;
    public ArrayList<String> paths;

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions themselves, so an item's id changes when rows before it are
        // inserted or removed.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {

        SearchResultHolder holder = (SearchResultHolder) holder1;
        int position = i;

        FTPFile item = results.get(position);
        String name = item.getName();
        holder.nameView.setText(name);
        String path = paths.get(position);
        holder.pathView.setText(path);
        try {
            // A missing timestamp or any other failure while formatting goes to the handler, which
            // hides the time view rather than leaving text from a recycled row.
            holder.timeView.setText(StorageHelper.getDateFormat(context).format(item.getTimestamp().getTime()));
            holder.timeView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            holder.timeView.setVisibility(View.GONE);

        }
        // Views are recycled, so the file branch first clears the icon and hides the size view
        // before setting them for the current item.
        if (item.isDirectory()) {
            // Directories get the folder icon and never show a size.
            Drawable dr = StorageHelper.getDrawable(context, R.drawable.ic_folder24_blue2);
            if (nightMode) {
                dr.setColorFilter(grayFilter);
            }
            holder.iconView.setImageDrawable(dr);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.iconView.setImageDrawable(null);
            holder.sizeView.setVisibility(View.GONE);
            // Names starting with a dot skip the lookup, so dotfiles keep no icon and a hidden
            // size.
            if (!item.getName().startsWith(".")) {
                try {
                    // Takes the text from the last dot, so "report.PDF" gives ".PDF". A name with
                    // no dot makes lastIndexOf return -1 and substring throw, and the empty
                    // handler then leaves the icon and size as cleared above.
                    String sname = item.getName().substring(item.getName().lastIndexOf("."));
                    for (int b = 0; b < StorageHelper.iconExtensions.length; b++) {
                        // The dot is stripped and the extension is matched ignoring case. For
                        // "report.PDF", if the list holds "pdf", the drawable named "ic_file_pdf"
                        // is loaded.
                        if (sname.replace(".", "").equalsIgnoreCase(StorageHelper.iconExtensions[b])) {
                            Drawable dr2 = StorageHelper.getDrawableByName("ic_file_" + sname.replace(".", "").toLowerCase());
                            if (nightMode) {
                                dr2.setColorFilter(grayFilter);
                            }
                            holder.iconView.setImageDrawable(dr2);

                        }
                    }

                    // Reached for any extension, listed or not, so the size shows whenever the
                    // name contains a dot and does not start with one.
                    holder.sizeView.setText(SizeFormatter.format(item.getSize()));

                    holder.sizeView.setVisibility(View.VISIBLE);

                } catch (Exception e) {

                }

            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false);

        // The holder gets this adapter so its click handler can read the same lists and listener.
        return new SearchResultHolder(this, v);
    }
}
