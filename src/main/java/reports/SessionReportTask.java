/*
 * run passes message and id together as one Object array to DebugLog.log, so both land in a single
 * log entry.
 */
package reports;

import app.debug.DebugLog;

/**
 * A session report with the device id; reporting sends nothing, so it is only logged.
 */
public final class SessionReportTask implements Runnable {
    public final String message;
    public final String id;

    public SessionReportTask(String message, String id) {
        this.message = message;
        this.id = id;
    }

    @Override
    public final void run() {
        DebugLog.log(new Object[]{message, id});
    }
}
