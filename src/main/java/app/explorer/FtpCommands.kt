/*
 * Looks up each view of an already inflated dialog by id once, then hands the Ref holders and
 * counters to ScanResultUpdater on the main thread. For a file no server call is made and all
 * counters stay 0. For a folder the walk runs on the caller's coroutine thread and leaves the
 * client back in the listing's folder.
 */
package app.explorer

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ftp.FtpInfo
import app.model.FileModel
import app.storage.UiThread
import com.afollestad.materialdialogs.MaterialDialog
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import org.apache.commons.net.ftp.FTPClient
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * The details dialog for one selected FTP entry: a folder is walked for its totals, then
 * ScanResultUpdater fills the dialog (with the reply code if the server failed the walk).
 */
object FtpCommands {

    suspend fun collectFileInfo(activity: RemoteExplorerActivityFTP, fileModel: FileModel, dialog: MaterialDialog, ftpClient: FTPClient, currentWorkingDirectory: String) {
        // Ref wrappers let the posted runnable share these values; each holder is nullable because
        // findViewById returns null for an id missing from the layout.
        val tvInfoScanning = Ref.ObjectRef<TextView?>()
        tvInfoScanning.element = dialog.findViewById(R.id.tv_dialog_info_scanning)
        val tvFilenameTitle = Ref.ObjectRef<TextView?>()
        tvFilenameTitle.element = dialog.findViewById(R.id.tv_dialog_filename_title)
        val tvFilename = Ref.ObjectRef<TextView?>()
        tvFilename.element = dialog.findViewById(R.id.tv_dialog_filename)
        val tvSize = Ref.ObjectRef<TextView?>()
        tvSize.element = dialog.findViewById(R.id.tv_dialog_totalSize)
        val tvTotalSubDirs = Ref.ObjectRef<TextView?>()
        tvTotalSubDirs.element = dialog.findViewById(R.id.tv_dialog_totalSubDirs)
        val tvTotalSubFiles = Ref.ObjectRef<TextView?>()
        tvTotalSubFiles.element = dialog.findViewById(R.id.tv_dialog_totalSubFiles)
        val progressBar = Ref.ObjectRef<ProgressBar?>()
        progressBar.element = dialog.findViewById(R.id.fileinfo_dialog_progress)
        val linearLayout = Ref.ObjectRef<LinearLayout?>()
        linearLayout.element = dialog.findViewById(R.id.itemsVisible)
        val errorCode = Ref.LongRef()
        val totalDirs = Ref.LongRef()
        val totalSubFiles = Ref.LongRef()
        val totalSize = Ref.LongRef()
        val isDir = Ref.BooleanRef()
        isDir.element = fileModel.isDirectory

        if (fileModel.isDirectory) {
            val info = FtpInfo()
            // Set before the walk starts, so it is in place if the user closes the dialog during a
            // long scan.
            dialog.setOnDismissListener(FtpDismissListener(info, ftpClient, currentWorkingDirectory, 0))
            UiThread.post(StatusTextUpdater(tvInfoScanning.element, 2))
            // A trailing slash is added once: /pub gives /pub/, so the entry docs is walked as
            // /pub/docs.
            val parent = if (currentWorkingDirectory.endsWith("/")) currentWorkingDirectory else "$currentWorkingDirectory/"
            try {
                val totals = info.collectStats(activity.applicationContext, ftpClient, "/", parent + fileModel.name, TextScanListener(tvInfoScanning.element, 2))
                // collectStats returns its totals in this order: folder count, file count, then
                // total size.
                totalDirs.element = totals[0]
                totalSubFiles.element = totals[1]
                totalSize.element = totals[2]
            } catch (e: IOException) {
                // The counters stay 0 after a failure, and the server's last reply code is kept to
                // be shown instead.
                errorCode.element = ftpClient.replyCode.toLong()
            }
            try {
                // The client is sent back to the listing's folder after the walk, and any failure
                // to do so is ignored.
                ftpClient.changeWorkingDirectory(currentWorkingDirectory)
            } catch (e: Exception) {
            }
        }
        // Posted for files and folders alike, and after a failed walk too.
        UiThread.post(
            ScanResultUpdater(
                ftpClient, errorCode, tvInfoScanning, tvFilenameTitle, dialog, activity, tvFilename, fileModel,
                tvSize, tvTotalSubDirs, totalDirs, tvTotalSubFiles, totalSubFiles, tvSize, totalSize,
                progressBar, linearLayout, isDir,
            )
        )
    }
}
