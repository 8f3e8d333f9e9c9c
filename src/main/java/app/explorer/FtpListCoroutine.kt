package app.explorer

import app.model.FileModel
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import kotlinx.coroutines.CoroutineScope
import org.apache.commons.net.ftp.FTPClient
import kotlin.coroutines.Continuation

class FtpListCoroutine(
    private val activity: RemoteExplorerActivityFTP,
    private val client: FTPClient,
    private val path: String,
    private val files: ArrayList<FileModel>,
) : suspend (CoroutineScope) -> Unit {

    /** The form the file-info dialog launches (UpgradeDialog): the last argument is unused. */
    constructor(activity: RemoteExplorerActivityFTP, client: FTPClient, path: String, files: ArrayList<FileModel>,
                @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, client, path, files)

    /** Run as a coroutine, it lists. */
    override suspend fun invoke(scope: CoroutineScope) {
        list()
    }

    /**
     * Hands the listing to shared FileInfoDialogs.scanState, so results land in its state, not in a
     * return value.
     */
    suspend fun list() {
        FileInfoDialogs.scanState.collectFtpFilesInfo(activity, client, path, files)
    }
}
