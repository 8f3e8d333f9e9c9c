/*
 * The export sets count and file before calling finish. finish reads file only on success and
 * posts the dialog with runOnUiThread, so it can be called from any thread. owner.target must be
 * an ExportImportClickListener or the cast throws. Example: title "Export", count 3 and file
 * /x/h.json give "Export: 3 → /x/h.json".
 */
package progress

import app.actions.Callback
import app.explorer.ExportImportClickListener
import app.support.DialogOkListener
import de.melrario.powerftp.R
import java.io.File

/**
 * Shows the outcome of a host export on the settings screen: the number of hosts and the file
 * written, or the error.
 */
class ExportCallback(@Suppress("UNUSED_PARAMETER") kind: Int, private val owner: DialogOkListener) {
    var file: File? = null
    var count = 0

    fun finish(title: String, error: Boolean) {
        val activity = (owner.target as ExportImportClickListener).activity
        val message = if (error) {
            title + ": " + activity.getString(R.string.error)
        } else {
            title + ": " + count + " → " + file?.absolutePath
        }
        activity.runOnUiThread { Callback(20).showInfoDialog(activity, error, false, message, null) }
    }
}
