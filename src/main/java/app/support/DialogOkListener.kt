/*
 * Acts as one multipurpose listener whose behaviour is chosen by the integer kind, with target
 * holding the object that each branch casts and works on. Billing callbacks either clear stored
 * purchases and reconnect a billing client, or copy the purchase token and time from history
 * records whose SKU equals a decoded constant. Dialog results request all-files access, export
 * every stored server as JSON, finish an editor, reset a flag, or create a file or folder in the
 * current explorer directory and then select it in the list. Other callbacks toggle a dialog
 * button, open an SFTP channel, post UI tasks and stop a pull-to-refresh indicator.
 */
package app.support

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.Callback
import app.debug.DebugLog
import app.explorer.ExportImportClickListener
import app.explorer.FtpBrowserListener
import app.explorer.RefreshTask
import app.explorer.RemoteExplorerHolder
import app.explorer.RemoteMenuHandler2
import app.receiver.ExplorerReceiver
import app.storage.UiThread
import app.util.StorageHelper
import app.util.TlsConstants
import app.util.SftpUploadTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import input.InputUtils
import listeners.ClickListener
import listeners.ProgressListener
import listeners.ScanListener
import tasks.UiTask
import android.content.Context
import android.os.Environment
import android.os.Handler
import com.android.billingclient.api.PurchaseHistoryRecord
import com.google.android.gms.internal.ads.hr
import com.jcraft.jsch.JSchException
import app.util.AppState2
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.ActivityChooseLocalFolder
import de.melrario.powerftp.activities.ActivityOfflineExplorer
import de.melrario.powerftp.activities.FileEditorActivity
import de.melrario.powerftp.activities.MainActivity
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import de.melrario.powerftp.room.AppDatabase
import export.JsonExport
import holders.DialogHolder
import models.ServerModel
import org.json.JSONArray
import progress.ExportCallback
import app.ssh.connect.ConnectionCallback
import java.io.File
import java.io.IOException
import java.time.Instant

class DialogOkListener : ClickListener, SwipeRefreshLayout.OnRefreshListener, ConnectionCallback, ProgressListener,
    ScanListener, PurchaseHistoryResponseListener, ConsumeResponseListener {

    /**
     * Selects the branch taken in onStateChanged and onResult; any value those methods do not
     * handle makes them return with no effect.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Each branch casts this to the type it expects, so pairing a kind with a target of another
     * type fails with ClassCastException at that cast.
     */
    @JvmField
    var target: Any? = null

    /**
     * Kind 1 is handled by neither onStateChanged nor onResult, so both return at once for an
     * instance built this way.
     */
    constructor() {
        kind = 1
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Runs after a purchase is consumed, whatever the result code is: stored purchases are deleted
     * and the active flag is cleared before a new billing client is built.
     */
    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
        DebugLog.mark()
        val database = AppDatabase.getDatabase()
        // A failed delete is only printed, so the rest of the reset still runs.
        try {
            database.purchaseDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppState2.getInstance().setActive(false)
        // The target must be a RefreshTask whose payload is an hr; its D field must hold a
        // non-null Context, or the method throws.
        val holder = (target as RefreshTask).payload as hr
        val context = holder.D as Context?
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        // The holder is registered as the purchase listener and stored in C before
        // startConnection, which gets a Callback of kind 21 as its state listener.
        val client = BillingClient.newBuilder(context).setListener(holder).enablePendingPurchases().build()
        holder.C = client
        client.startConnection(Callback(21, holder))
    }

    /**
     * The positive button is enabled only when value is at least 1; 0 or any negative value
     * disables it. The target must be a DialogHolder whose dialog is a platform AlertDialog.
     */
    override fun onProgress(value: Int) {
        if (value < 1) {
            ((target as DialogHolder).dialog as android.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        } else {
            ((target as DialogHolder).dialog as android.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
        }
    }

    override fun onStateChanged(connected: Boolean) {
        when (kind) {
            7 -> {
                // Only kind 7 reacts, and only on connect: the shared session from AppState2 is
                // copied into the SftpUploadTask before a channel is opened on it.
                if (connected) {
                    (target as SftpUploadTask).session = AppState2.getInstance().session
                    // setInputStream(null) leaves the channel with no input stream, and connect(0)
                    // connects with no timeout. A JSchException is only printed, so the task keeps
                    // whatever channel it was given.
                    try {
                        val connection = target as SftpUploadTask
                        // The channel reuses the session already held in AppState.
                        connection.channel = connection.session.openChannel("sftp")
                        (target as SftpUploadTask).channel.setInputStream(null)
                        (target as SftpUploadTask).channel.connect(0)
                    } catch (e: JSchException) {
                        e.printStackTrace()
                    }
                }
                return
            }
            else -> return
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPurchaseHistoryResponse(result: BillingResult, list: List<PurchaseHistoryRecord>?) {
        // Response code 0 is the billing library's OK code; any other code or a null list leaves
        // the holder untouched.
        if (result.responseCode == 0 && list != null) {
            // For each record the SKU list is stored in H and each entry is compared with the
            // decoded constant. On a match, the token goes to A and the purchase time in
            // milliseconds, as a decimal string, goes to B, so with several matching records the
            // last one wins.
            for (record in list) {
                ((target as Callback).target as hr).H = record.skus
                for (i in 0 until (((target as Callback).target as hr).H as List<*>).size) {
                    if (((((target as Callback).target as hr).H as List<*>)[i] as String) == InputUtils.decode(TlsConstants.blobG)) {
                        val token = record.purchaseToken
                        val holder = (target as Callback).target as hr
                        holder.A = token
                        holder.B = record.purchaseTime.toString()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResult(name: String?) {
        // index is shared by the export counter and by the list-selection scans further down.
        var index = 0
        when (kind) {
            6 -> {
                StorageHelper.requestAllFilesAccess(target as Activity, false)
                return
            }
            8 -> {
                StorageHelper.requestAllFilesAccess(target as ActivityChooseLocalFolder, false)
                return
            }
            12 -> {
                val title = (target as ExportImportClickListener).activity.baseContext.resources.getString(R.string.import_title)
                val callback = ExportCallback(19, this)
                try {
                    // The export is written to the root of external storage, which is created
                    // first if it is missing.
                    val externalStorageDirectory = Environment.getExternalStorageDirectory()
                    if (!externalStorageDirectory.exists()) {
                        externalStorageDirectory.mkdirs()
                    }
                    val epochSecond = Instant.now().epochSecond
                    // The name carries the current Unix time in seconds, so a time of 12345 gives
                    // a name ending in _12345.json.
                    val file = File(externalStorageDirectory,
                        "PowerFTP_Export" + "_" + epochSecond.toString() + ".json")
                    // An existing file with the same name is deleted so the write starts from
                    // nothing.
                    if (file.exists()) {
                        file.delete()
                    }
                    val list = ArrayList<ServerModel>()
                    ArrayList<Any>()
                    val database = AppDatabase.getDatabase()
                    val allHosts_neu = database.serverDao().getAllHosts_neu() as List<ServerModel>
                    allHosts_neu.size
                    DebugLog.mark()
                    list.addAll(allHosts_neu)
                    val array = JSONArray()
                    // index counts the converted servers and is passed to the writer along with
                    // the JSON text; three stored servers give 3.
                    for (server in list) {
                        array.put(JsonExport.toJson(server))
                        index++
                    }
                    JsonExport.write(array.toString(), file, callback, index, title)
                } catch (e: Exception) {
                    StorageHelper.logException(e)
                    callback.finish(title, true)
                }
                return
            }
            13 -> {
                ((target as ExplorerReceiver).target as FileEditorActivity).finish()
                return
            }
            14 -> {
                MainActivity.sdCardPermissionShown = false
                return
            }
            15 -> {
                val dialog = target as FtpBrowserListener
                // The new path joins the current directory, given a trailing slash, with the
                // entered name; /data/x and a.txt give /data/x/a.txt.
                val path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + name
                // A newly created file has its name remembered and the listing refreshed.
                if (StorageHelper.createNewFile(path)) {
                    RemoteExplorerActivityFTP.pendingName = name
                    dialog.activity.localExplorer.refresh()
                } else {
                    // If direct creation failed and the directory is on external storage, creation
                    // is retried through the storage helper with false, and if that also fails
                    // control falls through to the scan. Otherwise an already-exists toast shows
                    // the full path.
                    val file = File(RemoteExplorerHolder.currentDir)
                    if (StorageHelper.isExternalFile(dialog.activity.appContext, file)) {
                        DebugLog.mark()
                        if (StorageHelper.createFile(dialog.activity.appContext, File(path), false)) {
                            RemoteExplorerActivityFTP.pendingName = name
                            dialog.activity.localExplorer.refresh()
                            return
                        }
                    } else {
                        val message = dialog.activity.appContext.resources.getString(R.string.menu_new_item_already_exist) +
                            " " + path
                        StorageHelper.showToast(dialog.activity.contextActivity, message)
                    }
                }
                try {
                    // select the entry with the entered name in the listing
                    while (true) {
                        // The scan returns once index passes the last entry. Every entry whose
                        // name matches case-insensitively is selected in turn, so the last match
                        // stays selected.
                        if (index >= RemoteExplorerHolder.fileAdapter.files.size) {
                            return
                        }
                        if ((RemoteExplorerHolder.fileAdapter.files[index] as File).name.equals(name, ignoreCase = true)) {
                            dialog.activity.localListView.setSelection(index)
                        }
                        index++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            18 -> {
                // The directory is created before the listing is checked for an entry with the
                // same name.
                val dialog = target as RemoteMenuHandler2
                val path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + name
                val isFolder = StorageHelper.createDirectory(path)
                val iterator = RemoteExplorerHolder.fileAdapter.files.iterator()
                // The body runs only once the iterator is exhausted, meaning no entry matched; a
                // case-insensitive match ends the loop early and leads to the toast below.
                do {
                    if (!iterator.hasNext()) {
                        if (isFolder) {
                            RemoteExplorerActivitySSH.defaultText = name
                            dialog.activity.localExplorerHolder.refresh()
                        } else {
                            val file = File(RemoteExplorerHolder.currentDir)
                            if (StorageHelper.isExternalFile(dialog.activity.appContext, file)) {
                                // Same retry as kind 15 for external storage, but with true as the
                                // last argument.
                                if (StorageHelper.createFile(dialog.activity.appContext, File(path), true)) {
                                    RemoteExplorerActivitySSH.defaultText = name
                                    dialog.activity.localExplorerHolder.refresh()
                                    return
                                }
                            } else {
                                val message = dialog.activity.resources.getString(R.string.menu_new_item_already_exist)
                                StorageHelper.showToast(dialog.activity.activity, "$message $path")
                            }
                        }
                        // Same selection scan as kind 15: the last case-insensitive match stays
                        // selected, then the method returns.
                        while (true) {
                            if (index >= RemoteExplorerHolder.fileAdapter.files.size) {
                                return
                            }
                            val entryName = (RemoteExplorerHolder.fileAdapter.files[index] as File).name
                            if (entryName.equals(name, ignoreCase = true)) {
                                dialog.activity.localListView.setSelection(index)
                            }
                            index++
                        }
                    }
                } while (!(iterator.next() as File).name.equals(name, ignoreCase = true))
                // Reached only when the listing already held an entry with this name, ignoring
                // case; the toast shows the bare name, not the full path.
                val message = dialog.activity.resources.getString(R.string.menu_new_item_already_exist)
                StorageHelper.showToast(dialog.activity.activity, "$message $name")
                return
            }
            else -> return
        }
    }

    override fun onProgress(path: String?) {
        // Hands the path to a UiTask of kind 10 and posts it to the UI thread.
        UiThread.post(UiTask(this, 10, path))
    }

    /**
     * A RefreshTask of kind 13 is posted only when done is true, and done is returned unchanged.
     */
    fun onResult(done: Boolean): Boolean {
        if (done) {
            UiThread.post(RefreshTask(13, this))
        }
        return done
    }

    override fun onRefresh() {
        // The target must be an ActivityOfflineExplorer, and the directory at its current path is
        // loaded again.
        val explorer = target as ActivityOfflineExplorer
        explorer.loadDirectory(explorer.currentPath)
        // The refresh indicator is stopped 333 ms after the folder reloads. A Handler with no
        // Looper argument binds to the calling thread, which must therefore have a Looper.
        Handler().postDelayed({ explorer.swipeRefresh.isRefreshing = false }, 333L)
    }
}
