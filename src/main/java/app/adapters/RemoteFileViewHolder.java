/*
 * Binds one remote-file row layout and sends its taps to the owning RemoteFileAdapter. The
 * constructor looks up the row's child views once and registers the holder as both the click and
 * the long-click listener on itemView. Each event reads the current adapter position and passes it
 * to the adapter's clickListener or longClickListener. These listeners are read when the event
 * fires, not when the holder is built, so listeners set on the adapter later still receive events.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;

/**
 * Row holder for a remote file. Click and long click report the adapter position to the adapter's
 * listeners.
 */
public final class RemoteFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final RemoteFileAdapter adapter;
    public final View root;

    public final ImageView icon;
    public final ImageView menuButton;
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView timeView;
    public final TableRow row;
    public final LinearLayout linkContainer;
    public final TextView linkTarget;

    public RemoteFileViewHolder(RemoteFileAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.root = view;
        // Each child view is looked up once here so binding can reuse the fields; a layout lacking
        // one of these ids leaves that field null, and the cast of null still succeeds.
        this.icon = (ImageView) view.findViewById(R.id.imageview_item);
        this.menuButton = (ImageView) view.findViewById(R.id.imageview_item_menu);
        this.nameView = (TextView) view.findViewById(R.id.textview_item_name);
        this.sizeView = (TextView) view.findViewById(R.id.textview_item_filesize);
        this.timeView = (TextView) view.findViewById(R.id.textview_item_fileTime);
        this.row = (TableRow) view.findViewById(R.id.tr_item);
        this.linkContainer = (LinearLayout) view.findViewById(R.id.ll_link_item);
        this.linkTarget = (TextView) view.findViewById(R.id.textview_linkTarget);
        // Both assignments write each field back to itself, so the holder adds no listeners to the
        // adapter.
        adapter.clickListener = adapter.clickListener;
        adapter.longClickListener = adapter.longClickListener;
        // itemView is the same view as root, so every tap on the row goes through onClick and
        // onLongClick below.
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    public final void onClick(View view) {
        // getAdapterPosition returns NO_POSITION (-1) while an adapter update is pending or after
        // the item is removed, and that -1 is passed to the listener unchanged.
        int adapterPosition = getAdapterPosition();
        RemoteFileAdapter remoteFileAdapter = this.adapter;
        // A missing click listener makes a click do nothing.
        if (remoteFileAdapter.clickListener != null) {
            remoteFileAdapter.clickListener.onItemClicked(adapterPosition);
        }
    }

    /**
     * Returns true, so the long press is consumed and no click follows it.
     */
    public final boolean onLongClick(View view) {
        int adapterPosition = getAdapterPosition();
        this.adapter.longClickListener.onItemLongClick(adapterPosition);
        return true;
    }
}
