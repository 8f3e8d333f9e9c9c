/*
 * Stops a running scan when its dialog is cancelled, by clearing the shared doWork flag and
 * cancelling the SSH work held by RemoteFileInfoHelper.
 */
package app.explorer

import android.content.DialogInterface
import app.storage.FileInfoCounters
import kotlin.jvm.internal.Ref

class ScanCancelListener(
    private val doWork: Ref.BooleanRef,
) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        doWork.element = false
        RemoteFileInfoHelper.cancelSshTasks()
        try {
            FileInfoCounters.listingCancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This step has its own try, so a failure when setting the counter flag above does not
        // skip this cancel.
        try {
            RemoteFileInfoHelper.getSshTask().cancel(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
