// Library internals moved out of DragTouchListener: the inlined body of RecyclerView's ItemTouchHelper.startDrag, written with its private (obfuscated) fields; DragTouchListener calls startDrag instead, so this stays out of the build.
package app.adapters;

import views.ViewDirection;

final class DragTouchListenerLibraryParts {
    /**
     * Starts dragging this.holder on the given helper after two checks, that drag flags are set
     * and that the holder's view is a child of the helper's RecyclerView; either failure only
     * logs, so the caller cannot tell a refused drag from a started one.
     */
    void onTouch(ItemTouchHelper itemTouchHelper) {
            // The layout direction of this RecyclerView is passed along with the flags when they
            // are checked.
            RecyclerView recyclerView = itemTouchHelper.q;
            // 196611 allows dragging up and down; 0xff0000 selects the drag flags
            if ((ItemTouchHelper.Callback.b(196611, ViewDirection.getLayoutDirection(recyclerView)) & 0xff0000) == 0) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else {
                RecyclerView.ViewHolder viewHolder = this.holder;
                // The holder must belong to the RecyclerView this helper is attached to, or the
                // drag is refused with a log entry.
                if (viewHolder.itemView.getParent() != itemTouchHelper.q) {
                    Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                } else {
                    VelocityTracker velocityTracker = itemTouchHelper.s;
                    // Any tracker left from an earlier drag is recycled before a new one is
                    // obtained, so one is never leaked back to the pool.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    // Each drag starts with a freshly obtained VelocityTracker holding no samples.
                    itemTouchHelper.s = VelocityTracker.obtain();
                    itemTouchHelper.i = 0.0f;
                    itemTouchHelper.h = 0.0f;
                    itemTouchHelper.n(viewHolder, 2);
                }
            }
    }
}
