package de.melrario.powerftp.receiver;

import android.content.Context;
import android.content.Intent;

import android.content.BroadcastReceiver;

/**
 * Accepts broadcasts and ignores them; onReceive has an empty body, so delivery changes nothing.
 */
public class AlarmBroadCastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
