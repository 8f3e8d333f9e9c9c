/*
 * A Runnable that is posted to the main thread, because a Toast must be shown there. run looks up
 * the permission text through the context's resources and shows it as a long toast.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import de.melrario.powerftp.R;

/**
 * Tells the user, on the main thread, that a file on the SD card could not be deleted or written
 * because the app has no access to it there. The kind names the failing step (0 to 6).
 */
public final class ErrorMessageRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ErrorMessageRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(context, context.getResources().getString(R.string.need_sd_card_permisssion), Toast.LENGTH_LONG).show();
    }
}
