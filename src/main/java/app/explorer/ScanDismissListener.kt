/*
 * Ends a scan when its dialog is dismissed: it clears doWork, cancels the SSH tasks and sets
 * FileInfoCounters.listingCancelled.
 */
package app.explorer

import android.content.DialogInterface
import app.storage.FileInfoCounters
import kotlin.jvm.internal.Ref

class ScanDismissListener(
    private val doWork: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        doWork.element = false
        RemoteFileInfoHelper.cancelSshTasks()
        try {
            FileInfoCounters.listingCancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each step has its own try, so an exception from the counter flag still lets the current
        // SSH task be cancelled.
        try {
            RemoteFileInfoHelper.getSshTask().cancel(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
