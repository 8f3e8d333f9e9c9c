package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SshDialogLauncher(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entry: ChannelSftp.LsEntry,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    /**
     * Stores the started work in DetailsDialogs.sftpScanDispatcher, then suspends on
     * DirectoryScanner.getSshTask() rather than on the job it just started.
     */
    suspend fun launch(scope: CoroutineScope): Any? {
        DetailsDialogs.sftpScanDispatcher = scope.async(
            block = SshDialogWork(activity, path, entry, dialog, channel),
        )
        // Returns whatever the shared SSH task yields, so the result comes from DirectoryScanner,
        // not from SshDialogWork.
        return DirectoryScanner.getSshTask().await()
    }
}
