/*
 * Click listener that closes the fullscreen console activity given to it; it keeps no other state.
 */
package app.explorer;

import android.view.View;

import de.melrario.powerftp.activities.ActivityConsoleFullscreen;

public final class ConsoleCloseListener implements View.OnClickListener {
    public final ActivityConsoleFullscreen activity;

    public ConsoleCloseListener(ActivityConsoleFullscreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish(); // Beendet die Console-Aktivität
    }
}
