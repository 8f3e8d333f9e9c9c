package app.adapters;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.activities.MainActivity;

import views.ViewDirection;

/**
 * Touch listener on a host row's drag handle. It starts an ItemTouchHelper drag as soon as the
 * finger goes down, with no long-press wait.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final HostAdapter adapter;
    public final HostViewHolder holder;

    public DragTouchListener(HostAdapter hostAdapter, HostViewHolder hostViewHolder) {
        this.adapter = hostAdapter;
        this.holder = hostViewHolder;
    }

    /**
     * Returns true for every event, so the handle consumes all touches and the row's click
     * listener never sees them.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.adapter.getClass();
        // Action 0 is ACTION_DOWN. Later move and up events do nothing here.
        if (motionEvent.getAction() == 0) {
            // Requires the adapter's DragStartListener to be the MainActivity. Any other
            // implementation fails this cast.
            ItemTouchHelper itemTouchHelper = ((MainActivity) this.adapter.touchHelper).itemTouchHelper;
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
                    itemTouchHelper.s = VelocityTracker.obtain();
                    itemTouchHelper.i = 0.0f;
                    itemTouchHelper.h = 0.0f;
                    itemTouchHelper.n(viewHolder, 2);
                }
            }
        }
        return true;
    }
}
