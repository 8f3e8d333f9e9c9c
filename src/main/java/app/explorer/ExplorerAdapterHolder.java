/*
 * Dispatches a click by kind, and activity and extra are cast to whatever that kind needs; the
 * clicked view is not read. Kind 6 animates the SFTP explorer's log frame and attaches an
 * AnimationEndListener2 holding this object and a code, 1 after sliding out and 0 after sliding
 * in, which acts when the animation ends.
 */
package app.explorer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

/**
 * Click handler of a button that belongs to activity (a screen or an adapter); kind picks the
 * action and the type of extra: 2 saves the sync results (extra: the lines) to a file, 5 clears
 * the session log (extra: its lines), 6 opens or closes the log window of the SFTP explorer, 8
 * and 9 open a row's popup menu (extra: the PopupMenu).
 */
public final class ExplorerAdapterHolder implements View.OnClickListener {
    public final Object activity;
    public final int kind;
    public final Object extra;

    public ExplorerAdapterHolder(Object activity, int kind, Object extra) {
        this.activity = activity;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2:
                // The lines are joined with newlines: three lines become one text of three lines
                // with no trailing newline.
                ButtonClickListener.saveText((Activity) activity, "PowerFTP_Sync_", TextUtils.join("\n", (List) extra));
                break;
            case 5: {
                RemoteExplorerActivitySSH ssh = (RemoteExplorerActivitySSH) activity;
                ((List) extra).clear();
                ssh.logView.setText("");
                break;
            }
            case 6:
                toggleLogWindow((RemoteExplorerActivitySSH) activity, (View) extra);
                break;
            // Any kind other than 2, 5 and 6 shows the PopupMenu, which covers 8 and 9.
            default:
                ((PopupMenu) extra).show();
        }
    }

    /**
     * Slides the log window up into view (the log then scrolls to its end) or down out of view;
     * the arrow turns to point the way the next tap moves the window.
     */
    private void toggleLogWindow(RemoteExplorerActivitySSH ssh, View arrow) {
        Animation animation;
        // A visible frame means the window is open, so it slides down by its own full height, with
        // the Y offset going from 0 to 1 of its height over 200 ms.
        if (ssh.logWindowFrame.getVisibility() == View.VISIBLE) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationEndListener2(this, 1));
            arrow.animate().rotation(0).setDuration(200).start();
        } else {
            animation = AnimationUtils.loadAnimation(ssh.appContext, R.anim.bottom_up);
            animation.setAnimationListener(new AnimationEndListener2(this, 0));
            // The frame is made visible before the slide-up starts, because an animation on a GONE
            // view would not be seen.
            ssh.logWindowFrame.setVisibility(View.VISIBLE);
            arrow.animate().rotation(-180).setDuration(200).start();
        }
        ssh.logWindowFrame.startAnimation(animation);
    }
}
