/*
 * Handles the editor action of the fullscreen console's command field. On action 4 it passes the
 * typed text to a StatusBarTinter, calls scheduleFetch, and keeps focus in the field.
 */
package app.explorer;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.crashreport.StatusBarTinter;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;

public final class ConsoleEditorActionListener implements TextView.OnEditorActionListener {
    public final ActivityConsoleFullscreen activity;
    public final EditText commandInput;

    public ConsoleEditorActionListener(ActivityConsoleFullscreen activityConsoleFullscreen, EditText editText) {
        this.activity = activityConsoleFullscreen;
        this.commandInput = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 4 is EditorInfo.IME_ACTION_SEND; any other action returns false so the default handling
        // still runs.
        if (i != 4) {
            return false;
        }
        StatusBarTinter shaController = new StatusBarTinter(this.activity.getApplicationContext(), this.commandInput.getText().toString());
        shaController.scheduleFetch();
        // Focus is requested again so the next command can be typed at once.
        this.commandInput.requestFocus();
        return true;
    }
}
