package app.explorer

import app.model.FileModel
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import org.apache.commons.net.ftp.FTPClient

class FtpItemCoroutine(
    private val activity: RemoteExplorerActivityFTP,
    private val fileInfo: FileModel,
    private val client: FTPClient,
    private val path: String,
) {

    /**
     * Fills one FileModel through shared FileInfoDialogs.scanState; nothing is returned to the
     * caller.
     */
    suspend fun fetch() {
        FileInfoDialogs.scanState.collectFtpFileInfo(activity, fileInfo, client, path)
    }
}
