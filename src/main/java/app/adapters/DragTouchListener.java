/*
 * Starts a RecyclerView drag of one host row as soon as a finger goes down on its handle, using
 * the ItemTouchHelper held by the main activity.
 */
package app.adapters;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.activities.MainActivity;


public final class DragTouchListener implements View.OnTouchListener {
    public final HostAdapter adapter;
    public final HostViewHolder holder;

    public DragTouchListener(HostAdapter hostAdapter, HostViewHolder hostViewHolder) {
        this.adapter = hostAdapter;
        this.holder = hostViewHolder;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.adapter.getClass();
        if (motionEvent.getAction() == 0) {
            // The adapter's touchHelper must be a MainActivity, or this cast throws; drag starts
            // only on the initial press.
            ItemTouchHelper itemTouchHelper = ((MainActivity) this.adapter.touchHelper).itemTouchHelper;
            itemTouchHelper.startDrag(this.holder);
        }
        // Returns true for every action, so the handle consumes the whole gesture.
        return true;
    }
}
