/*
 * ListView adapter for the folder pickers: each row shows a file's name, its date unless the entry
 * is "..", its size when it is a plain file, and an icon, and the row at selectedPosition gets a
 * highlighted name. files and items start as one list object, so changes through either show up in
 * getCount and getView. The icon is chosen by name, then by a case-insensitive match of the
 * absolute path against AppState2's summary, then by isDirectory.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melrario.powerftp.R;

import app.format.SizeFormatter;
import app.util.AppState2;
import app.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Single-selection file list that recycles rows. Every bind must reset each view, because a reused
 * row keeps its previous values.
 */
public final class FolderListAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<File> files;
    public final LayoutInflater inflater;

    /**
     * Both colors are resolved once in the constructor from the context's resources.
     */
    public final int transparentColor;
    public final int selectedColor;

    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    /** The same list, under the name the folder pickers use. */
    public ArrayList<File> items;

    public FolderListAdapter(final Context context, final ArrayList files) {
        this.context = context;

        this.files = files;
        this.items = this.files;

        // One inflater is taken from the context and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        selectedColor = resources.getColor(R.color.list_item_selected);
        transparentColor = resources.getColor(android.R.color.transparent);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the File, so callers index files themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Only new rows are inflated. Recycled rows already carry their ItemViewHolder in the tag.
        if (convertView == null) {


            final ItemViewHolder holder = new ItemViewHolder();
            // A null parent means the layout params on the row's root element are not applied.
            convertView = inflater.inflate(R.layout.listview_item, null);

            // get holder
            final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.imageview_item);
            final TextView nameTextView = (TextView) convertView.findViewById(R.id.textview_item_name);
            final TextView sizeTextView = (TextView) convertView.findViewById(R.id.textview_item_filesize);
            final TextView timeTextView = (TextView) convertView.findViewById(R.id.textview_item_fileTime);

            holder.name = nameTextView;
            holder.icon = iconImageView;
            holder.size = sizeTextView;
            holder.time = timeTextView;
            // assign to convertView
            convertView.setTag(holder);
        }
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

        // Only the name view is colored; every other row is reset to transparent so a recycled row
        // does not keep an old highlight.
        if (selectedPosition != -1 && selectedPosition == position) {
            (holder.name).setBackgroundColor(selectedColor);
        } else {
            (holder.name).setBackgroundColor(transparentColor);
        }


        // Rows are read from files by position, so a position past the end throws
        // IndexOutOfBoundsException.
        final File file = (File) files.get(position);
        ((TextView) holder.name).setText(file.getName());

        // The ".." entry gets no date; its time view is hidden.
        if (!file.getName().equals("..")) {
            // set time
            final String dateString = StorageHelper.getDateFormat(context).format(file.lastModified());


            ((TextView) holder.time).setText(dateString);
            ((TextView) holder.time).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.time).setVisibility(View.GONE);
        }
        ((TextView) holder.name).setText(((File) files.get(position)).getName());

        // set size
        if (((File) files.get(position)).isFile()) {
            // Only reached when isFile is true; directories and missing paths go to the else
            // branch and hide the size.
            final String sizeString = SizeFormatter.formatSize(((File) files.get(position)).length());
            ((TextView) holder.size).setText(sizeString);
            ((TextView) holder.size).setVisibility(View.VISIBLE);
        } else {
            // remove size
            ((TextView) holder.size).setVisibility(View.GONE);
        }

        // Icon precedence: ".." first, then the path matching summary, then directories.
        if (((File) files.get(position)).getName().equals("..")) {
            ((ImageView) holder.icon).setImageResource(R.drawable.ic_arrow_upward_24px);
        } else if (AppState2.getInstance().summary.equalsIgnoreCase(((File) (files.get(position))).getAbsolutePath()))
            ((ImageView) holder.icon).setImageResource(R.drawable.ic_sd_card_blue_24);
        else if (((File) files.get(position)).isDirectory())
            ((ImageView) holder.icon).setImageResource(R.drawable.ic_folder24_blue2);
        return convertView;
    }


}
