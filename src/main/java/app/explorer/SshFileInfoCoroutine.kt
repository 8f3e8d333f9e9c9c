/*
 * Holds the arguments for a single-entry SFTP info scan, and when run is called from a coroutine
 * it forwards them to the companion collectSshEntryInfo.
 */
package app.explorer

import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp

class SshFileInfoCoroutine(val ssh: RemoteExplorerActivitySSH, val currentWorkingDirectory: String, val selectedFiles: ChannelSftp.LsEntry, val connectedPredefinedChannelSftp2: Channel) {
    suspend fun run() {
        RemoteFileInfoHelper.collectSshEntryInfo(ssh, currentWorkingDirectory, selectedFiles, connectedPredefinedChannelSftp2)
    }
}
