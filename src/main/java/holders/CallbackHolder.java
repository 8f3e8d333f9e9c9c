/*
 * onResult sets the password on the activity before starting the connection, so the field is
 * already in place when that connection reports back; kind is kept but not read.
 */
package holders;

import de.melrario.powerftp.activities.MainActivity;

import listeners.ClickListener;
import models.ServerModel;

/**
 * Answer of the password prompt for a saved host: MainActivity connects to that host with the
 * password typed in. Kind 20 is the only one there is.
 */
public final class CallbackHolder implements ClickListener {
    public final MainActivity activity;
    public final ServerModel host;
    public final int kind;

    public CallbackHolder(MainActivity activity, ServerModel host, int kind) {
        this.activity = activity;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onResult(String password) {
        // the connected event builds the explorer's intent from this field
        activity.password = password;
        // Passed as typed; nothing here checks it for emptiness.
        activity.connectWithPassword(host, password);
    }
}
