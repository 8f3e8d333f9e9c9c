/*
 * Runs the single-file load on a new fixed pool sized to the processor count, suspending until it
 * finishes.
 */
package app.file

import android.content.Context
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import fileuri.EditorDocument
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

suspend fun EditorViewModel.loadFilesCoroutine(file: EditorDocument, path: String?, context: Context) {
    val processors = Runtime.getRuntime().availableProcessors()

    // Fixed-size pool with one worker per available processor
    val workerPool = ThreadPoolExecutor(
        processors,
        processors,
        0,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    )

    try {
        // loadFileCoroutine and its resumptions run on the pool's threads until this block
        // returns.
        withContext(workerPool.asCoroutineDispatcher()) {
            loadFileCoroutine(file, path)
        }
    } finally {
        // In finally, so the pool's threads are released whether loading completes, throws or is
        // cancelled.
        workerPool.shutdown()
    }
}
