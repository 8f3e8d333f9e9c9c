package app.explorer

import app.model.FileModel
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import wc.e_2

class FtpItemCoroutine(
    private val activity: RemoteExplorerActivityFTP,
    private val fileInfo: FileModel,
    private val client: e_2,
    private val path: String,
) {

    /**
     * Fills one FileModel through shared DetailsDialogs.scanState; nothing is returned to the
     * caller.
     */
    suspend fun fetch() {
        DetailsDialogs.scanState.collectFtpFileInfo(activity, fileInfo, client, path)
    }
}
