/*
 * Only mode 3 is tested, so every other mode takes the battery branch. which is ignored, so any
 * button this listener is set on makes the request.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Positive button of the permission hints. Mode 3 (notification hint) asks for the notification
 * permission; mode 4 (battery hint of the sync settings) asks for the exemption from battery
 * optimizations with request code 7, whose result opens the system screen for it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * These request codes let the activity's permission result tell the two requests apart.
     */
    public static final int NOTIFICATION_REQUEST = 3;
    public static final int BATTERY_REQUEST = 7;

    public final int mode;
    public final Activity activity;

    public DialogClickListener(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click asks again; nothing here checks whether the permission is already granted.
        if (mode == 3) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATION_REQUEST);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"}, BATTERY_REQUEST);
        }
    }
}
