package app.receiver

import actions.Callback
import android.app.job.JobParameters
import android.content.Context
import android.database.SQLException
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.support.v4.media.StatusNotifier
import android.util.Log
import android.widget.TextView
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.airbnb.lottie.LottieAnimationView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import components.DeferredProvider
import components.LazyProviderSet
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.MainActivity
import de.melrario.powerftp.services.SyncWorker
import app.debug.DebugLog
import delivery.DeliveryRuntime
import delivery.DeliveryTransport
import executors.PriorityThreadFactory
import executors.ScheduledTaskFuture
import app.explorer.LottieStarter
import app.explorer.StatusUpdateTask
import foreground.ForegroundRunner
import futures.ObservableFuture
import handlers.AsyncHandlers
import inject.ProviderHandler
import inject.ValueProvider
import invalidation.InvalidationClient
import invalidation.TableObserver
import invalidation.TableObserverEntry
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import listeners.StateListener
import priority.SendPriority
import results.RetryResult
import scheduling.TokenScheduler
import splash.SplashViewHolder
import splashview.SplashViewImpl
import app.ssh.connect.ConnectionManager
import strictmode.PolicyViolation
import app.sync.DirectoryListener
import app.sync.SftpProgressDialog
import app.tasks2.UpgradeDialog
import app.storage.UiThread
import tracking.StateTracker
import app.transfer.UploadThread
import typeface.TypefaceListener
import app.util.AppState2
import app.util.UploadTask2
import work.CancelledResult
import work.ProgressTask
import workers.WorkProcessor
import workers.WorkRunner
import workers.WorkToken

/**
 * Runnable that performs one of several small tasks, selected by [kind], on [target] and [payload].
 */
class FileCheckTask : Runnable {
    val target: Any?
    val kind: Int
    val payload: Any?

    constructor(ctx: Any?, kind: Int, data: Any?) {
        this.kind = kind
        this.target = ctx
        this.payload = data
    }

    /**
     * The kind is always 7 here. Run executes data, then calls scheduleNext on ctx.
     */
    constructor(ctx: UiAction?, data: Runnable?) {
        kind = 7
        this.payload = data
        this.target = ctx
    }

    override fun run() {
        when (kind) {
            1 -> {
                (target as TypefaceListener).onTypefaceLoaded(payload as Typeface)
            }
            2 -> {
                val holder = target as SplashViewHolder
                val starter = payload as LottieStarter
                val view = (holder.impl as SplashViewImpl).splashView()
                // The splash view is raised above its siblings before the animation starts.
                view.bringToFront()
                starter.playAnimation(holder)
            }
            21 -> {
                val holder = target as SplashViewHolder
                val view = payload as LottieAnimationView
                val v = (holder.impl as SplashViewImpl).splashView()
                // The splash view is hidden before the Lottie view plays.
                v.alpha = 0.0F
                view.playAnimation()
            }
            4 -> {
                val tag: String = target as String
                val str = payload as PolicyViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", str)
                // The violation is rethrown after logging, so it escapes run() and is not
                // swallowed.
                throw str
            }
            5 -> {
                val ctx: Context = payload as Context
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= 28) {
                        // On API 28 and later an asynchronous main-thread handler is used. Earlier
                        // versions get a plain one.
                        AsyncHandlers.createAsync(Looper.getMainLooper())
                    }
                    else {
                        Handler(Looper.getMainLooper())
                    }
                // nextInt(1000) yields 0..999, so the delay falls between 5000 and 5999 ms.
                val time = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextTask(ctx, 1), (time + 5000).toLong())
            }
            0 -> {
                val action = target as UiAction
                val scope = payload as Runnable
                try {
                    scope.run()
                } finally {
                    // scheduleNext is called even when the runnable throws.
                    action.scheduleNext()
                }
            }
            7 -> {
                val action2 = payload as Runnable
                val scope2 = target as UiAction
                try {
                    action2.run()
                } finally {
                    // scheduleNext is called even when the runnable throws.
                    scope2.scheduleNext()
                }
            }
            10 -> {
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
            22 -> {
                val progressDialog = target as UpgradeDialog
                val textView = payload as TextView
                val mErrorDialog = progressDialog.delegate as MainActivity
                // Failure is shown only when no connection attempt is in progress. Errors from
                // dismissing the dialog are ignored.
                if (!mErrorDialog.connecting) {
                    textView.setText(R.string.failed)
                    try {
                        mErrorDialog.progressDialog.dismiss()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            23 -> {
                val uploadThread = target as UploadThread
                val file = payload as File
                try {
                    file.absolutePath
                    DebugLog.trace()
                    val notifier: StatusNotifier = uploadThread.notifier
                    val name = file.getName()
                    DebugLog.trace()
                    val statusUpdateTask =
                        StatusUpdateTask(notifier, name, 0)
                    // The status update is posted to the main thread. Any exception in this block
                    // is swallowed.
                    UiThread.runOnMainThread(statusUpdateTask)
                } catch (e: Exception) {
                }
            }
            13 -> {
                val job = target as JobInfoSchedulerService
                val ctx2 = payload as JobParameters
                // Passing false tells the scheduler the job does not need rescheduling.
                job.jobFinished(ctx2, false)
            }
            11 -> {
                val m0 = target as ForegroundRunner
                val g = payload as ProgressTask
                // If the worker's future already holds CancelledResult, the progress task is
                // cancelled instead of linked to foreground info.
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
                    // The future is completed in every case, with the call's result or with the
                    // exception it threw.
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
                // The observable future is cancelled only if the runner's result is already a
                // cancellation.
                if (holder2.resultFuture.value is CancelledResult) {
                    future.cancel(true)
                }
            }
            6 -> {
                val dialogActivity = target as InvalidationClient
                val map = payload as Array<kotlin.String>
                val tracker = dialogActivity.tracker
                // The observers get a separate array, so later changes to the caller's array do
                // not reach them.
                val tables = map.copyOf()
                // Notifies every local observer about the invalidated tables
                synchronized(tracker.observers) {
                    val iterator = tracker.observers.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        val key = entry.key as TableObserver
                        val value = entry.value as TableObserverEntry
                        // Remote observers are skipped.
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
                    val c = worker.transport
                    val highest = SendPriority.HIGHEST
                    // Uploads pending events right away at the highest priority
                    if (c is DeliveryTransport) {
                        val context = c.transportContext.withPriority(highest)
                        DeliveryRuntime.getInstance().uploader.upload(context, 1)
                    } else {
                        val tag = "TRuntime." + "ForcedSender"
                        // Level 5 is Log.WARN.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", c))
                        }
                    }
                } catch (e7: SQLException) {
                }
                // This runs after a successful upload or a caught SQLException, releasing the
                // waiting thread.
                completionLatch.countDown()
            }
            15 -> {
                val storage = target as LazyProviderSet
                val p = payload as ValueProvider
                synchronized(storage) {
                    // While values is null, providers are queued in pending. Once values is set,
                    // each provider is resolved at once under the same lock.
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
                // Only the first call finds emptyProvider. A second call throws.
                if (runStatus.delegate !== DeferredProvider.emptyProvider) {
                    throw java.lang.IllegalStateException("provide() can be called only once.")
                }
                var handler: ProviderHandler? = null
                // The handler is read and cleared under the lock, so it is handed p2 at most once.
                // It is invoked outside the lock, and a null handler throws.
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
                // Priority and StrictMode policy are applied to the current thread before the
                // runnable runs on it.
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
                synchronized(aVar2.lock) {
                    // With unmet constraints the worker's future gets a retry result and future2
                    // is not linked.
                    if (aVar2.areConstraintsUnmet) {
                        aVar2.future.set(RetryResult())
                    } else {
                        aVar2.future.setFuture(future2)
                    }
                }
            }

            else -> {
                val servicesReceiver = target as ExplorerReceiver
                val context8 = payload as Context
                // This thread gets its own Looper. It must not already have one, or prepare()
                // throws.
                Looper.prepare()
                val sessionApp2 = AppState2.getInstance().session
                val connectionManager = ConnectionManager.getInstance()
                val format2 = SimpleDateFormat("dd_MM_yyyy_hh_mm_ss", Locale.getDefault())
                format2.format(Date())
                val syncWorker = servicesReceiver.target as SyncWorker
                // For uploads, get() blocks until the task finishes. The latch is released only if
                // the upload completes without an exception.
                if (syncWorker.uploadDirection) {
                    try {
                        val uploadFiles = ArrayList<File>()
                        uploadFiles.add(File(syncWorker.localAbsolutePath!!))
                        val sftpProgressDialog = SftpProgressDialog(context8, 1)
                        sftpProgressDialog.setIndeterminate(false)
                        sftpProgressDialog.setProgressStyle(1)
                        (UploadTask2(
                            context8, sessionApp2, uploadFiles, sftpProgressDialog,
                            syncWorker.remoteAbsolutePath,
                            syncWorker.localAbsolutePath,
                            syncWorker.overwrite, true, false
                        ).execute(*arrayOfNulls<Void>(0)).get() as Boolean)
                        syncWorker.completionLatch!!.countDown()
                    } catch (e5: Exception) {
                        e5.printStackTrace()
                    }
                } else {
                    try {
                        connectionManager.list(DirectoryListener(servicesReceiver, context8, sessionApp2), syncWorker.remoteAbsolutePath)
                    } catch (e2: Exception) {
                        // The latch is released here only when listing fails.
                        syncWorker.completionLatch!!.countDown()
                        e2.printStackTrace()
                    } finally {
                        try {
                            // The progress receiver is unregistered whether or not listing
                            // succeeded. An error from unregistering is only printed.
                            context8.unregisterReceiver(syncWorker.progressReceiver)
                        } catch (e3: Exception) {
                            e3.printStackTrace()
                        }
                    }
                }
                // loop() blocks this thread until its Looper is quit.
                Looper.loop()
            }
        }
    }
}
