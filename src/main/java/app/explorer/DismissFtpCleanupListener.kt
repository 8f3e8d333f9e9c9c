/*
 * When the dialog is dismissed, clears the shared doWork flag and cancels the FTP scan jobs
 * through RemoteFileInfoHelper.cancelFtpTasks.
 */
package app.explorer

import android.content.DialogInterface
import org.apache.commons.net.ftp.FTPClient
import kotlin.jvm.internal.Ref

class DismissFtpCleanupListener(val doWork: Ref.BooleanRef, val ftpClient: FTPClient, val currentWorkingDirectory: String, val type: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {

        when (type) {
            0 -> {
                // The caller holds this same BooleanRef object, so writing element changes the
                // flag it reads.
                doWork.element = false
                RemoteFileInfoHelper.cancelFtpTasks(ftpClient)
            }
            else -> {
                doWork.element = false
                RemoteFileInfoHelper.cancelFtpTasks(ftpClient)
            }
        }
    }
}
