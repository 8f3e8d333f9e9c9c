package app.explorer

import app.model.FileModel
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import wc.e_2

class FtpListCoroutine(
    private val activity: RemoteExplorerActivityFTP,
    private val client: e_2,
    private val path: String,
    private val files: ArrayList<FileModel>,
) {

    /**
     * Hands the listing to shared DetailsDialogs.scanState, so results land in its state, not in a
     * return value.
     */
    suspend fun list() {
        DetailsDialogs.scanState.collectFtpFilesInfo(activity, client, path, files)
    }
}
