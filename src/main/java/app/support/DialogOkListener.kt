package app.support

import analytics.EventReceiver
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import appdialog.OwnerRef
import appdialog.StyledDialog
import billing.AcknowledgeListener
import billing.AcknowledgeParams
import billing.BillingResponse
import billing.PlayBillingClient
import billing.PurchaseHistoryListener
import billing.PurchasesListener
import billing.ResetListener
import callbacks.Relay
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.google.android.gms.internal.ads.hr
import com.google.android.gms.internal.ads.tr1
import com.jcraft.jsch.JSchException
import components.AppComponent
import components.TransferHandler
import core.AppState
import core.Config
import core.SftpConnection
import core.Utils
import counters.CountListener
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.ActivityChooseLocalFolder
import de.melrario.powerftp.activities.ActivityOfflineExplorer
import de.melrario.powerftp.activities.FileEditorActivity
import de.melrario.powerftp.activities.MainActivity
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import de.melrario.powerftp.room.AppDatabase
import di.Cached
import di.Checks
import di.Source
import dialogs.DecisionListener
import dialogs.InputListener
import dialogs.RefreshListener
import dialogs.TextListener
import events.EventSink
import events.EventSinkImpl
import export.JsonExport
import graph.ConfigFactory
import graph.ManagerFactory
import graph.Module
import graph.ModuleFactory
import graph.RepositoryFactory
import graph.ServiceFactory
import graph.StoreFactory
import holders.DialogHolder
import jobs.UploadJob
import json.JsonSettings
import json.JsonStreamWriter
import models.ServerModel
import net.Subnet
import org.json.JSONArray
import posts.DelayedTask
import progress.ExportCallback
import purchase.AcknowledgeContext
import results.ResultListener
import runners.TextTask
import runtime.Defaults
import ssh.ChannelTracker
import ssh.ConnectionListener
import strings.Builders
import text.Codec
import threads.MainThread
import trace.Trace
import transfer.ProgressWindow
import ui.ExplorerState
import ui.ExportAction
import ui.FtpNameDialog
import ui.SshNameDialog
import tasks.TaskRunnable
import ui.UploadRequest
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.time.Instant

/**
 * One class serves many listener roles. The meaning of kind decides which branch runs and which
 * type target must be, so a mismatched pair fails with ClassCastException.
 */
class DialogOkListener : EventReceiver, InputListener, RefreshListener, ConnectionListener, CountListener,
    DecisionListener, TextListener, PurchasesListener, PurchaseHistoryListener, ResultListener, ResetListener {

    @JvmField
    var kind: Int = 0

    @JvmField
    var target: Any? = null

    constructor() {
        kind = 1
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 28 is what makes toString print the CIDR summary for this subnet.
     */
    constructor(subnet: Subnet) : this(28, subnet)

    override fun onReset() {
        Checks.require(Defaults.instance)
        Trace.mark()
        val database = AppDatabase.getDatabase()
        try {
            // A failed delete is only logged. Billing is still reset and reconnected afterwards.
            database.recordDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppState.getInstance().setActive(false)
        val holder = (target as TaskRunnable).owner as hr
        val context = holder.D as Context?
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        val client = PlayBillingClient(context, holder)
        // The new client is stored on the holder before the connection starts, so the connection
        // callback finds it there.
        holder.C = client
        client.startConnection(Relay(21, holder))
    }

    override fun onCountChanged(count: Int) {
        if (count < 1) {
            ((target as DialogHolder).dialog as StyledDialog).controller.positiveButton.isEnabled = false
        } else {
            ((target as DialogHolder).dialog as StyledDialog).controller.positiveButton.isEnabled = true
        }
    }

    override fun onConnection(connected: Boolean) {
        when (kind) {
            7 -> {
                if (connected) {
                    val tracker = ChannelTracker.create()
                    AppState.getInstance().channels = tracker
                    (target as SftpConnection).session = AppState.getInstance().session
                    try {
                        val connection = target as SftpConnection
                        // The channel reuses the session already held in AppState. The tracker is
                        // replaced first, even if opening the channel fails.
                        connection.channel = connection.session.openChannel("sftp")
                        (target as SftpConnection).channel.setInput(null)
                        (target as SftpConnection).channel.connect(0)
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
    override fun onPurchaseHistory(result: BillingResponse, list: List<*>?) {
        // Response code 0 is the Play Billing OK code. Any other code, or a null list, leaves the
        // holder unchanged.
        if (result.responseCode == 0 && list != null) {
            for (record in list as List<PurchaseHistoryRecord>) {
                ((target as Relay).target as hr).H = record.b()
                for (i in 0 until (((target as Relay).target as hr).H as List<*>).size) {
                    if (((((target as Relay).target as hr).H as List<*>)[i] as String) == Codec.decode(Config.productId)) {
                        val token = record.a()
                        val holder = (target as Relay).target as hr
                        holder.A = token
                        // The purchase time is stored as decimal text, and it becomes "0" when the
                        // field is absent.
                        holder.B = record.c.optLong("purchaseTime").toString()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onInput(name: String?) {
        var index = 0
        when (kind) {
            6 -> {
                Utils.relaunch(target as Activity)
                return
            }
            8 -> {
                Utils.update((target as ActivityChooseLocalFolder).folderList, false)
                return
            }
            12 -> {
                val title = (target as ExportAction).activity.baseContext.resources.getString(R.string.import_title)
                val callback = ExportCallback(19, this)
                try {
                    val externalStorageDirectory = Environment.getExternalStorageDirectory()
                    if (!externalStorageDirectory.exists()) {
                        externalStorageDirectory.mkdirs()
                    }
                    val epochSecond = Instant.now().epochSecond
                    val file = File(externalStorageDirectory,
                        "PowerFTP_Export" + "_" + epochSecond.toString() + ".json")
                    if (file.exists()) {
                        file.delete()
                    }
                    Checks.require(Defaults.instance)
                    val list = ArrayList<ServerModel>()
                    ArrayList<Any>()
                    val database = AppDatabase.getDatabase()
                    val allHosts_neu = database.serverDao().getAllHosts_neu() as List<ServerModel>
                    allHosts_neu.size
                    Trace.mark()
                    list.addAll(allHosts_neu)
                    val array = JSONArray()
                    for (server in list) {
                        array.put(JsonExport.toJson(server))
                        // The index counts the exported servers and is passed to the writer along
                        // with the JSON.
                        index++
                    }
                    JsonExport.write(array.toString(), file, callback, index, title)
                } catch (e: Exception) {
                    Utils.logError(e)
                    // Any failure, including storage or database errors, is reported through the
                    // same callback with its error flag set.
                    callback.finish(title, true)
                }
                return
            }
            13 -> {
                ((target as OwnerRef).owner as FileEditorActivity).finish()
                return
            }
            14 -> {
                MainActivity.dialogShown = false
                return
            }
            15 -> {
                val dialog = target as FtpNameDialog
                val path = Utils.withSlash(ExplorerState.currentPath) + name
                // An existing path is not created again. Its name is remembered and the listing
                // refreshed.
                if (Utils.fileExists(path)) {
                    RemoteExplorerActivityFTP.pendingName = name
                    dialog.activity.adapter.refresh()
                } else {
                    val file = File(ExplorerState.currentPath)
                    if (Utils.canWrite(dialog.activity.context, file)) {
                        Trace.mark()
                        // After a successful create the method returns, so the selection loop
                        // below runs only when nothing was created.
                        if (Utils.createItem(dialog.activity.context, File(path), false)) {
                            RemoteExplorerActivityFTP.pendingName = name
                            dialog.activity.adapter.refresh()
                            return
                        }
                    } else {
                        val message = dialog.activity.context.resources.getString(R.string.menu_new_item_already_exist) +
                            " " + path
                        Utils.showMessage(dialog.activity.rootView, message)
                    }
                }
                try {
                    // select the entry with the entered name in the listing
                    while (true) {
                        // The loop does not stop at the first match, so the last case-insensitive
                        // match ends up selected. Listing errors are only printed.
                        if (index >= ExplorerState.listing.files.size) {
                            return
                        }
                        if ((ExplorerState.listing.files[index] as File).name.equals(name, ignoreCase = true)) {
                            dialog.activity.listView.setSelection(index)
                        }
                        index++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            18 -> {
                val dialog = target as SshNameDialog
                val path = Utils.withSlash(ExplorerState.currentPath) + name
                val isFolder = Utils.folderExists(path)
                val iterator = ExplorerState.listing.files.iterator()
                // The listing is scanned first. A case-insensitive name match shows the
                // already-exists message and stops without creating anything.
                do {
                    if (!iterator.hasNext()) {
                        if (isFolder) {
                            RemoteExplorerActivitySSH.pendingName = name
                            dialog.activity.adapter.refresh()
                        } else {
                            val file = File(ExplorerState.currentPath)
                            if (Utils.canWrite(dialog.activity.context, file)) {
                                if (Utils.createItem(dialog.activity.context, File(path), true)) {
                                    RemoteExplorerActivitySSH.pendingName = name
                                    dialog.activity.adapter.refresh()
                                    return
                                }
                            } else {
                                val message = dialog.activity.res.getString(R.string.menu_new_item_already_exist)
                                Utils.showMessage(dialog.activity.rootView, "$message $path")
                            }
                        }
                        while (true) {
                            if (index >= ExplorerState.listing.files.size) {
                                return
                            }
                            val entryName = (ExplorerState.listing.files[index] as File).name
                            if (entryName.equals(null, ignoreCase = true)) {
                                dialog.activity.listView.setSelection(index)
                            }
                            index++
                        }
                    }
                } while (!(iterator.next() as File).name.equals(name, ignoreCase = true))
                val message = dialog.activity.res.getString(R.string.menu_new_item_already_exist)
                Utils.showMessage(dialog.activity.rootView, "$message $name")
                return
            }
            else -> return
        }
    }

    override fun onText(text: String?) {
        // The text is handed to the main thread instead of being handled on the calling thread.
        MainThread.post(TextTask(this, 10, text))
    }

    override fun onResult(done: Boolean): Boolean {
        if (done) {
            // The task is posted only when done is true, and the flag is returned unchanged either
            // way.
            MainThread.post(TaskRunnable(13, this))
        }
        return done
    }

    override fun onRefresh() {
        val explorer = target as ActivityOfflineExplorer
        explorer.openFolder(explorer.currentFolder)
        // The follow-up runs 333 ms after the folder reopens. A Handler with no Looper argument
        // binds to the calling thread, which must therefore have a Looper.
        Handler().postDelayed(DelayedTask(19, this), 333L)
    }

    override fun onPurchases(list: List<*>) {
        for (i in 0 until list.size) {
            val purchase = list[i] as Purchase
            // A purchase without an "acknowledged" field counts as acknowledged. Only purchases
            // that explicitly report false are acknowledged here.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                val token = purchase.a()
                // A missing token throws and stops the loop, so later purchases in the list are
                // not acknowledged.
                if (token == null) {
                    throw IllegalArgumentException("Purchase token must be set")
                }
                val params = AcknowledgeParams(0, 0)
                params.token = token
                val session = (target as Relay).target as AcknowledgeContext
                (session.client as PlayBillingClient).acknowledge(params, session.listener as AcknowledgeListener)
            }
        }
    }

    override fun onEvent(bundle: Bundle?) {
        ((target as EventSink) as EventSinkImpl).log("clx", "_ae", bundle)
    }

    fun toJson(value: Any?): String {
        val writer = StringWriter()
        try {
            writeJson(value, writer)
        } catch (e: IOException) {
            // writing into memory; nothing to report
        }
        return writer.toString()
    }

    @Throws(IOException::class)
    fun writeJson(value: Any?, writer: Writer) {
        val settings = target as JsonSettings
        val out = JsonStreamWriter(writer, settings.adapters, settings.includeNulls, settings.escapeHtml, settings.indent)
        out.write(value)
        out.finish()
        // finish() completes the document, and the flush pushes any buffered text into the
        // caller's writer.
        out.out.flush()
    }

    fun lastAddress(): Int {
        val subnet = target as Subnet
        return if ((subnet.broadcast.toLong() and 0xffffffffL) - (0xffffffffL and subnet.network.toLong()) > 1L) subnet.broadcast - 1 else 0
    }

    fun firstAddress(): Int {
        val subnet = target as Subnet
        return if ((subnet.broadcast.toLong() and 0xffffffffL) - (0xffffffffL and subnet.network.toLong()) > 1L) subnet.network + 1 else 0
    }

    fun buildComponent(): AppComponent {
        val module = target
        // Fails fast with IllegalStateException when no module was supplied.
        if (module as Module? == null) {
            val message = "${Module::class.java.canonicalName} must be set"
            throw IllegalStateException(message)
        }
        val graphModule = module as Module
        val component = AppComponent()
        component.self = component
        val moduleFactory = ModuleFactory(graphModule)
        component.module = moduleFactory
        // The order matters because each factory takes earlier providers. Config comes before
        // repository, and repository and store come before manager, which comes before service.
        // Each provider is wrapped in Cached.of.
        val config = Cached.of(ConfigFactory(moduleFactory, 0))
        component.config = config
        val moduleSource = component.module as Source
        component.repository = Cached.of(RepositoryFactory(moduleSource, config, 0))
        val storeSource = component.module as Source
        val store = Cached.of(StoreFactory(storeSource, 0))
        component.store = store
        val repository = component.repository as Source
        val managerSource = component.module as Source
        val manager = Cached.of(ManagerFactory(repository, store, managerSource, 0))
        component.manager = manager
        component.service = Cached.of(ServiceFactory(manager, 0))
        return component
    }

    @Suppress("UNUSED_VARIABLE")
    override fun onDecision(confirmed: Boolean) {
        when (kind) {
            16 -> {
                if (confirmed) {
                    val request = target as UploadRequest
                    val ftp = request.activity as RemoteExplorerActivityFTP
                    val files = request.files as ArrayList<*>
                    val queue = RemoteExplorerActivityFTP.queue
                    val counter = tr1(1)
                    // The cancel flag is cleared before the new worker starts, so a cancel from an
                    // earlier upload does not stop this one.
                    ftp.cancelled = false
                    val handler = TransferHandler(ftp, 3, counter)
                    val window = ProgressWindow(ftp.rootView, handler)
                    try {
                        // If the progress window cannot open, the failure is printed and the
                        // upload still starts.
                        ftp.progressDialog = window.open()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val worker = Thread(UploadJob(ftp, files, counter, window, 17))
                    // The worker is kept on the activity before it starts.
                    ftp.worker = worker
                    worker.start()
                } else {
                    Trace.mark()
                }
                return
            }
            else -> {
                Trace.mark()
                return
            }
        }
    }

    override fun toString(): String {
        when (kind) {
            28 -> {
                val builder = StringBuilder("CIDR Signature:\t[")
                    .append(formatAddress(toOctets((target as Subnet).address)) + "/" + Integer.bitCount((target as Subnet).netmask))
                    .append("]\n  Netmask: [").append(formatAddress(toOctets((target as Subnet).netmask))).append("]\n  Network: [")
                    .append(formatAddress(toOctets((target as Subnet).network))).append("]\n  Broadcast: [")
                    .append(formatAddress(toOctets((target as Subnet).broadcast))).append("]\n  First address: [")
                    .append(formatAddress(toOctets(firstAddress())))
                    .append("]\n  Last address: [").append(formatAddress(toOctets(lastAddress()))).append("]\n  Address Count: [")
                val subnet = target as Subnet
                val span = (subnet.broadcast.toLong() and 0xffffffffL) - (0xffffffffL and subnet.network.toLong())
                // The host count is the span minus one, floored at zero. A /24 gives 255 - 1 =
                // 254, a /31 gives 0, and a /32 gives -1, which is clamped to 0.
                val hosts = span + -1
                return Builders.finish(builder, if (hosts < 0L) 0L else hosts, "]\n")
            }
            else -> return super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun formatAddress(octets: IntArray): String {
            // Octets are joined with dots and no trailing dot. An empty array fails at octets[0],
            // so callers must pass at least one element.
            val last = octets.size - 1
            val builder = StringBuilder()
            var i = 0
            while (true) {
                builder.append(octets[i])
                if (i == last) {
                    return builder.toString()
                }
                builder.append('.')
                i++
            }
        }

        @JvmStatic
        fun toOctets(address: Int): IntArray {
            val octets = IntArray(4)
            for (i in 3 downTo 0) {
                // Index 0 takes the top byte (shift 24) and index 3 the lowest (shift 0), so
                // 0xC0A80101 becomes [192, 168, 1, 1]. ushr keeps a set high bit from
                // sign-extending into the mask.
                octets[i] = octets[i] or ((address ushr ((3 - i) * 8)) and 0xff)
            }
            return octets
        }
    }
}
