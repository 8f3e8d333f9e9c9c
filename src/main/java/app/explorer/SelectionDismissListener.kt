/*
 * Stops scanning when the info dialog closes: it clears the shared doWork flag, cancels the SSH
 * tasks and sets the listing-cancelled flag. Each later step is wrapped on its own, so one failure
 * does not block the next.
 */
package app.explorer

import android.content.DialogInterface
import app.storage.FileInfoCounters
import kotlin.jvm.internal.Ref
import java.util.Vector

class SelectionDismissListener(
    val selectedFiles: Vector<*>,
    val doWork: Ref.BooleanRef
) : DialogInterface.OnDismissListener {
    // the user closed the dialog: stop all running scans
    override fun onDismiss(dialog: DialogInterface?) {
        // stop computation
        doWork.element = false
        val scanState = FileInfoDialogs.scanState
        RemoteFileInfoHelper.cancelSshTasks()
        try {
            FileInfoCounters.listingCancelled = true
        } catch (e: Exception) {
        }
        try {
            // Any exception from fetching or cancelling the SSH task is ignored, so dismissal
            // always completes.
            RemoteFileInfoHelper.getSshTask().cancel(null)
        } catch (e: Exception) {
        }
    }
}
