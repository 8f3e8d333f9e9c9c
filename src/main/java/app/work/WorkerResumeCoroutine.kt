package app.work

import androidx.work.CoroutineWorker
import app.work.l_2

// Hands the worker's foreground info over to the waiting future.
internal suspend fun resumeWorker(completer: l_2, callee: CoroutineWorker) {
    // Suspends until getForegroundInfo returns, then passes that value on.
    completer.s.j(callee.getForegroundInfo())
}
