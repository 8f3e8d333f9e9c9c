/*
 * Shows MainActivity's SD card permission dialog on a context, in a way chosen by the
 * constructor's int. Values 0, 1 and 2 show it at most once: the first run sets AppState2's
 * enabled flag and later runs return early. Value 1 also swallows any exception. Every other value
 * shows the dialog each time and leaves the flag alone.
 */
package app.util;

import android.content.Context;

import de.melrario.powerftp.activities.MainActivity;

public final class MainActivityLauncher implements Runnable {
    public final int adUnitId;
    public final Context context;

    /**
     * The int picks the branch in run and is stored as adUnitId.
     */
    public MainActivityLauncher(Context context, int convertUnitValue) {
        this.adUnitId = convertUnitValue;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.adUnitId;
        Context context = this.context;
        switch (i) {
            case 0:
                if (AppState2.getInstance().enabled) {
                    return;
                }
                // The flag is set before the dialog is shown, so later runs of 0, 1 or 2 return
                // early even if showing throws.
                AppState2.getInstance().enabled = true;
                MainActivity.showSdCardPermissionDialog(context);
                return;
            case 1:
                try {
                    if (AppState2.getInstance().enabled) {
                        return;
                    }
                    AppState2.getInstance().enabled = true;
                    MainActivity.showSdCardPermissionDialog(context);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                if (AppState2.getInstance().enabled) {
                    return;
                }
                AppState2.getInstance().enabled = true;
                MainActivity.showSdCardPermissionDialog(context);
                return;
            case 3:
                MainActivity.showSdCardPermissionDialog(context);
                return;
            case 4:
                MainActivity.showSdCardPermissionDialog(context);
                return;
            case 5:
                MainActivity.showSdCardPermissionDialog(context);
                return;
            default:
                MainActivity.showSdCardPermissionDialog(context);
                return;
        }
    }
}
