/*
 * Intercepts hardware Enter in the command field and forwards it to a ConsoleEditorActionListener,
 * leaving all other keys to the field.
 */
package console;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.explorer.ConsoleEditorActionListener;
import de.melrario.powerftp.activities.ActivityConsoleFullscreen;

/**
 * Key listener of the full-screen console's command field: the Enter key sends the command, as the
 * keyboard's send action does.
 */
public final class ConsoleKeyListener implements View.OnKeyListener {
    public final ActivityConsoleFullscreen activity;

    public ConsoleKeyListener(ActivityConsoleFullscreen activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            // Other keys are not consumed, so they type normally.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            EditText input = (EditText) view;
            // Only key-up sends, so one press sends once; 4 is EditorInfo.IME_ACTION_SEND.
            new ConsoleEditorActionListener(activity, input).onEditorAction(input, 4, event);
        }
        // The key-down is consumed too, so Enter never adds a line break to the field.
        return true;
    }
}
