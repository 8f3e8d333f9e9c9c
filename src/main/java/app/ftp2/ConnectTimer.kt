/*
 * A TimerTask that does one of two jobs, chosen by its constructor: one posts a progress-indicator
 * update to the main thread once, and the other counts connection time and aborts the connection
 * after its timeout. What arg0 and arg1 hold depends on mode, and each branch casts them back to
 * match.
 */
package app.ftp2

import app.ssh.connect.ConnectionManager
import app.storage.UiThread
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.debug.DebugLog
import app.selection.SelectRangeRunnable
import app.explorer.BreadcrumbScroller
import kotlin.jvm.internal.Ref
import java.util.Timer
import java.util.TimerTask

class ConnectTimer : TimerTask {

    constructor(status: Ref.BooleanRef, progress: LinearProgressIndicator) {
        arg0 = status
        arg1 = progress
        mode = 0
    }

    constructor(runnable: SelectRangeRunnable, timer: Timer) {
        arg0 = timer
        arg1 = runnable
        mode = 1
    }

    override fun run() {

        when (mode) {
            0 -> {
                val status = arg0 as Ref.BooleanRef
                // The flag makes this branch act at most once, even if the task runs repeatedly.
                if (!status.element) {
                    DebugLog.log()
                    status.element = true
                    val progress = arg1 as LinearProgressIndicator

                    UiThread.runOnMainThread(BreadcrumbScroller(29, progress))
                }
            }
            else -> {
                // Counts the elapsed time and aborts the connection once the timeout is exceeded
                val runnable = arg1 as SelectRangeRunnable
                // Adds 1000 per run; with a timeout of 5000, the sixth run (elapsed 6000) aborts.
                runnable.elapsed = runnable.elapsed + 1000
                if (runnable.elapsed > (runnable.activity as ConnectionManager).timeout) {
                    // Errors from disconnecting or interrupting are swallowed, so the timer is
                    // still cancelled and onTimeout is still called.
                    try {
                        DebugLog.log()
                        (runnable.activity as ConnectionManager).session.disconnect()
                        DebugLog.log()
                        (runnable.activity as ConnectionManager).connectThread.interrupt()
                        DebugLog.log()
                    } catch (e: Exception) {
                    }
                    (arg0 as Timer).cancel()
                    ConnectionManager.onTimeout(runnable.activity as ConnectionManager)
                }
            }
        }
    }

    private val arg0: Any
    private val arg1: Any

    private val mode: Int
}
