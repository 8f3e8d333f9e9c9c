// Moved here from app.support.DialogOkListener: onDecision, kind 16, an FTP upload start written against
// classes that exist nowhere in the project or its libraries (UploadRequest, UploadJob, ProgressWindow,
// TransferHandler, tr1). Nothing calls onDecision (the FTP explorer hands results to ResultHandler.onResult), so it
// cannot be reached; this file is out of the build.
package app.support

import com.google.android.gms.internal.ads.tr1
import components.TransferHandler
import jobs.UploadJob
import transfer.ProgressWindow
import ui.UploadRequest

class DialogOkListenerLibraryParts {

    @JvmField
    var kind: Int = 0

    @JvmField
    var target: Any? = null

    @Suppress("UNUSED_VARIABLE")
    fun onDecision(confirmed: Boolean) {
        when (kind) {
            16 -> {
                if (confirmed) {
                    val request = target as UploadRequest
                    val ftp = request.activity as RemoteExplorerActivityFTP
                    val files = request.files as ArrayList<*>
                    val queue = RemoteExplorerActivityFTP.queue
                    val counter = tr1(1)
                    // The cancel flag is cleared before the new worker starts, so a cancel from an
                    // earlier upload does not stop this one.
                    ftp.cancelled = false
                    val handler = TransferHandler(ftp, 3, counter)
                    val window = ProgressWindow(ftp.rootView, handler)
                    try {
                        // If the progress window cannot open, the failure is printed and the
                        // upload still starts.
                        ftp.progressDialog = window.open()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val worker = Thread(UploadJob(ftp, files, counter, window, 17))
                    // The worker is kept on the activity before it starts.
                    ftp.worker = worker
                    worker.start()
                } else {
                    DebugLog.mark()
                }
                return
            }
            else -> {
                DebugLog.mark()
                return
            }
        }
    }
}
