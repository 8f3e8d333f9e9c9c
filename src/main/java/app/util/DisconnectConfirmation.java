/*
 * Immutable holder. The constructor stores the preferences and both activities once, and the final
 * fields keep those same references for the code that asks the question.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * What the "disconnect and finish" question (StorageHelper.confirmDisconnect) works on: the
 * settings, the activity that shows it, and the explorer that is left.
 */
public final class DisconnectConfirmation {
    public final SharedPreferences preferences;
    public final Activity host;
    public final Activity explorer;

    public DisconnectConfirmation(SharedPreferences preferences, Activity host, Activity explorer) {
        this.preferences = preferences;
        this.host = host;
        this.explorer = explorer;
    }
}
