/*
 * Click listener for the SSH explorer toolbar that acts by the mode given at construction. Modes
 * 0, 2 and 4 copy a path to the clipboard and show a confirmation. Mode 3 posts a fixed string on
 * the default EventBus. Mode 1 cancels an ongoing connection, and any other mode opens the log in
 * the fullscreen console activity.
 */
package app.explorer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import org.greenrobot.eventbus.EventBus;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final RemoteExplorerActivitySSH activity;

    public ToolbarClickListener(RemoteExplorerActivitySSH activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {

            case 0:
                // Mode 0 copies the remote path shown in remotePathView; modes 2 and 4 copy the
                // local path view instead.
                ClipboardManager clipboardA = (ClipboardManager) activity.appContext.getSystemService("clipboard");
                ClipData clipA = ClipData.newPlainText("text", activity.remotePathView.getText().toString());
                clipboardA.setPrimaryClip(clipA);
                activity.showMessage(activity.resources.getString(R.string.path_copied_to_clipboard));
                break;

            case 3:
                EventBus evBus = EventBus.getDefault();
                evBus.post("BDAFEF2E3EFD15D");
                break;

            case 2:
                ClipboardManager clipboardC = (ClipboardManager) activity.appContext.getSystemService("clipboard");
                ClipData clipC = ClipData.newPlainText("text", activity.localPathView.getText().toString());
                clipboardC.setPrimaryClip(clipC);
                activity.showMessage(activity.resources.getString(R.string.path_copied_to_clipboard));
                break;

            case 1:
                // Clears deleteRunning and closes the dialog before the thread is touched. stop
                // and interrupt sit in separate try blocks, so an exception from stop still lets
                // interrupt run.
                activity.deleteRunning = false;
                activity.activeDialog.dismiss();
                try {
                    activity.connectThread.stop();
                } catch (Exception stopEx) {

                }
                try {
                    activity.connectThread.interrupt();
                } catch (Exception destroyEx) {

                }
                break;

            case 4:
                ClipboardManager clipboard = (ClipboardManager) activity.appContext.getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText("text", activity.localPathView.getText().toString());
                clipboard.setPrimaryClip(clip);
                activity.showMessage(activity.resources.getString(R.string.path_copied_to_clipboard));
                break;

            default:
                Intent popupConsole = new Intent(activity.appContext, ActivityConsoleFullscreen.class);
                // The console receives the log text as a string at this moment and the connection
                // type as extras, so later log lines do not appear there.
                popupConsole.putExtra("content_console", activity.logView.getText().toString());
                popupConsole.putExtra("type", activity.connectionType);
                activity.startActivity(popupConsole);
        }
    }
}
