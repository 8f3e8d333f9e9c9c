/*
 * run replaces whatever the status line showed with the connecting string, looked up by resource
 * id so it follows the app's locale. A later status write replaces it again.
 */
package receiver;

import android.widget.TextView;

import de.melrario.powerftp.R;

/**
 * Runs on the UI thread and shows on a host's status line that its connection is being made.
 */
public final class StatusViewTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final TextView view;

    public StatusViewTask(Object owner, int kind, TextView view) {
        this.owner = owner;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setText(R.string.connecting);
    }
}
