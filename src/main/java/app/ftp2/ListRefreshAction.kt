/*
 * Reads the FTP server's working directory on the given executor and stores it in pathRef. It then
 * sets that directory as the explorer activity's current path and starts a transfer with the
 * dialog's selected names, paths and local directory. The transfer is built only after the
 * directory query returns; an exception from that query propagates, and no transfer starts.
 */
package app.ftp2

import app.util.TransferDialogState
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import dialogs.DialogBuilder
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import app.debug.DebugLog
import org.apache.commons.net.ftp.FTPClient
import app.listeners.UiTask
import kotlin.jvm.internal.Ref
import java.util.concurrent.ThreadPoolExecutor

suspend fun refreshList(executor: ThreadPoolExecutor, event: UiTask, pathRef: Ref.ObjectRef<String>, ftpClient: FTPClient) {
    val path = withContext(executor.asCoroutineDispatcher()) {
        val workingDirectory: String = ftpClient.printWorkingDirectory()
        pathRef.element = workingDirectory
        DebugLog.log(workingDirectory)
        pathRef.element
    }

    DebugLog.log()

    val dialogBuilder: DialogBuilder = event.target as DialogBuilder

    (dialogBuilder.activity as RemoteExplorerActivityFTP).apply {

        // This must be set before the task is built, since currentPath is passed into it.
        currentPath = path

        val dialogBuilder02 = event.target as DialogBuilder

        (dialogBuilder02.activity as RemoteExplorerActivityFTP).apply {

            transferTask = TransferDialogState(
                activityInstance,
                ftpClient,
                dialogBuilder02.selectedNames,
                dialogBuilder02.selectedPaths,
                currentPath,
                dialogBuilder02.localDir,
                hasUpload,
                false,
                selectionMode
            )
            transferTask.execute()
        }
    }
}
