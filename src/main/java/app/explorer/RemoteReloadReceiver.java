/*
 * Broadcast receiver for the SSH remote explorer whose mode picks which broadcasts it acts on: 0
 * handles connection errors, 1 handles reset and reload requests, 2 handles a plain reload, and
 * any other mode handles shell output. Modes 0 to 2 do their main work only when the front
 * activity's simple class name is RemoteExplorerActivitySSH. Broadcasts that arrive while another
 * screen is in front therefore change nothing on screen. Shell output is appended to the
 * activity's log view, keeping its size bounded, and a RefreshTask is posted 300 ms later.
 */
package app.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import de.melrario.powerftp.App;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import app.util.AppState2;

public final class RemoteReloadReceiver extends BroadcastReceiver {
    public final RemoteExplorerActivitySSH activity;
    /**
     * Selects the onReceive branch; any value other than 0, 1 or 2 lands in the shell output
     * branch.
     */
    public int mode;

    public RemoteReloadReceiver(RemoteExplorerActivitySSH remoteExplorerActivitySSH, int mode, int extra) {
        // Modes 1 and 2 pass through unchanged and every other value becomes 0, e.g. 3 maps to 0;
        // extra is not read.
        this(remoteExplorerActivitySSH, mode == 1 ? 1 : mode == 2 ? 2 : 0);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int currentMode = this.mode;
        RemoteExplorerActivitySSH remoteExplorerActivitySSH = this.activity;
        switch (currentMode) {
            case 0:
                // A null action skips everything in this mode, including the error reset below.
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("connection_error")) {
                        String tag = RemoteExplorerActivitySSH.logTag;
                        if (remoteExplorerActivitySSH.holder.currentActivity.getClass().getSimpleName().equalsIgnoreCase("RemoteExplorerActivitySSH")) {
                            // 8 is View.GONE, hiding the loading layout; a missing "error" extra
                            // falls back to a generic message.
                            remoteExplorerActivitySSH.loadingProgressLayout.setVisibility(8);
                            String error = intent.getStringExtra("error");
                            if (error != null) {
                                remoteExplorerActivitySSH.logMessage(error);
                            } else {
                                remoteExplorerActivitySSH.logMessage("Connection error!");
                            }
                        }
                    } else if (!intent.getAction().equals("reconnecting")) {
                        intent.getAction().equals("reconnecting_finished");
                    }
                    // Every non-null action in mode 0, whatever it is, clears the stored last
                    // error.
                    AppState2.getInstance().lastError = "";
                    return;
                }
                return;
            case 1:
                String tag = RemoteExplorerActivitySSH.logTag;
                if (remoteExplorerActivitySSH.holder.currentActivity.getClass().getSimpleName().equalsIgnoreCase("RemoteExplorerActivitySSH")) {
                    boolean fromOnline = intent.getBooleanExtra("from_online", false);
                    // Order matters here. A reset_and_reload from the online side clears the
                    // pending edit path and navigates to the empty path. Otherwise, while the
                    // shared window is active, any broadcast not from online refreshes the local
                    // window, so reset_file_path only clears the path when that case does not
                    // apply.
                    if (intent.getAction().equals("reset_and_reload") && fromOnline) {
                        remoteExplorerActivitySSH.pendingEditFilePath = "";
                        remoteExplorerActivitySSH.navigateTo("");
                    } else if (remoteExplorerActivitySSH.sharedWindowActive && !fromOnline) {
                        remoteExplorerActivitySSH.localWindow.refresh();
                    } else if (intent.getAction().equals("reset_file_path")) {
                        remoteExplorerActivitySSH.pendingEditFilePath = "";
                    } else {
                        intent.getAction().equals("encoding_change");
                    }
                    return;
                }
                return;
            case 2:
                // Mode 2 checks the front activity through App's instance rather than the
                // activity's holder.
                if (intent.getAction().equals("reload") && App.getInstance().currentActivity.getClass().getSimpleName().equals("RemoteExplorerActivitySSH")) {
                    String reloadTag = RemoteExplorerActivitySSH.logTag;
                    remoteExplorerActivitySSH.navigateTo("");
                    return;
                }
                return;
            default:
                if (intent.getAction() != null && intent.getAction().equals("shell_callback")) {
                    String content = intent.getStringExtra("content");
                    // Text of at most 4500 characters gets the new content appended after CRLF;
                    // longer text first keeps only its last 4500 characters, e.g. 5000 characters
                    // lose the first 500.
                    if (remoteExplorerActivitySSH.logView.getText() == null || remoteExplorerActivitySSH.logView.getText().toString().length() <= 4500) {
                        remoteExplorerActivitySSH.logView.setText(remoteExplorerActivitySSH.logView.getText().toString() + "\r\n" + content);
                    } else {
                        // Keep only the last 4500 characters of the shell log
                        String logText = remoteExplorerActivitySSH.logView.getText().toString();
                        remoteExplorerActivitySSH.logView.setText(logText.substring(logText.length() - 4500, logText.length()) + "\r\n" + content);
                    }
                    // A RefreshTask of kind 2 is posted on a new Handler to run 300 ms after the
                    // text update.
                    new Handler().postDelayed(new RefreshTask(2, this), 300L);
                    return;
                }
                return;
        }
    }

    public RemoteReloadReceiver(RemoteExplorerActivitySSH remoteExplorerActivitySSH, int mode) {
        this.mode = mode;
        this.activity = remoteExplorerActivitySSH;
    }
}
