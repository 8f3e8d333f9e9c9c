/*
 * Invoked with the cancellation cause, it removes the waiter's continuation from the semaphore; in
 * any mode other than 0, it first stores that continuation through SemaphoreImpl.updater.
 */
package app.semaphore

internal class SemaphoreCancelHandler(
    @JvmField val semaphore: SemaphoreImpl,
    @JvmField val waiter: SemaphoreSegment.Waiter,
    @JvmField val mode: Int,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        when (mode) {

            0 -> semaphore.cancelWaiter(waiter.continuation)


            else -> {
                SemaphoreImpl.updater.set(semaphore, waiter.continuation)
                semaphore.cancelWaiter(waiter.continuation)
            }
        }
    }
}
