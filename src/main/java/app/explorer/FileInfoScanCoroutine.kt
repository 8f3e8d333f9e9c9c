/*
 * Tallies how many folders, files and bytes an FTP selection holds, then hands the totals to the
 * dialog on the UI thread. The selected FTPFile entries are turned into FileModel snapshots once,
 * and the retry loop then walks them on every attempt. Directories are measured through
 * FtpInfo.collectStats and plain files add their listed size, all into shared Ref boxes. An
 * IOException restarts the pass with zeroed totals until a pass completes or the dialog is no
 * longer showing. The keep-alive timer is restarted after every attempt.
 */
package app.explorer

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.apache.commons.net.ftp.FTPClient
import app.ftp.FtpInfo
import org.apache.commons.net.ftp.FTPFile
import app.model.FileModel
import app.util.AppState2
import app.storage.UiThread
import com.afollestad.materialdialogs.MaterialDialog
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import kotlin.jvm.internal.Ref
import java.io.IOException

class FileInfoScanCoroutine(
    private val ftpActivity: RemoteExplorerActivityFTP,
    private val currentPath: String,
    private val selectedFiles: ArrayList<FTPFile>,
    private val dialog: MaterialDialog,
    private val ftpClient: FTPClient
) {

    suspend fun scan() {
        var path = ""
        val filesList = ArrayList<FileModel>()
        val context = ftpActivity.applicationContext
        val tvDialogFilenameTitle: TextView = dialog.findViewById(R.id.tv_dialog_filename_title)
        val tvDialogInfoScanning: TextView = dialog.findViewById(R.id.tv_dialog_info_scanning)
        val tvFilename: TextView = dialog.findViewById(R.id.tv_dialog_filename)
        val fileinfoDialogProgress: ProgressBar = dialog.findViewById(R.id.fileinfo_dialog_progress)
        val itemsVisible: LinearLayout = dialog.findViewById(R.id.itemsVisible)
        val tvTotalSubDirs: TextView = dialog.findViewById(R.id.tv_dialog_totalSubDirs)
        val tvTotalSubFiles: TextView = dialog.findViewById(R.id.tv_dialog_totalSubFiles)
        val tvDialogTotalSize: TextView = dialog.findViewById(R.id.tv_dialog_totalSize)
        // Boxed so that the dismiss listener below and the retry loop share one flag, and the loop
        // stops once it is false.
        val keepScanning = Ref.BooleanRef()
        keepScanning.element = true

        val dialogDismissListener = DismissFtpCleanupListener(
            keepScanning,
            ftpClient,
            currentPath,
            1
        )
        // Registered before any network work so that a dismiss during the first pass reaches it;
        // it is replaced by an FtpDismissListener as soon as a directory is scanned.
        dialog.setOnDismissListener(dialogDismissListener)

        val statusTextUpdater = StatusTextUpdater(
            tvDialogInfoScanning,
            2
        )
        UiThread.post(statusTextUpdater)

        // Boxes are passed by reference to FileInfoUpdateRunnable, which reads them after it has
        // been posted.
        val folderCount = Ref.LongRef()
        val fileCount = Ref.LongRef()
        val sizeRef = Ref.LongRef()

        // Built once outside the retry loop, so every attempt walks the same snapshot.
        for (file in selectedFiles) {
            val fileModel = FileModel()
            fileModel.name = file.name
            fileModel.size = file.size.toString()
            fileModel.isDirectory = file.isDirectory
            filesList.add(fileModel)
        }

        // Retried until it succeeds or the dialog is dismissed
        while (keepScanning.element) {
            try {
                // The size and the folder and file counts are reset on each attempt.
                sizeRef.element = 0L
                folderCount.element = 0L
                fileCount.element = 0L
                // A separator is added only for paths longer than one character: "/pub" gives
                // "/pub/" and then "/pub/docs", while the root "/" stays as is and gives "/docs".
                if (currentPath.length > 1) {
                    path = "$currentPath/"
                } else {
                    path = currentPath
                }

                // Count the selected top-level folders and files by kind; they are declared inside
                // the try, so each attempt starts them at zero.
                val loopFolder = Ref.IntRef()
                val loopFile = Ref.IntRef()

                AppState2.getInstance().basePath = "/"
                for (i in filesList.indices) {
                    AppState2.getInstance().filePath = path + filesList[i].name
                    if (filesList[i].isDirectory) {
                        loopFolder.element++

                        val textScanListener = TextScanListener(tvDialogInfoScanning, 2)
                        val ftpInfo = FtpInfo()
                        val dialogDismissListener2 = FtpDismissListener(
                            ftpInfo,
                            ftpClient,
                            currentPath,
                            1
                        )
                        dialog.setOnDismissListener(dialogDismissListener2)
                        // The result is read by index: 0 adds to folders, 1 to files and 2 to
                        // size. For example, [3, 10, 2048] plus a 100-byte plain file gives 3
                        // folders, 10 files and 2148 bytes.
                        val refLongRef = ftpInfo.collectStats(
                            context,
                            ftpClient,
                            AppState2.getInstance().basePath,
                            AppState2.getInstance().filePath,
                            textScanListener
                        )
                        folderCount.element += refLongRef[0]
                        fileCount.element += refLongRef[1]
                        sizeRef.element += refLongRef[2]
                    } else {
                        loopFile.element++
                        val refLongRef2 = sizeRef
                        // The alias is the same object as sizeRef, so this adds to the running
                        // total directly.
                        refLongRef2.element += filesList[i].size.toLong()
                    }
                }

                try {
                    // This Deferred is the one FileInfoScanStarter stored. Cancelling it does not
                    // interrupt the non-suspending statements below, so the reset and the post
                    // still run.
                    FileInfoDialogs.ftpScanDispatcher?.cancel(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // Puts the client back at currentPath before the totals are shown; a failure
                    // here is only logged and does not trigger a retry.
                    ftpClient.changeWorkingDirectory(currentPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val fileInfoUpdateRunnable = FileInfoUpdateRunnable(
                    ftpClient,
                    dialog,
                    tvDialogInfoScanning,
                    tvDialogFilenameTitle,
                    tvFilename,
                    tvTotalSubDirs,
                    folderCount,
                    loopFolder,
                    tvTotalSubFiles,
                    fileCount,
                    loopFile,
                    tvDialogTotalSize,
                    sizeRef,
                    fileinfoDialogProgress,
                    itemsVisible
                )
                UiThread.post(fileInfoUpdateRunnable)
                // The loop is left only after the result runnable has been posted.
                break
            } catch (e: IOException) {
                // the scan is started again on the next pass
                if (!dialog.isShowing) keepScanning.element = false
            } finally {
                // Runs after success, after a caught IOException, and before any other exception
                // propagates.
                ftpActivity.startKeepAliveTimer()
            }
        }
    }
}
