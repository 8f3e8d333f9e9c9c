// Library internals that the code shrinker merged into app.receiver.FileCheckTask, moved here unchanged: typeface
// callbacks, fragment strict mode, a serial executor, WorkManager workers, tokens and constraint tracking, Room
// invalidation, transport scheduling and jobs, Firebase component providers, and a splash-view step (kind 2) that
// no caller creates. No app caller creates these kinds and their classes have no public API here, so this file is
// out of the build.
package app.receiver

import actions.Callback
import android.app.job.JobParameters
import android.database.SQLException
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Process
import android.os.StrictMode
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import components.DeferredProvider
import components.LazyProviderSet
import delivery.DeliveryRuntime
import delivery.DeliveryTransport
import executors.PriorityThreadFactory
import executors.ScheduledTaskFuture
import app.explorer.LottieStarter
import foreground.ForegroundRunner
import futures.ObservableFuture
import handlers.AsyncHandlers
import inject.ProviderHandler
import inject.ValueProvider
import invalidation.InvalidationClient
import invalidation.TableObserver
import invalidation.TableObserverEntry
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import listeners.StateListener
import priority.SendPriority
import results.RetryResult
import scheduling.TokenScheduler
import strictmode.PolicyViolation
import tracking.StateTracker
import typeface.TypefaceListener
import work.CancelledResult
import work.ProgressTask
import workers.WorkProcessor
import workers.WorkRunner
import workers.WorkToken

/**
 * A holder whose run() casts target and payload according to kind, so each kind needs the exact
 * pair of types its branch casts to. Any other pair fails with ClassCastException inside run().
 * The only constructor sets kind 7, with a UiAction target and a Runnable payload.
 */
class FileCheckTaskLibraryParts {
    val target: Any?
    val kind: Int
    val payload: Any?

    constructor(ctx: UiAction?, data: Runnable?) {
        kind = 7
        this.payload = data
        this.target = ctx
    }
    fun run() {
        when (kind) {
            1 -> {
                (target as TypefaceListener).onTypefaceLoaded(payload as Typeface)
            }
            2 -> {
                // The splash view is brought to the front of its siblings before the animation
                // starts.
                val holder = target as SplashViewHolder
                val starter = payload as LottieStarter
                val view = (holder.impl as SplashViewImpl).splashView()
                view.bringToFront()
                starter.playAnimation(holder)
            }
            4 -> {
                val tag: String = target as String
                // The violation is logged with the fragment tag and then rethrown, so run() ends
                // with that exception on whatever thread calls it.
                val str = payload as PolicyViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", str)
                throw str
            }
            5 -> {
                val ctx: Context = payload as Context
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= 28) {
                        AsyncHandlers.createAsync(Looper.getMainLooper())
                    }
                    else {
                        Handler(Looper.getMainLooper())
                    }
                // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999. ContextTask kind 1 is
                // therefore posted on the main looper between 5000 and 5999 ms later.
                val time = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextTask(ctx, 1), (time + 5000).toLong())
            }
            // Kind 0 behaves like kind 7: the Runnable runs first, and scheduleNext is called in
            // finally. If the Runnable throws, scheduleNext still runs and the exception then
            // leaves run().
            0 -> {
                val action = target as UiAction
                val scope = payload as Runnable
                try {
                    scope.run()
                } finally {
                    action.scheduleNext()
                }
            }
            7 -> {
                val action2 = payload as Runnable
                val scope2 = target as UiAction
                try {
                    action2.run()
                } finally {
                    scope2.scheduleNext()
                }
            }
            10 -> {
                // currentState is read again for each listener, so a state change during the loop
                // reaches the later listeners with the newer value.
                val list = target as List<StateListener>
                val data = payload as StateTracker
                for (listener in list) {
                    listener.onStateChanged(data.currentState)
                }
            }
            9 -> {
                val o = target as TokenScheduler
                val data2 = payload as WorkToken
                (o.processor as WorkProcessor).stopWork(data2, 3)
            }
            13 -> {
                val job = target as JobInfoSchedulerService
                val ctx2 = payload as JobParameters
                // The false argument tells JobScheduler that this job does not need to be
                // rescheduled.
                job.jobFinished(ctx2, false)
            }
            11 -> {
                val m0 = target as ForegroundRunner
                val g = payload as ProgressTask
                // If the runner's future already holds a CancelledResult, the progress task is
                // cancelled. Otherwise it is tied to the worker's foreground info future.
                if (m0.future.value !is CancelledResult) {
                    val listenableFuture = m0.worker.getForegroundInfoAsync()
                    g.setFuture(listenableFuture)
                } else {
                    g.cancel(true)
                }
            }
            18 -> {
                val task = target as Callable<*>
                val lVar = payload as Callback
                try {
                    // The callback's future is completed with call()'s value or with the Exception
                    // it throws. An Error is not caught, so it leaves run() and the future stays
                    // incomplete.
                    val result = task.call()
                    (lVar.target as ScheduledTaskFuture).complete(result)
                } catch (ename2: Exception) {
                    (lVar.target as ScheduledTaskFuture).completeExceptionally(ename2)
                }
            }
            20 -> {
                val n = target as Ref.ObjectRef<*>
                val ctx4 = payload as String
                try {
                    (n.element as TextView).setText(ctx4)
                } catch (q2: Exception) {
                    q2.printStackTrace()
                }
            }
            8 -> {
                val holder2 = target as WorkRunner
                val future = payload as ObservableFuture
                // Only an already cancelled result cancels the future. In every other case this
                // kind does nothing.
                if (holder2.resultFuture.value is CancelledResult) {
                    future.cancel(true)
                }
            }
            6 -> {
                val dialogActivity = target as InvalidationClient
                val map = payload as Array<kotlin.String>
                val tracker = dialogActivity.tracker
                // The observers receive a copy, so a later change to the passed array does not
                // reach them. Remote observers are skipped.
                val tables = map.copyOf()
                // Notifies every local observer about the invalidated tables
                synchronized(tracker.observers) {
                    val iterator = tracker.observers.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        val key = entry.key as TableObserver
                        val value = entry.value as TableObserverEntry
                        if (!key.isRemote()) {
                            value.notifyTables(tables)
                        }
                    }
                }
            }
            19 -> {
                val worker = target as reports.ReportSender
                val completionLatch = payload as CountDownLatch
                try {
                    // Only SQLException is swallowed, so after an upload or a warning countDown
                    // runs and a thread waiting on the latch is released. Any other exception
                    // leaves run() before countDown.
                    val c = worker.transport
                    val highest = SendPriority.HIGHEST
                    // Uploads pending events right away at the highest priority
                    if (c is DeliveryTransport) {
                        val context = c.transportContext.withPriority(highest)
                        DeliveryRuntime.getInstance().uploader.upload(context, 1)
                    } else {
                        val tag = "TRuntime." + "ForcedSender"
                        // Level 5 is Log.WARN, the same level as the Log.w call below.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", c))
                        }
                    }
                } catch (e7: SQLException) {
                }
                completionLatch.countDown()
            }
            15 -> {
                val storage = target as LazyProviderSet
                val p = payload as ValueProvider
                // Under the set's lock, get() runs and its value is added when values exists.
                // Otherwise the provider itself is kept in pending.
                synchronized(storage) {
                    if (storage.values != null) {
                        val n2 = p.get()
                        storage.values!!.add(n2)
                    } else {
                        storage.pending.add(p)
                    }
                }
            }
            14 -> {
                val runStatus = target as DeferredProvider
                val p2 = payload as ValueProvider
                // A second call fails because delegate is no longer emptyProvider. The handler is
                // taken out and the delegate set under the lock, and handle runs after the lock is
                // released. A null handler makes !! throw NullPointerException after the delegate
                // is already set.
                if (runStatus.delegate !== DeferredProvider.emptyProvider) {
                    throw java.lang.IllegalStateException("provide() can be called only once.")
                }
                var handler: ProviderHandler? = null
                synchronized(runStatus) {
                    handler = runStatus.handler
                    runStatus.handler = null
                    runStatus.delegate = p2
                }
                handler!!.handle(p2)
            }
            17 -> {
                val interruptPolicy = target as PriorityThreadFactory
                val policy = payload as Runnable
                // The priority and, when one is given, the StrictMode policy are set on the
                // calling thread before the Runnable runs, so it runs with both in force.
                Process.setThreadPriority(interruptPolicy.priority)
                val threadPolicy = interruptPolicy.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                policy.run()
            }
            12 -> {
                val aVar2 = target as ConstraintTrackingWorker
                val future2 = payload as ObservableFuture
                // Under the worker's lock, unmet constraints settle its future with a RetryResult.
                // Otherwise the worker's future follows future2.
                synchronized(aVar2.lock) {
                    if (aVar2.areConstraintsUnmet) {
                        aVar2.future.set(RetryResult())
                    } else {
                        aVar2.future.setFuture(future2)
                    }
                }
            }
        }
    }
}
