/*
 * Launches the FTP scan as an async child of the given scope, publishes its Deferred in
 * FileInfoDialogs, and suspends until the scan finishes.
 */
package app.explorer

import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile
import com.afollestad.materialdialogs.MaterialDialog
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.util.ArrayList

class FileInfoScanStarter(
    private val ftpActivity: RemoteExplorerActivityFTP,
    private val currentPath: String,
    private val selectedFiles: ArrayList<FTPFile>,
    private val dialog: MaterialDialog,
    private val ftpClient: FTPClient
) {

    suspend fun start(scope: CoroutineScope) {
        val deferred = scope.async {
            FileInfoScanCoroutine(ftpActivity, currentPath, selectedFiles, dialog, ftpClient).scan()
        }
        // Stored before awaiting, so the running scan can reach its own Deferred to cancel it.
        FileInfoDialogs.ftpScanDispatcher = deferred
        deferred.await()
    }
}
