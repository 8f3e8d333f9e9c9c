/*
 * Holds the views of one local file row and forwards taps and long presses, by adapter position,
 * to the listeners stored on its LocalFileAdapter. The holder registers itself as both listeners
 * on the whole row.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;

public final class LocalFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ImageView iconView;
    public final ImageView menuButton;
    public final LocalFileAdapter owner;
    public TextView nameView;
    public final TextView sizeView;
    public final TextView timeView;
    public final TableRow rootView;

    public LocalFileViewHolder(LocalFileAdapter localFileAdapter, View view) {
        super(view);
        this.owner = localFileAdapter;
        this.iconView = (ImageView) view.findViewById(R.id.imageview_item);
        this.menuButton = (ImageView) view.findViewById(R.id.imageview_item_menu);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_name);
        this.sizeView = (TextView) view.findViewById(R.id.textview_item_filesize);
        this.timeView = (TextView) view.findViewById(R.id.textview_item_fileTime);
        this.rootView = (TableRow) view.findViewById(R.id.tr_item);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_name);
        localFileAdapter.clickListener = localFileAdapter.clickListener;
        localFileAdapter.longClickListener = localFileAdapter.longClickListener;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    /**
     * NO_POSITION means the row is being removed or not yet laid out, so the tap is dropped; a
     * missing click listener drops it too.
     */
    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        LocalFileAdapter localFileAdapter = this.owner;
        if (localFileAdapter.clickListener != null) {
            localFileAdapter.clickListener.onItemClicked(adapterPosition);
        }
    }

    /**
     * Always returns true, consuming the press so no click follows it. Unlike onClick, this
     * requires the long-click listener to be set, or it throws a NullPointerException.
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
