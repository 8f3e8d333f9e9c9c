/*
 * Touch listener that hides the soft keyboard through InputUtils when a finger goes down. It
 * always returns false, so the view and the list still handle the touch themselves. kind is stored
 * but never consulted.
 */
package widgets;

import android.view.MotionEvent;
import android.view.View;

import input.InputUtils;
import de.melrario.powerftp.activities.ActivityShare;

/**
 * Touches on the share screen's host list (kind 2): the keyboard is put away, and the touch goes
 * on to the list.
 */
public final class ServerListTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ActivityShare activity;

    public ServerListTouchListener(int kind, ActivityShare activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            InputUtils.hideKeyboard(this.activity);
        }
        return false;
    }
}
