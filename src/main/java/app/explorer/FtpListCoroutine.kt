package app.explorer

import app.model.FileModel
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import org.apache.commons.net.ftp.FTPClient

class FtpListCoroutine(
    private val activity: RemoteExplorerActivityFTP,
    private val client: FTPClient,
    private val path: String,
    private val files: ArrayList<FileModel>,
) {

    /**
     * Hands the listing to shared FileInfoDialogs.scanState, so results land in its state, not in a
     * return value.
     */
    suspend fun list() {
        FileInfoDialogs.scanState.collectFtpFilesInfo(activity, client, path, files)
    }
}
