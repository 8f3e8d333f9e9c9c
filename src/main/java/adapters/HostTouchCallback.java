/*
 * Configures ItemTouchHelper for vertical-only reordering: long-press drags and swipes are turned
 * off, so a drag begins only when other code starts it, and every move step is passed to the
 * adapter as source and target adapter positions.
 */
package adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ItemTouchAdapter;

/**
 * Drag-to-reorder for the host list: rows move up and down, only from their drag handle (no long
 * press), and are never swiped away.
 */
public final class HostTouchCallback extends ItemTouchHelper.Callback {
    public final ItemTouchAdapter adapter;

    public HostTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move is accepted, so it continues the drag from
        // the target's place.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
