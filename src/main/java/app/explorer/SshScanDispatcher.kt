/*
 * Runs the single-entry SFTP scan on a new fixed pool sized to the processor count. dispatch()
 * switches to that pool, where SshDialogLauncher starts the scan and waits on the shared SSH task,
 * and then returns that task's result.
 */
package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SshScanDispatcher(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entry: ChannelSftp.LsEntry,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    suspend fun dispatch(): Any? {
        // Uses one thread per available processor: 8 cores give 8 core and 8 maximum threads, and
        // extra work waits in the unbounded LinkedBlockingQueue.
        val workers = Runtime.getRuntime().availableProcessors()
        val executor = ThreadPoolExecutor(workers, workers, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        val dispatcher = executor.asCoroutineDispatcher()
        // The executor is shut down once the launch completes, so each call releases its pool of threads.
        try {
            return withContext(dispatcher) {
                SshDialogLauncher(activity, path, entry, dialog, channel).launch(this)
            }
        } finally {
            executor.shutdown()
        }
    }
}
