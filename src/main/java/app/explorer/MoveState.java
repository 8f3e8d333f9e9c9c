/*
 * Gathers the state of a pending move in the SSH remote explorer: the toolbar with the paste and
 * cancel buttons, a list of entries, and the source and target paths. The views are looked up once
 * in the constructor, so the host's content view must already be set when this object is created.
 */
package app.explorer;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.ArrayList;

/**
 * Holds the paste and cancel toolbar views from the host's layout. The clipboard list starts
 * empty; the label and path text stay null until assigned.
 */
public final class MoveState {
    /**
     * Despite its name, this field holds the button_toolbar layout.
     */
    public final LinearLayout progressView;
    public final ImageButton pasteButton;
    public final ImageButton cancelButton;
    /**
     * Not final; it starts as an empty raw list and callers may replace it.
     */
    public ArrayList entries;
    public String sourcePath;
    public String targetPath;
    public final RemoteExplorerActivitySSH activity;

    public MoveState(RemoteExplorerActivitySSH host) {
        this.activity = host;
        this.progressView = (LinearLayout) this.activity.findViewById(R.id.button_toolbar);
        this.pasteButton = (ImageButton) this.activity.findViewById(R.id.btn_ftp_paste);
        this.cancelButton = (ImageButton) this.activity.findViewById(R.id.btn_ftp_cancel);
        this.entries = new ArrayList();
    }
}
