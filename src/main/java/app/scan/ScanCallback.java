/*
 * Implements ScanListener by handing each reported path straight to DebugLog.log, whatever kind
 * and target were given to the constructor.
 */
package app.scan;

import app.debug.DebugLog;
import listeners.ScanListener;

/**
 * Gets the paths that a scan reaches. Kind 9: the recursive delete of the FTP explorer
 * (tasks.TaskRunnable kind 17), which only logs them, as it logs the entries it deletes.
 */
public final class ScanCallback implements ScanListener {
    public final int kind;
    public final Object target;

    public ScanCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onProgress(String path) {
        DebugLog.log(path);
    }
}
