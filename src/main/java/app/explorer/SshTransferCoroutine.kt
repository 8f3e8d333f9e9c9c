package app.explorer

import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import java.util.Vector

class SshTransferCoroutine(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entries: Vector<ChannelSftp.LsEntry>,
    private val channel: Channel,
) {

    /**
     * Delegates to shared FileInfoDialogs.scanState, which receives the results; this wrapper only
     * lets the call run as a suspend function.
     */
    suspend fun transfer() {
        FileInfoDialogs.scanState.collectSshFilesInfo(activity, path, entries, channel)
    }
}
