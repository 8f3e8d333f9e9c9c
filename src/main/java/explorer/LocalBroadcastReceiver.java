/*
 * onReceive picks its handling from mode alone: 0 for connection broadcasts, 1 for
 * reset_and_reload, and any other value for reloadlocal. Every branch acts on the activity passed
 * in, which this receiver keeps for its whole life.
 */
package explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.AppState2;

import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.LocalExplorerActivity;

public final class LocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Public, not final and read on every broadcast, so changing it after registration changes
     * which actions are acted on.
     */
    public int mode;

    public final LocalExplorerActivity activity;

    /**
     * kind is stored unchanged, so any value but 0 or 1 lands in the default branch; e.g. kind 7
     * here gives reloadlocal handling, while the three-argument constructor with kind 7 gives mode
     * 0.
     */
    public LocalBroadcastReceiver(LocalExplorerActivity activity, int kind) {
        this.mode = kind;
        this.activity = activity;
    }

    /**
     * The third argument is not used.
     */
    public LocalBroadcastReceiver(LocalExplorerActivity activity, int kind, int kind2) {
        // Any kind other than 1 or 2 falls back to mode 0
        this(activity, (kind != 1 ? kind != 2 ? 0 : 2 : 1));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                  // A null action is ignored. For any other action the reconnect message is reset,
                  // even when no branch matched.
                  if (intent.getAction() != null) {
            if (intent.getAction().equals("connection_error")) {
                    // The error is shown only while LocalExplorerActivity is the current activity,
                    // matched ignoring case. A missing error extra falls back to a fixed text.
                    if (activity.app.currentActivity.getClass().getSimpleName().equalsIgnoreCase("LocalExplorerActivity")) {
                // The hide and the message happen only on this path; with another activity in
                // front, only the reconnect reset below runs.
                activity.loadingView.setVisibility(View.GONE);
                String error = intent.getStringExtra("error");
                if (error != null) {
                        activity.showMessage(error);
                            } else {
                        activity.showMessage("Connection error!");
                            }
                        }
                                } else if (!intent.getAction().equals("reconnecting")) {
                if (intent.getAction().equals("reconnecting_finished")) {
                        }
                        }
                AppState2.getInstance().reconnectMessage = "";
                }
                break;
            case 1:
                // Only reset_and_reload reloads the current path. encoding_change and any other
                // action do nothing here.
                if (intent.getAction().equals("reset_and_reload")) {
                activity.loadDirectory(activity.currentPath);
                } else if (intent.getAction().equals("encoding_change")) {
                        } else {
                        }
                        break;
            // Reached by mode 2 from the three-argument constructor and by any value other than 0
            // or 1 that the two-argument one stored; a null action is skipped here.
            default:
                if (intent.getAction() != null) {
                if (intent.getAction().equals("reloadlocal")) {
                // The reload happens only while LocalExplorerActivity is in front. Here the name
                // is compared with case, unlike mode 0.
                if (App.getInstance().currentActivity.getClass().getSimpleName().equals("LocalExplorerActivity")) {
                        activity.loadDirectory(activity.currentPath);
                            }
                        }
                }
        }
    }
}
