/*
 * Checks an FTP connection on a background pool, reconnecting when the check fails, and reports
 * the result to a request's listener on the main thread. connect cancels any earlier job and
 * schedules a one-shot ConnectTimer for the progress indicator. It then runs the check in a
 * coroutine, and the completion of that coroutine shuts down the pool created for the call.
 * onCleared cancels the job when the ViewModel is cleared.
 */
package app.ftp2

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import app.util.AppState2
import app.util.StorageHelper
import com.google.android.material.progressindicator.LinearProgressIndicator
import de.melrario.powerftp.App
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import app.files.FileHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.debug.DebugLog
import org.apache.commons.net.ftp.FTPClient
import reconnect.ReconnectOutcome
import requests.ConnectRequest
import app.listeners.UiTask
import kotlin.jvm.internal.Ref
import java.util.Timer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ResultHolder : ViewModel() {

    private var job: Job? = null

    override fun onCleared() {
        job?.cancel(null)
        job = null
    }

    fun connect(ftpClient: FTPClient, cwd: String, progressIndicator: LinearProgressIndicator, outcome: ReconnectOutcome, request: ConnectRequest) {
        DebugLog.log()

        // A fixed pool with as many threads as there are processors and an unbounded queue; each
        // call creates a new pool.
        val count: Int = Runtime.getRuntime().availableProcessors()

        val connectExecutor = ThreadPoolExecutor(count, count, 0L, TimeUnit.SECONDS, LinkedBlockingQueue())

        if (job != null) {
            // Cancelling the previous job also shuts down its pool, through the completion handler
            // registered for that job.
            job!!.cancel(null)
            job = null
        }

        val connectedFlag = Ref.BooleanRef()
        val timer = Timer("timer_connecting")
        val connectTimer = ConnectTimer(connectedFlag, progressIndicator)
        // Runs once after 1333 ms; if the check finishes sooner, the cancel calls below stop it
        // before it fires.
        timer.schedule(connectTimer, 1333)

        val resultFlag = Ref.BooleanRef()

        job = GlobalScope.launch(Dispatchers.Main) {
            val connected = withContext(connectExecutor.asCoroutineDispatcher()) {
                DebugLog.log(1)
                App.getInstance()
                val uiContext: Context = App.createdInstance.applicationContext

                val type: String? = App.getInstance().getSharedPreferences("settings", 0).getString("ftp_type", null)
                var success = true
                try {
                    // Check connection
                    val workingDirectory: String? = ftpClient.printWorkingDirectory()
                    // A reply code of 400 or above is an FTP failure (4xx or 5xx, such as 421) and
                    // counts as a broken connection, just like a null directory.
                    if (ftpClient.replyCode >= 400 || workingDirectory == null) {
                        try {
                            ftpClient.disconnect() // Disconnect if connection is bad
                        } catch (_: Exception) {
                        }
                        success = StorageHelper.reconnect(uiContext, type, cwd)
                        if (success) { // Reconnected successfully
                            outcome.connected = true
                            FileHelper.persistOutcome(outcome, type)
                        } else {
                            outcome.connected = false
                            success = false
                        }
                    }
                } catch (e: Exception) {
                    // Connection failed, try to reconnect
                    success = StorageHelper.reconnect(uiContext, type, cwd)
                    // Any exception from the check also leads to one reconnect attempt; only when
                    // that attempt fails is the exception message saved as the error log,
                    // replacing any earlier one.
                    if (success) {
                        outcome.connected = true
                        FileHelper.persistOutcome(outcome, type)
                    } else {
                        outcome.connected = false
                        success = false
                        var errorMessage = ""
                        try {
                            errorMessage = e.message ?: ""
                        } catch (_: Exception) {
                        }
                        AppState2.getInstance().errorLog = "\n" + errorMessage
                        DebugLog.log()
                        DebugLog.log()
                    }
                }

                // If the first check succeeds, success stays true and outcome is left unchanged.
                resultFlag.element = success
                DebugLog.log()
                resultFlag.element
            }

            timer.cancel()
            connectTimer.cancel()

            if (connected) {
                DebugLog.log()
                request.listener.onResult(true)
            } else {
                DebugLog.log()
                request.listener.onResult(false)
                // The toast shows the saved error log followed by the global error message; the
                // log is then reset, so the next failure starts fresh.
                if (request.showErrors) {
                    var errorMessage = ""
                    try {
                        errorMessage = AppState2.getInstance().errorMessage
                    } catch (e: Exception) {
                    }
                    val activity = request.activity as RemoteExplorerActivityFTP
                    val errorLog: String = AppState2.getInstance().errorLog + "\n" + errorMessage

                    activity.showToast(activity, errorLog)

                    AppState2.getInstance().errorLog = "\n" + ""
                }
            }

            // Clears the job held by the request's ViewModel; if that job is this one, cancelling
            // it does not stop the lines below, because none of them suspend.
            val viewModel = request.viewModel as ResultHolder
            viewModel.job?.cancel(null)
            viewModel.job = null

            // A failure to hide the indicator is only printed.
            try {
                progressIndicator.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs whether the job completes or is cancelled, so each call's pool is shut down either
        // way.
        job?.invokeOnCompletion { connectExecutor.shutdown() }
    }
}
