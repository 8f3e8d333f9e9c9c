/*
 * Runs one of four actions chosen by kind, casting target and payload to the types that action
 * needs. Kind 21 hides a splash view and starts a Lottie animation. Kind 22 shows a failure label
 * and closes the activity's progress dialog. Kind 23 posts a status update for a file's name to
 * the main thread. Any other kind prepares a Looper on the current thread, reads a SyncWorker from
 * an ExplorerReceiver, and then either uploads one local file over SFTP or lists a remote
 * directory.
 */
package app.receiver

import android.content.Context
import android.os.Looper
import android.support.v4.media.b_2 as StatusNotifier
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.MainActivity
import de.melrario.powerftp.services.SyncWorker
import app.debug.DebugLog
import app.explorer.StatusUpdateTask
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import androidx.core.splashscreen.SplashScreenViewProvider as SplashViewHolder
import app.ssh.connect.ConnectionManager
import app.sync.DirectoryListener
import app.sync.SftpProgressDialog
import app.tasks2.UpgradeDialog
import app.storage.UiThread
import app.transfer.UploadThread
import app.util.AppState2
import app.util.SftpUploadTask

/**
 * Runnable that performs one of several small tasks, selected by [kind], on [target] and [payload].
 */
class FileCheckTask : Runnable {
    /**
     * The object the action works on; its required type depends on kind, and a mismatch throws
     * ClassCastException only when run executes.
     */
    val target: Any?
    val kind: Int
    val payload: Any?

    constructor(ctx: Any?, kind: Int, data: Any?) {
        // Arguments are stored without checks; all casting is deferred to run.
        this.kind = kind
        this.target = ctx
        this.payload = data
    }

    override fun run() {
        // Every kind other than 21, 22 and 23 falls to the else branch, which requires an
        // ExplorerReceiver target and a Context payload.
        when (kind) {
            21 -> {
                val holder = target as SplashViewHolder
                val view = payload as LottieAnimationView
                val v = holder.view
                // The splash view is made fully transparent before the animation starts.
                v.alpha = 0.0F
                view.playAnimation()
            }
            22 -> {
                val progressDialog = target as UpgradeDialog
                val textView = payload as TextView
                val mErrorDialog = progressDialog.delegate as MainActivity
                // The failure text is set only when the activity is no longer connecting;
                // otherwise nothing changes.
                if (!mErrorDialog.connecting) {
                    textView.setText(R.string.failed)
                    // Any exception from dismiss is ignored, so the label update still stands.
                    try {
                        mErrorDialog.progressDialog.dismiss()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            23 -> {
                val uploadThread = target as UploadThread
                val file = payload as File
                // Any exception in this block is swallowed, and then no status update is posted.
                try {
                    file.absolutePath
                    DebugLog.trace()
                    val notifier: StatusNotifier = uploadThread.notifier
                    val name = file.getName()
                    DebugLog.trace()
                    val statusUpdateTask =
                        StatusUpdateTask(notifier, name, 0)
                    // The update task gets the notifier, the bare file name and 0, and runs on the
                    // main thread.
                    UiThread.runOnMainThread(statusUpdateTask)
                } catch (e: Exception) {
                }
            }

            else -> {
                val servicesReceiver = target as ExplorerReceiver
                val context8 = payload as Context
                // Looper.prepare throws if this thread already has a Looper, so this branch must
                // run on a thread without one.
                Looper.prepare()
                val sessionApp2 = AppState2.getInstance().session
                val connectionManager = ConnectionManager.getInstance()
                val format2 = SimpleDateFormat("dd_MM_yyyy_hh_mm_ss", Locale.getDefault())
                format2.format(Date())
                // The SyncWorker supplies the direction, both paths, the overwrite flag, the latch
                // and the progress receiver.
                val syncWorker = servicesReceiver.target as SyncWorker
                // For uploads, get() blocks until the task finishes. The latch is released whether
                // or not the upload completes without an exception.
                if (syncWorker.uploadDirection) {
                    try {
                        val uploadFiles = ArrayList<File>()
                        // Only the single local path is uploaded; localAbsolutePath and
                        // completionLatch must be non-null, or the !! operators throw.
                        uploadFiles.add(File(syncWorker.localAbsolutePath!!))
                        val sftpProgressDialog = SftpProgressDialog(context8, 1)
                        sftpProgressDialog.setIndeterminate(false)
                        sftpProgressDialog.setProgressStyle(1)
                        (SftpUploadTask(
                            context8, sessionApp2, uploadFiles, sftpProgressDialog,
                            syncWorker.remoteAbsolutePath,
                            syncWorker.localAbsolutePath,
                            syncWorker.overwrite, true, false
                        ).execute(*arrayOfNulls<Void>(0)).get() as Boolean)
                        syncWorker.completionLatch!!.countDown()
                    } catch (e5: Exception) {
                        syncWorker.completionLatch!!.countDown()
                        e5.printStackTrace()
                    }
                    Looper.myLooper()?.quit()
                } else {
                    try {
                        // This branch counts the latch down only when list throws.
                        connectionManager.list(DirectoryListener(servicesReceiver, context8, sessionApp2), syncWorker.remoteAbsolutePath)
                    } catch (e2: Exception) {
                        syncWorker.completionLatch!!.countDown()
                        e2.printStackTrace()
                    } finally {
                        // The progress receiver is unregistered whether or not list threw; any
                        // unregister error is only printed.
                        try {
                            context8.unregisterReceiver(syncWorker.progressReceiver)
                        } catch (e3: Exception) {
                            e3.printStackTrace()
                        }
                    }
                    Looper.myLooper()?.quit()
                }
                // On both paths quit is requested before loop is entered.
                Looper.loop()
            }
        }
    }
}
