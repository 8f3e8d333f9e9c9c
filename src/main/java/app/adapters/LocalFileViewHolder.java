package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;

/**
 * Row holder for a local file. Click and long click report the adapter position to the owning
 * adapter's listeners.
 */
public final class LocalFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ImageView iconView;
    public final ImageView menuButton;
    public final FileListAdapter3 owner;
    public TextView nameView;
    public final TextView sizeView;
    public final TextView timeView;
    public final TableRow rootView;

    public LocalFileViewHolder(FileListAdapter3 fileListAdapter3, View view) {
        super(view);
        this.owner = fileListAdapter3;
        this.iconView = (ImageView) view.findViewById(R.id.imageview_item);
        this.menuButton = (ImageView) view.findViewById(R.id.imageview_item_menu);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_name);
        this.sizeView = (TextView) view.findViewById(R.id.textview_item_filesize);
        this.timeView = (TextView) view.findViewById(R.id.textview_item_fileTime);
        this.rootView = (TableRow) view.findViewById(R.id.tr_item);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_name);
        // Both lines write each field back to itself, so nothing changes on the adapter.
        fileListAdapter3.clickListener = fileListAdapter3.clickListener;
        fileListAdapter3.longClickListener = fileListAdapter3.longClickListener;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        FileListAdapter3 fileListAdapter3 = this.owner;
        // A missing click listener makes a click do nothing.
        if (fileListAdapter3.clickListener != null) {
            fileListAdapter3.clickListener.onItemClicked(adapterPosition);
        }
    }

    /**
     * Returns true, so the long press is consumed and no click follows it.
     */
    public final boolean onLongClick(View view) {
        int adapterPosition = getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return true;
        }
        this.owner.longClickListener.onItemLongClick(adapterPosition);
        return true;
    }
}
