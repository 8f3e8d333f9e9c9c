/*
 * Shows a bottom-sheet dialog with the size and the sub-directory and file counts of a local
 * selection or a remote entry, and starts remote scans as coroutines. Both show methods reset the
 * shared object counters, build the same dialog layout and look up its views. They then hand the
 * views and the dialog to FileInfoUpdater through UiThread.post, show the dialog and store it in
 * AppState2. All counters, scanJob and scanState live on this single object, so opening a second
 * dialog resets the totals the first one was using.
 */
package app.explorer

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.AppState2
import app.util.StorageHelper
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import app.storage.UiThread
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import org.apache.commons.net.ftp.FTPClient
import kotlinx.coroutines.GlobalScope
import kotlin.jvm.internal.Ref
import java.io.File
import app.model.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Deferred

/**
 * Bottom sheet dialogs showing the size and the number of sub dirs and files of local and remote entries.
 */
object FileInfoDialogs {
    // total directories in the folder
    @JvmField
    var totalDirs = 0

    // total files in the folder
    @JvmField
    var totalFiles = 0

    // total size of the folder
    @JvmField
    var totalSize: Long = 0

    // total subs dirs in the folder
    @JvmField
    var totalSubDirs = 0

    var ftpScanDispatcher: Deferred<*>? = null
    var sftpScanDispatcher: Deferred<*>? = null
    var localScanDispatcher: Deferred<*>? = null

    // the running remote scan
    @JvmField
    var scanJob: Job? = null
    /**
     * One RemoteFileInfoHelper is created with the object and shared by every dialog;
     * SelectionDismissListener reads it through this field when a dialog closes.
     */
    @JvmField
    val scanState = RemoteFileInfoHelper()

    init {
        val countsDataLocal = HashMap<String, MutableList<Int>>()
    }

    /**
     * A null filesNamesArray fails the non-null cast passed to FileInfoUpdater; the exception is
     * caught silently, so no dialog is shown and AppState2 is not updated.
     */
    @JvmStatic
    fun showLocalFileInfo(activity: Activity, filesNamesArray: ArrayList<*>?) {
        // Reset counters
        totalDirs = 0
        totalFiles = 0
        totalSize = 0
        totalSubDirs = 0

        // The map is boxed in a Ref.ObjectRef so this method and FileInfoUpdater share one mutable
        // reference to it; it is cleared before the views are handed over.
        val map = Ref.ObjectRef<HashMap<String, Any>>()
        map.element = HashMap<String, Any>()

        var dirDialog: MaterialDialog? = null
        val lastPath: String? = StorageHelper.lastPath
        try {
            dirDialog = MaterialDialog(
                activity,
                BottomSheet(LayoutMode.MATCH_PARENT)
            )
            dirDialog.title(R.string.file_info_dialog_title1)
            // The custom view must be set before the getCustomView lookups below, which cannot
            // find a view when none is set.
            dirDialog.customView(R.layout.file_info_dialog_local, null, true, false, true, false)
            map.element.clear()
            // Each id must exist in file_info_dialog_local: a missing view yields null, the
            // assignment to a non-null type throws, and the catch block then ends the method
            // before show.
            val llScanning: LinearLayout = dirDialog.getCustomView().findViewById<LinearLayout>(R.id.ll_scanning)
            val llDone: LinearLayout = dirDialog.getCustomView().findViewById<LinearLayout>(R.id.ll_done)
            val tvScanning: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_count_scanned_files)

            val tvFilenameTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_filename_title)
            val tvFilename: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_filename)

            val tvTotalSubDirsTitle: TextView =  dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubDirs_title)
            val tvTotalToTalSubFilesTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubFiles_title)
            val tvTotalSizeTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSize_title)

            val tvTotalSubDirs: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubDirs)
            val tvTotalSubFiles: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubFiles)
            val tvTotalSize: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSize)

            // Only the local path makes the filename title visible before the updater runs.
            tvFilenameTitle.setVisibility(View.VISIBLE)

            // The argument order here puts the dialog before tvFilename, while the remote call
            // passes it last, so each call must keep its own order to match the constructor it
            // targets.
            UiThread.post(
                FileInfoUpdater
                    (
                    filesNamesArray as ArrayList<File>,
                    map,
                    tvScanning,
                    llScanning,
                    llDone,
                    tvFilenameTitle,
                    dirDialog,

                    tvFilename,

                    tvTotalSubDirsTitle,
                    tvTotalToTalSubFilesTitle,
                    tvTotalSizeTitle,

                    tvTotalSubDirs,
                    tvTotalSubFiles,
                    tvTotalSize
                )
            )
            // Called with no owner, this binds the dialog to the hosting activity's lifecycle.
            dirDialog.lifecycleOwner()
            dirDialog.show()
            // Stored only when show succeeded; an exception above skips this line.
            AppState2.getInstance().dialog = dirDialog
        } catch (e: Exception) {
        }
    }

    /**
     * A null file makes file!! throw inside the try. The dialog has already been built by then, so
     * the line after the try stores an unshown dialog in AppState2.
     */
    @JvmStatic
    fun showRemoteFileInfo(activity: Activity, file: FileModel?) {
        totalDirs = 0
        totalFiles = 0
        totalSize = 0
        totalSubDirs = 0
        var dirDialog: MaterialDialog? = null
        val map = Ref.ObjectRef<HashMap<String, Any>>()
        map.element = HashMap<String, Any>()
        val lastPath: String? = StorageHelper.lastPath
        try {
            dirDialog = MaterialDialog(
                activity,
                BottomSheet(LayoutMode.MATCH_PARENT)
            )
            dirDialog.title(R.string.file_info_dialog_title1)
            // It uses the same local layout and view ids as showLocalFileInfo, so both paths
            // depend on the same layout.
            dirDialog.customView(R.layout.file_info_dialog_local, null, true, false, true, false)

            map.element.clear()
            val llScanning: LinearLayout = dirDialog.getCustomView().findViewById<LinearLayout>(R.id.ll_scanning)
            val llDone: LinearLayout = dirDialog.getCustomView().findViewById<LinearLayout>(R.id.ll_done)
            val tvScanning: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_count_scanned_files)

            val tvFilenameTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_filename_title)
            val tvFilename: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_filename)

            val tvTotalSubDirsTitle: TextView =  dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubDirs_title)
            val tvTotalToTalSubFilesTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubFiles_title)
            val tvTotalSizeTitle: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSize_title)

            val tvTotalSubDirs: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubDirs)
            val tvTotalSubFiles: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSubFiles)
            val tvTotalSize: TextView = dirDialog.getCustomView().findViewById<TextView>(R.id.tv_dialog_totalSize)
            UiThread.post(
                FileInfoUpdater
                    (
                    file!!,
                    map,
                    tvScanning,
                    llScanning,
                    llDone,
                    tvFilenameTitle,
                    tvFilename,
                    tvTotalSubDirsTitle,
                    tvTotalToTalSubFilesTitle,
                    tvTotalSizeTitle,
                    tvTotalSubDirs,
                    tvTotalSubFiles,
                    tvTotalSize,
                    dirDialog
                )
            )
            dirDialog.lifecycleOwner()
            dirDialog.show()
        } catch (e: Exception) {
        }
        // This line is outside the try, so it runs even after a failure: it stores null if the
        // MaterialDialog constructor threw, or the built but unshown dialog if a later step threw.
        AppState2.getInstance().dialog = dirDialog
    }

    // Scans the selected FTP entry in a coroutine
    @JvmStatic
    fun startFtpScan(
        activity: RemoteExplorerActivityFTP,
        fileModel: FileModel,
        ftpClient: FTPClient,
        currentWorkingDirectory: String
    ) {
        // The launch body runs on the main dispatcher. Each call overwrites scanJob, so only the
        // most recent scan can be reached through it.
        scanJob = GlobalScope.launch(Dispatchers.Main) {
            FtpItemCoroutine(
                activity,
                fileModel,
                ftpClient,
                currentWorkingDirectory
            ).fetch()
        }
    }

    // Scans the selected SFTP entry in a coroutine
    @JvmStatic
    fun startSftpScan(
        activity: RemoteExplorerActivitySSH,
        currentWorkingDirectory: String,
        selectedFiles: ChannelSftp.LsEntry,
        channel: Channel
    ) {
        // This is the SFTP counterpart of startFtpScan: it also overwrites scanJob and calls run()
        // instead of fetch().
        scanJob = GlobalScope.launch(Dispatchers.Main) {
            SshFileInfoCoroutine(
                activity,
                currentWorkingDirectory,
                selectedFiles,
                channel
            ).run()
        }
    }
}
