/*
 * Handles toolbar and console clicks in the FTP remote explorer, with the operation chosen by
 * action. Action 0 copies the remote path text and actions 1 and 4 copy the local path text, each
 * followed by a confirmation message. Action 2 clears the log output and action 3 posts an event
 * on the default EventBus. Any other value, including negative ones, opens the log text in a
 * full-screen console activity.
 */
package app.explorer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import app.debug.DebugLog;
import org.greenrobot.eventbus.EventBus;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

public final class RemoteExplorerClickListener2 implements View.OnClickListener {
    public final int action;
    public final RemoteExplorerActivityFTP activity;

    public RemoteExplorerClickListener2(RemoteExplorerActivityFTP remoteExplorerActivityFTP, int action) {
        this.action = action;
        this.activity = remoteExplorerActivityFTP;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        RemoteExplorerActivityFTP remoteExplorerActivityFTP = this.activity;
        switch (action) {
            case 0:
                ((ClipboardManager) remoteExplorerActivityFTP.appContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", remoteExplorerActivityFTP.currentPathView.getText().toString()));
                remoteExplorerActivityFTP.showErrorMessage(remoteExplorerActivityFTP.resources.getString(R.string.path_copied_to_clipboard));
                return;
            case 1:
                ((ClipboardManager) remoteExplorerActivityFTP.appContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", remoteExplorerActivityFTP.localPathView.getText().toString()));
                remoteExplorerActivityFTP.showErrorMessage(remoteExplorerActivityFTP.resources.getString(R.string.path_copied_to_clipboard));
                return;
            case 2:
                // Setting the text to "" empties the visible log. Action 5 and above would then
                // open an empty console.
                remoteExplorerActivityFTP.logOutput.setText("");
                return;
            default:
                if (action == 3) {
                    // Posts a fixed String event on the default bus. Only subscribers to String
                    // events receive it.
                    EventBus.getDefault().post("BDAFEF2E3EFD15D");
                    return;
                }
                if (action != 4) {
                    String consoleText = remoteExplorerActivityFTP.logOutput.getText().toString();
                    DebugLog.log();
                    // The console gets the log text as it is at click time ("content_console") and
                    // the connection's ftpType ("type").
                    Intent intent = new Intent(remoteExplorerActivityFTP.appContext, (Class<?>) ActivityConsoleFullscreen.class);
                    intent.putExtra("content_console", consoleText);
                    intent.putExtra("type", remoteExplorerActivityFTP.ftpType);
                    remoteExplorerActivityFTP.startActivity(intent);
                    return;
                }
                ((ClipboardManager) remoteExplorerActivityFTP.appContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", remoteExplorerActivityFTP.localPathView.getText().toString()));
                remoteExplorerActivityFTP.showErrorMessage(remoteExplorerActivityFTP.resources.getString(R.string.path_copied_to_clipboard));
                return;
        }
    }
}
