package app.work

import androidx.work.CoroutineWorker

// Runs the worker and reports its result, or the failure, to the worker's future.
internal suspend fun doWorkCoroutine(callee: CoroutineWorker) {
    // Any Throwable from doWork, cancellation included, goes to D.k instead of propagating.
    try {
        val result = callee.doWork()
        callee.D.j(result)
    } catch (e: Throwable) {
        callee.D.k(e)
    }
}
