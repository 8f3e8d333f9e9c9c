package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so FolderListAdapter can rebind a recycled row without findViewById.
 */
public final class ItemViewHolder {
    public ImageView icon;
    public TextView size;
    public TextView name;
    public TextView time;

    public ItemViewHolder() {
    }
}
