/*
 * Starts and stops remote file-info scans. Each instance collect method opens a full-height
 * bottom-sheet MaterialDialog with the remote info layout and records it in AppState2 as the
 * current file-info dialog. It then runs the matching scanner inside coroutineScope and stays
 * suspended until that scope's children finish. The companion object provides the cancel paths
 * used when such a dialog is dismissed, which cancel the Deferred and Job handles held in
 * FileInfoDialogs. It also provides a local directory-tree counter that accumulates into the
 * FileInfoDialogs totals.
 */
package app.explorer

import android.widget.TextView
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile
import app.util.AppState2
import app.model.FileModel
import app.storage.FileInfoCounters
import app.storage.UiThread
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import java.io.File
import java.util.ArrayList
import java.util.Vector

class RemoteFileInfoHelper {
    companion object {
        /**
         * Walks the whole tree, counting the start entry too, and adds to the shared
         * FileInfoDialogs totals without resetting them first, so callers must reset them before a
         * new count.
         */
        fun countFiles(selectedFile: File, tv_dialog_info_scanning: TextView) {
            // walkTopDown yields the start path first. A lone file therefore gives totalSubDirs 1
            // and totalFiles 1, while a folder holding two files gives totalSubDirs 3, totalDirs 1
            // and totalFiles 2. A progress runnable is posted for every entry.
            File(selectedFile.absolutePath).walkTopDown().forEach {
                FileInfoDialogs.totalSubDirs++
                UiThread.post(ScanProgressRunnable(tv_dialog_info_scanning, 3))

                // Entries that are neither a directory nor a regular file, such as ones removed
                // during the walk, only raise totalSubDirs.
                when {
                    it.isDirectory -> {
                        FileInfoDialogs.totalDirs++
                    }
                    it.isFile -> {
                        FileInfoDialogs.totalFiles++
                        FileInfoDialogs.totalSize += it.length()
                    }
                }

            }
        }

        fun getSshTask(): Deferred<*> {
            // The !! throws NullPointerException when no SFTP scan has been stored; cancelSshTasks
            // catches and prints that exception.
            return FileInfoDialogs.sftpScanDispatcher!!
        }

        fun cancelSshTasks() {
            // Each step sits in its own try, so a failure in one does not skip the cancellations
            // after it.
            try {
                // Cancels only the SFTP scan task, leaving the shared coroutine dispatchers
                // running for the rest of the process.
                FileInfoDialogs.sftpScanDispatcher?.cancel()
            } catch (e: Exception) {
            }

            try {
                FileInfoDialogs.scanJob?.cancel()
            } catch (e: Exception) {

            }
            try {
                // Raises the shared cancelled flag in FileInfoCounters, so code reading that flag
                // can stop.
                FileInfoCounters.listingCancelled = true
            } catch (e: Exception) {
            }

            try {
                // Cancels the same Deferred again through getSshTask. A repeated cancel on a
                // cancelled job has no further effect, and a missing task throws here, which is
                // printed.
                getSshTask().cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun cancelFtpTasks(ftpClient: FTPClient) {
            try {
                FileInfoDialogs.ftpScanDispatcher?.cancel()
            } catch (e: Exception) {

            }

            try {
                FileInfoDialogs.scanJob?.cancel()
            } catch (e: Exception) {

            }

            // This second round cancels the same handles again, which does nothing to a job that
            // is already cancelled, and this time any exception is printed.
            try {
                FileInfoDialogs.ftpScanDispatcher?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()

            }
            try {
                FileInfoDialogs.scanJob?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Issues the same QuietCallRunner call with code 28 that FileInfoUpdateRunnable makes
            // when it shows FTP results.
            UiThread.run(QuietCallRunner(ftpClient, 28))
        }

        /**
         * The same as the instance method, for callers that reach it through the class.
         */
        suspend fun collectSshEntryInfo(ctx: RemoteExplorerActivitySSH, currentWorkingDirectory: String, selectedFiles: ChannelSftp.LsEntry, connectedPredefinedChannelSftp2: Channel) {
            FileInfoDialogs.scanState.collectSshEntryInfo(ctx, currentWorkingDirectory, selectedFiles, connectedPredefinedChannelSftp2)
        }
    }

        /**
         * Handles one FTP entry. Any exception, including one from creating the dialog, is caught
         * and dropped, so the caller gets no failure signal.
         */
        suspend fun collectFtpFileInfo(ctx: RemoteExplorerActivityFTP, fileModel: FileModel, ftpClient: FTPClient, currentWorkingDirectory: String) {


            try {

                val materialDialog = MaterialDialog(ctx, BottomSheet(LayoutMode.MATCH_PARENT)).show {

                    title(R.string.dialogalert_collecting1)

                    customView(
                        R.layout.file_info_dialog_remote,
                        scrollable = true,
                        horizontalPadding = true
                    )
                }

                // Recording the dialog before the scan starts lets code that reads AppState2 reach
                // it while the scan runs.
                AppState2.getInstance().fileInfoDialog = materialDialog

                // coroutineScope waits for every child launched inside it, so this returns only
                // after the scan's coroutines complete or fail.
                coroutineScope {
                    FtpCommands.collectFileInfo(ctx, fileModel, materialDialog, ftpClient, currentWorkingDirectory)
                }


            } catch (e: Exception) {
            }

        }

        /**
         * The selection is cast without a check to ArrayList<FTPFile>, so a wrong element type
         * only shows up when an element is read.
         */
        suspend fun collectFtpFilesInfo(ctx: RemoteExplorerActivityFTP, ftpClient: FTPClient, currentWorkingDirectory: String, selectedFiles: ArrayList<*>) {

            try {

                val materialDialog = MaterialDialog(ctx, BottomSheet(LayoutMode.MATCH_PARENT)).show {

                    title(R.string.dialogalert_collecting1)

                    customView(
                        R.layout.file_info_dialog_remote,
                        scrollable = true,
                        horizontalPadding = true
                    )
                }

                AppState2.getInstance().fileInfoDialog = materialDialog

                coroutineScope {
                    // FileInfoScanStarter.start receives this scope, so any coroutines it launches
                    // there keep this call suspended until they end.
                    FileInfoScanStarter(ctx, currentWorkingDirectory, selectedFiles as ArrayList<FTPFile>, materialDialog, ftpClient).start(this)
                }
            } catch (e: Exception) {
            }

        }

        /**
         * A multi-entry SFTP selection goes to SshScanPoolDispatcher; the Vector cast is
         * unchecked, like the FTP list.
         */
        suspend fun collectSshFilesInfo(ctx: RemoteExplorerActivitySSH, currentWorkingDirectory: String, lsEntries: Vector<*>, connectedPredefinedChannelSftp2: Channel) {

            try {

                val materialDialog = MaterialDialog(ctx, BottomSheet(LayoutMode.MATCH_PARENT)).show {

                    title(R.string.dialogalert_collecting1)

                    customView(
                        R.layout.file_info_dialog_remote,
                        scrollable = true,
                        horizontalPadding = true
                    )
                }

                AppState2.getInstance().fileInfoDialog = materialDialog

                coroutineScope {
                    SshScanPoolDispatcher(ctx, currentWorkingDirectory, lsEntries as Vector<ChannelSftp.LsEntry>, materialDialog, connectedPredefinedChannelSftp2).dispatch()
                }
            } catch (e: Exception) {
            }

        }

        /**
         * A single SFTP entry goes to SshScanDispatcher. The dialog and error handling are the
         * same as in the other collect methods.
         */
        suspend fun collectSshEntryInfo(ctx: RemoteExplorerActivitySSH, currentWorkingDirectory: String, selectedFiles: ChannelSftp.LsEntry, connectedPredefinedChannelSftp2: Channel) {
            try {

                val materialDialog = MaterialDialog(ctx, BottomSheet(LayoutMode.MATCH_PARENT)).show {

                    title(R.string.dialogalert_collecting1)

                    customView(
                        R.layout.file_info_dialog_remote,
                        scrollable = true,
                        horizontalPadding = true
                    )
                }

                AppState2.getInstance().fileInfoDialog = materialDialog

                coroutineScope {
                    SshScanDispatcher(ctx, currentWorkingDirectory, selectedFiles, materialDialog, connectedPredefinedChannelSftp2).dispatch()
                }
            } catch (e: Exception) {
            }

        }



}
