/*
 * Receives JSch log messages, keeps the first one as ConnectionManager.lastError and forwards
 * every message as a StatusEvent on the EventBus.
 */
package app.ssh.connect;

import android.text.TextUtils;

import com.jcraft.jsch.Logger;

import java.util.Hashtable;
import java.util.logging.Level;

import events.StatusEvent;

public final class JSchLogger implements Logger {

    static {
        Hashtable name = new Hashtable();
        name.put(new Integer(0), "DEBUG: ");
        name.put(new Integer(1), "INFO: ");
        name.put(new Integer(2), "WARN: ");
        name.put(new Integer(3), "ERROR: ");
        name.put(new Integer(4), "FATAL: ");
    }


    /**
     * Returning true for every level means JSch passes all of its messages here, debug ones
     * included.
     */
    @Override
    public final boolean isEnabled(int level) {

        return true;
    }


    @Override
    public final void log(int level, String message) {
        Level lvl;
        switch (level){
            case 0: lvl = Level.FINE;
                break;
            case 1: lvl = Level.INFO;
                break;
            case 2: lvl = Level.WARNING;
                break;
            case 3: lvl = Level.SEVERE;
                break;
            default: lvl = Level.SEVERE;
        }
        // lastError is set only while it is empty, so the first message after a reset is kept. The
        // SocketException prefix is stripped, so "java.net.SocketException: Connection reset" is
        // stored as "Connection reset".
        if(TextUtils.isEmpty(ConnectionManager.lastError)){
            try {
                ConnectionManager.lastError = message.replace("java.net.SocketException: ", "");
            }
            catch (Exception ignore){
            }
        }
        final StatusEvent statusEvent = new StatusEvent();
        statusEvent.message = message;
        org.greenrobot.eventbus.EventBus.getDefault().post(statusEvent);
    }
}
