/*
 * Makes sure an explorer activity has a connected SSH session and stores whether that worked in
 * `result`. It first takes the shared session from AppState2, and only if that is missing or
 * disconnected does it set up the ConnectionManager singleton and connect. Action 0 casts the
 * target to LocalExplorerActivity; any other action casts it to RemoteExplorerActivitySSH, so the
 * constructor's number must match the target's real type or `run` throws ClassCastException.
 * `result` stays false until `run` ends, and it is volatile so that another thread can read the
 * outcome.
 */
package app.explorer;

import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import app.util.AppState2;
import app.util.BaseActivity;
import checks.Checks;
import app.ssh.connect.ConnectionManager;
import app.debug.DebugLog;

public final class ConnectTask implements Runnable
{
    public int action;
    /**
     * Written once, as the last step of `run`. A reader that sees false cannot tell a failed
     * connect from a run that has not finished yet.
     */
    public volatile boolean result;
    public final BaseActivity target;

    public ConnectTask(final LocalExplorerActivity target) {
        this(target, 0);
    }

    /**
     * `n` chooses the branch in `run`: 0 needs a LocalExplorerActivity and any other value needs a
     * RemoteExplorerActivitySSH.
     */
    public ConnectTask(final BaseActivity target, int n) {
        this.action = n;
        this.target = target;
        this.result = false;
    }

    @Override
    public final void run() {
        final int action = this.action;
        // Each `break done` leaves the block with the connect outcome still in `result`. A plain
        // `break` out of the switch instead reaches the `result = true` below, so a session that
        // was already connected counts as success.
        boolean result = true;

        done: {
            switch (action) {
                case 0: {
                    final LocalExplorerActivity localExplorerActivity = (LocalExplorerActivity)this.target;
                    if (localExplorerActivity.sshSession == null) {
                        localExplorerActivity.sshSession = AppState2.getInstance().session;
                    }
                    if (localExplorerActivity.sshSession == null || !localExplorerActivity.sshSession.isConnected()) {
                        localExplorerActivity.sshSession = AppState2.getInstance().session;
                        DebugLog.trace();
                        final ConnectionManager instance = ConnectionManager.getInstance();
                        // The singleton is shared, so its context and connection info are
                        // overwritten here before each connect attempt.
                        instance.context = localExplorerActivity.appContext;
                        instance.info = Checks.connectionInfo;
                        // Key-based connect is used when the app is flagged offline or the
                        // activity uses SSH-key auth; otherwise a plain connect with a different
                        // callback runs.
                        if (AppState2.getInstance().isOffline || localExplorerActivity.authTypeSsh) {
                            result = instance.connectWithKey(new NewFolderCallback(localExplorerActivity,2));
                            break done;
                        }
                        result = instance.connect(new NewItemCallback(localExplorerActivity,2));
                        break done;
                    }
                    break;
                }

                default: {
                    final RemoteExplorerActivitySSH remoteExplorerActivitySSH = (RemoteExplorerActivitySSH)this.target;
                    if (remoteExplorerActivitySSH.session == null) {
                        remoteExplorerActivitySSH.session = AppState2.getInstance().session;
                    }
                    if (remoteExplorerActivitySSH.session == null || !remoteExplorerActivitySSH.session.isConnected()) {
                        remoteExplorerActivitySSH.session = AppState2.getInstance().session;
                        final ConnectionManager instance2 = ConnectionManager.getInstance();
                        instance2.context = remoteExplorerActivitySSH.appContext;
                        instance2.info = Checks.connectionInfo;
                        // The remote activity connects through its own `connectSession`. On
                        // failure it breaks out with `result` false and leaves the activity's
                        // `connectionManager` as it was.
                        if (!(result = remoteExplorerActivitySSH.connectSession())) {
                            break done;
                        }
                        // On success, the activity and AppState2 both get the same singleton, so
                        // later code reaches one manager either way.
                        remoteExplorerActivitySSH.connectionManager = ConnectionManager.getInstance();
                        AppState2.getInstance().connectionManager = remoteExplorerActivitySSH.connectionManager;
                        break done;
                    }
                    // An already connected session also refreshes both references before the
                    // switch falls through to `result = true`.
                    remoteExplorerActivitySSH.connectionManager = ConnectionManager.getInstance();
                    AppState2.getInstance().connectionManager = remoteExplorerActivitySSH.connectionManager;
                    break;
                }
            }
            result = true;
        }
        this.result = result;
    }
}
