/*
 * Starts SftpDirectoryScanner for a list of entries as an async job on the given scope, and
 * publishes that job in FileInfoDialogs.sftpScanDispatcher so other code can reach it.
 */
package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.util.Vector

class SshScanLauncher(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entries: Vector<ChannelSftp.LsEntry>,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    /**
     * Publishes the scan job in FileInfoDialogs.sftpScanDispatcher, then waits on
     * RemoteFileInfoHelper's SSH task, not on this job directly.
     */
    suspend fun launch(scope: CoroutineScope): Any? {
        FileInfoDialogs.sftpScanDispatcher = scope.async {
            SftpDirectoryScanner(activity, path, entries, dialog, channel).scan()
        }
        // launch itself does not await the job above; its value is the result of the shared SSH
        // task.
        return RemoteFileInfoHelper.getSshTask().await()
    }
}
