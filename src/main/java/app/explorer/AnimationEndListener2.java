package app.explorer;

import android.view.animation.Animation;

import app.explorer.ExplorerAdapterHolder;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

/**
 * Listens on the log window of the activity held in owner.activity. Only the end event does anything.
 */
public final class AnimationEndListener2 implements Animation.AnimationListener {
    public final int mode;
    public final ExplorerAdapterHolder owner;

    public AnimationEndListener2(ExplorerAdapterHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /** For the log window the activity opens itself when it shows the log at start (mode 2). */
    public AnimationEndListener2(RemoteExplorerActivitySSH activity, int mode) {
        this(new ExplorerAdapterHolder(activity, 6, null), mode);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int mode = this.mode;
        ExplorerAdapterHolder owner = this.owner;
        switch (mode) {
            // post() queues the refresh as a later UI-thread message rather than running it inside
            // this callback.
            case 0:
            case 2:
                {
                    ((RemoteExplorerActivitySSH) owner.activity).logScrollView.post(new DeferredRefresh(28, this));
                    return;
                }
            // 8 is View.GONE. Any mode other than 0 hides the log window frame.
            default:
                ((RemoteExplorerActivitySSH) owner.activity).logWindowFrame.setVisibility(8);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
