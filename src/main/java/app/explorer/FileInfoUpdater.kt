/*
 * Fills the file-info dialog in one of three modes fixed by the constructor. Loosely typed fields
 * are reused across the modes and cast back in run. Mode 0 writes already-collected totals
 * straight into the views and then clears the shared FileInfoCounters collections. Modes 1 and 2
 * walk local files, add to FileInfoDialogs totals and RemoteFileInfoHelper.countFiles, and then
 * post a FileInfoDialogUpdater through UiThread for the view changes.
 */
package app.explorer

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.format.SizeFormatter
import app.model.FileModel
import app.storage.FileInfoCounters
import app.storage.UiThread
import com.afollestad.materialdialogs.MaterialDialog
import de.melrario.powerftp.R
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.Vector

/**
 * Runnable used by the file info dialog.
 *
 * The three constructors correspond to different modes:
 *   0 – shows the collected totals and hides the progress views
 *   1 – ArrayList<File> input (local files scan)
 *   2 – FileModel input   (local directory or single file scan)
 */
@Suppress("UNCHECKED_CAST")
class FileInfoUpdater : Runnable {

    /**
     * Set only by the constructor; run picks its branch from it, and any value other than 0 or 1
     * takes the mode-2 path.
     */
    private val mode: Int
    private val materialDialog: MaterialDialog
    /**
     * Holds a Context in mode 0, an ArrayList<File> in mode 1 and a FileModel in mode 2.
     */
    private val fileInput: Any
    /**
     * Holds a Vector of the selection in mode 0 and the shared ObjectRef map in modes 1 and 2.
     */
    private val data: Serializable
    private val mainLayout: LinearLayout
    /**
     * Holds the directory total as a LongRef in mode 0 and the done layout in modes 1 and 2.
     */
    private val doneLayoutOrDirCount: Any
    private val scanningInfoView: TextView
    private val filenameTitleView: TextView
    private val fileCountView: TextView
    private val subDirsTitleView: TextView
    private val subFilesTitleView: TextView
    private val sizeView: TextView
    /**
     * Holds the file total as a LongRef in mode 0 and a TextView otherwise.
     */
    private val subDirsView: Any
    /**
     * Holds the size total as a LongRef in mode 0 and a TextView otherwise.
     */
    private val subFilesView: Any
    /**
     * Holds a ProgressBar in mode 0 and a TextView in modes 1 and 2; run casts it to match.
     */
    private val progressView: View

    // Constructor 0 – shows the final totals
    constructor(
        materialDialog: MaterialDialog,
        tvDialogInfoScanning: TextView,
        tvDialogFilenameTitle: TextView,
        context: Context,
        tvFilename: TextView,
        selectedFiles: Vector<*>,
        tvTotalSubDirs: TextView,
        totalDirs: Ref.LongRef,
        tvTotalSubFiles: TextView,
        totalFiles: Ref.LongRef,
        tvTotalSize: TextView,
        totalSize: Ref.LongRef,
        progressBar: ProgressBar,
        linearLayout: LinearLayout
    ) {
        // The three LongRefs are stored as dirs in doneLayoutOrDirCount, files in subDirsView and
        // size in subFilesView. The casts at the top of the mode-0 branch must follow the same
        // mapping.
        this.mode = 0
        this.materialDialog = materialDialog
        this.scanningInfoView = tvDialogInfoScanning
        this.filenameTitleView = tvDialogFilenameTitle
        this.fileInput = context
        this.fileCountView = tvFilename
        this.data = selectedFiles
        this.subDirsTitleView = tvTotalSubDirs
        this.doneLayoutOrDirCount = totalDirs
        this.subFilesTitleView = tvTotalSubFiles
        this.subDirsView = totalFiles
        this.sizeView = tvTotalSize
        this.subFilesView = totalSize
        this.progressView = progressBar
        this.mainLayout = linearLayout
    }

    // Constructor 1 – ArrayList<File> (local files scan)
    constructor(
        fileInput: ArrayList<File>,
        data: Ref.ObjectRef<HashMap<String, Any>>,
        scanningInfoView: TextView,
        llScanning: LinearLayout,
        llDone: LinearLayout,
        filenameTitleView: TextView,
        materialDialog: MaterialDialog,
        fileCountView: TextView,
        subDirsTitleView: TextView,
        subFilesTitleView: TextView,
        sizeTitleView: TextView,
        subDirsView: TextView,
        subFilesView: TextView,
        progressView: TextView
    ) {
        // Fills the same slots as constructor 2 and differs only in the input type and parameter
        // order.
        this.mode = 1
        this.fileInput = fileInput
        this.data = data
        this.scanningInfoView = scanningInfoView
        this.mainLayout = llScanning
        this.doneLayoutOrDirCount = llDone
        this.filenameTitleView = filenameTitleView
        this.materialDialog = materialDialog
        this.fileCountView = fileCountView
        this.subDirsTitleView = subDirsTitleView
        this.subFilesTitleView = subFilesTitleView
        this.sizeView = sizeTitleView
        this.subDirsView = subDirsView
        this.subFilesView = subFilesView
        this.progressView = progressView
    }

    // Constructor 2 – FileModel (local file or directory scan)
    constructor(
        fileInput: FileModel,
        data: Ref.ObjectRef<HashMap<String, Any>>,
        scanningInfoView: TextView,
        llScanning: LinearLayout,
        llDone: LinearLayout,
        filenameTitleView: TextView,
        fileCountView: TextView,
        subDirsTitleView: TextView,
        subFilesTitleView: TextView,
        sizeTitleView: TextView,
        subDirsView: TextView,
        subFilesView: TextView,
        progressView: TextView,
        materialDialog: MaterialDialog
    ) {
        // Sets the same field slots as constructor 1, so the two modes share the
        // FileInfoDialogUpdater arguments.
        this.mode = 2
        this.fileInput = fileInput
        this.data = data
        this.scanningInfoView = scanningInfoView
        this.mainLayout = llScanning
        this.doneLayoutOrDirCount = llDone
        this.filenameTitleView = filenameTitleView
        this.fileCountView = fileCountView
        this.subDirsTitleView = subDirsTitleView
        this.subFilesTitleView = subFilesTitleView
        this.sizeView = sizeTitleView
        this.subDirsView = subDirsView
        this.subFilesView = subFilesView
        this.progressView = progressView
        this.materialDialog = materialDialog
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                // Casts mirror constructor 0; a field that holds another mode's value throws
                // ClassCastException here.
                val totalSubDirs = this.doneLayoutOrDirCount as Ref.LongRef
                val totalSubFiles = this.subDirsView as Ref.LongRef
                val totalSize = this.subFilesView as Ref.LongRef
                val context = this.fileInput as Context
                val fileCount = this.data as Vector<*>
                val progressBar = this.progressView as ProgressBar

                this.materialDialog.title(R.string.file_info_dialog_title1)
                this.scanningInfoView.visibility = View.GONE
                this.filenameTitleView.text = context.getText(R.string.dialog_fileinfo0)
                // Shows how many entries were selected; a Vector of 3 gives "3".
                this.fileCountView.text = fileCount.size.toString()
                this.subDirsTitleView.text = totalSubDirs.element.toString()
                this.subFilesTitleView.text = totalSubFiles.element.toString()
                this.sizeView.text = SizeFormatter.format(totalSize.element)
                progressBar.visibility = View.GONE
                this.mainLayout.visibility = View.VISIBLE

                // Cleared after the totals are displayed, so a later scan starts from empty
                // collections.
                FileInfoCounters.visitedPaths.clear()
                FileInfoCounters.collectedEntries.clear()
                FileInfoCounters.collectedPaths.clear()
                FileInfoCounters.failedPaths.clear()
            }

            1 -> {
                val sel = this.fileInput as ArrayList<File>
                val map = this.data as Ref.ObjectRef<HashMap<String, Any>>

                // One model is built per selected entry, so the later loop over localList.indices
                // can safely index sel with the same i.
                val localList = ArrayList<FileModel>()
                for (i in sel.indices) {
                    val fileModel = FileModel()
                    fileModel.name = sel[i].name
                    fileModel.size = sel[i].length().toString()
                    fileModel.isDirectory = sel[i].isDirectory
                    // For a 500-byte file plus one directory, totalSize gains 500 here and
                    // totalFiles gains 1 below, while the directory's contents come from
                    // countFiles.
                    if (!sel[i].isDirectory) {
                        // Only plain files add their length straight away; a directory's contents
                        // are added by countFiles.
                        FileInfoDialogs.totalSize += sel[i].length()
                    }
                    fileModel.path = sel[i].absolutePath
                    localList.add(fileModel)
                }
                try {
                    for (i in localList.indices) {
                        if (sel[i].isDirectory) {
                            // A fresh map is put into the shared ObjectRef before each directory
                            // is counted.
                            map.element = HashMap()
                            (map.element as HashMap<String, Any>).clear()
                            val dirFile = File(sel[i].absolutePath)
                            // Counting runs on the current thread before the post below, so the
                            // updater sees totals from every entry.
                            RemoteFileInfoHelper.countFiles(dirFile, this.scanningInfoView)
                        } else {
                            FileInfoDialogs.totalFiles++
                        }
                    }
                    // Posted only after every entry has been counted; an exception before this
                    // logs and posts nothing.
                    UiThread.post(FileInfoDialogUpdater(this.mainLayout, this.doneLayoutOrDirCount as LinearLayout, this.filenameTitleView, this.materialDialog, this.fileCountView, sel, this.subDirsTitleView, this.subFilesTitleView, this.sizeView, this.subDirsView as TextView, this.subFilesView as TextView, this.progressView as TextView))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            else -> {
                // fileModel.path must be set for a directory, since it is opened as a File; a
                // plain file skips counting here.
                val fileModel = this.fileInput as FileModel
                val map = this.data as Ref.ObjectRef<HashMap<String, Any>>
                try {
                    if (fileModel.isDirectory) {
                        map.element = HashMap()
                        (map.element as HashMap<String, Any>).clear()
                        val dirFile = File(fileModel.path)
                        RemoteFileInfoHelper.countFiles(dirFile, this.scanningInfoView)
                    }
                    // Posted for both files and directories; if counting throws, nothing is posted
                    // and the exception is only logged.
                    UiThread.post(FileInfoDialogUpdater(this.mainLayout, this.doneLayoutOrDirCount as LinearLayout, this.filenameTitleView, this.fileCountView, fileModel, this.subDirsTitleView, this.subFilesTitleView, this.sizeView, this.subDirsView as TextView, this.subFilesView as TextView, this.progressView as TextView, this.materialDialog))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }
}
