package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.util.Vector

class SshDialogLauncher(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entry: ChannelSftp.LsEntry,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    /**
     * Stores the started work in FileInfoDialogs.sftpScanDispatcher, then suspends on
     * RemoteFileInfoHelper.getSshTask() rather than on the job it just started.
     */
    suspend fun launch(scope: CoroutineScope): Any? {
        FileInfoDialogs.sftpScanDispatcher = scope.async {
            SftpDirectoryScanner(activity, path, Vector(listOf(entry)), dialog, channel).scan()
        }
        // Returns whatever the shared SSH task yields, so the result comes from RemoteFileInfoHelper,
        // not from the scan started here.
        return RemoteFileInfoHelper.getSshTask().await()
    }
}
