/*
 * Multi-entry form of the pooled scan: dispatch() builds a processor-sized thread pool, runs
 * SshScanLauncher on it through withContext, and returns the value of the shared SSH task that the
 * launcher awaits.
 */
package app.explorer

import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Vector
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SshScanPoolDispatcher(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entries: Vector<ChannelSftp.LsEntry>,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    suspend fun dispatch(): Any? {
        val workers = Runtime.getRuntime().availableProcessors()
        // Fixed size with an unbounded queue: never more than workers threads, and the executor is
        // shut down afterwards.
        val executor = ThreadPoolExecutor(workers, workers, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        val dispatcher = executor.asCoroutineDispatcher()
        return try {
            // withContext also waits for the children started in its scope, so the scan job
            // launched inside finishes or fails before the pool is shut down in finally.
            withContext(dispatcher) {
                SshScanLauncher(activity, path, entries, dialog, channel).launch(this)
            }
        } finally {
            executor.shutdown()
        }
    }
}
