/*
 * Runs when an animation on the FTP explorer's log panel ends: kind 0 prepares the revealed log,
 * and any other kind hides the panel. owner.activity must be a RemoteExplorerActivityFTP, or the
 * casts throw.
 */
package app.explorer;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import app.explorer.ButtonClickListener;
import app.explorer.ExplorerAdapterHolder;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final ExplorerAdapterHolder owner;
    public final int kind;

    public AnimationEndListener(ExplorerAdapterHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        switch (this.kind) {
            case 0: {
                ((RemoteExplorerActivityFTP) this.owner.activity).logScrollView.setSmoothScrollingEnabled(false);
                ((RemoteExplorerActivityFTP)this.owner.activity).logScrollView .postDelayed(new DeferredRefresh(12, this), 3L);

                Button saveLog = ((RemoteExplorerActivityFTP) this.owner.activity).findViewById(R.id.btn_log_save);
                // The save button gets a fresh listener each time this animation ends.
                saveLog.setOnClickListener(new ButtonClickListener(22, this));
                break;
            }

            default: {
                ((RemoteExplorerActivityFTP)this.owner.activity).logPanel.setVisibility(View.GONE);
                break;
            }
        }

    }
}
