/*
 * Drag handler that moves a divider by rewriting its layout params on every move event. A down
 * event is claimed by returning true, so the move events that follow reach this listener, and all
 * other actions are declined. The touch's screen Y is converted into coordinates of the divider's
 * parent, clamped, and then applied as a top margin with the divider aligned to the parent's top.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

/**
 * Touches on the local window's toolbar while the SFTP explorer shows both windows stacked (kind
 * 4): dragging the toolbar moves the divider (center_point) between the remote and the local
 * window.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final RemoteExplorerActivitySSH activity;

    public TouchListener(int kind, RemoteExplorerActivitySSH activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        LinearLayout divider = activity.findViewById(R.id.center_point);
        View parent = (View) divider.getParent();
        int[] origin = new int[2];
        parent.getLocationOnScreen(origin);
        // Example: a raw Y of 900 with the parent's top at screen Y 300 gives top 600.
        int top = (int) event.getRawY() - origin[1];
        // Each window keeps at least the toolbar's height.
        top = Math.max(view.getHeight(), Math.min(top, parent.getHeight() - view.getHeight()));
        // New params of size 0 by 0 replace the divider's previous width, height and rules, so
        // only the top alignment and the margin remain.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = top;
        divider.setLayoutParams(params);
        return true;
    }
}
