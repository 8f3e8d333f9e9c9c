/*
 * Fills a remote file-info dialog with the totals that a scan has gathered, switching off the
 * scanning text and progress bar and revealing the result layout. Each constructor records a mode
 * and stores its views and counters in one set of generic fields, and run casts them back
 * according to that mode. The Ref holders are only read when run executes, so the dialog shows
 * whatever the scanning code has written into them by that time.
 */
package app.explorer

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import de.melrario.powerftp.R
import app.format.SizeFormatter
import org.apache.commons.net.ftp.FTPClient
import app.storage.FileInfoCounters
import app.storage.UiThread
import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.ChannelSftp
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Mode 0 shows the result for a single SFTP entry, any other mode the result for an FTP selection;
// both modes share the same slots with a different meaning.
class FileInfoUpdateRunnable : Runnable {
	val mode: Int
	val materialDialog: MaterialDialog
	val tv_dialog_info_scanning: TextView
	/**
	 * This is nullable because the SFTP constructor accepts a null view, but run dereferences it
	 * with !! in both modes, so it must be set by then.
	 */
	val nameView: TextView?
	val source: Any
	val dirsOrNameView: TextView
	val totalSubDirs: Ref.LongRef
	val filesOrDirsView: TextView
	val totalSubFiles: Ref.LongRef
	val sizeOrFilesView: TextView
	val totalSize: Ref.LongRef
	val progressBar: ProgressBar
	val linearLayout: LinearLayout
	/**
	 * Holds a Ref.BooleanRef in mode 0 and the direct-folder Ref.IntRef otherwise; both Ref types
	 * implement Serializable, which lets one field hold either.
	 */
	val isDirOrFolderCount: Serializable
	val titleOrSizeView: TextView
	/**
	 * Holds a Context in mode 0 and the direct-file Ref.IntRef otherwise.
	 */
	val contextOrFileCount: Any

	/**
	 * The SFTP mapping keeps the views in order: the directory, file and size views fill the first
	 * three count slots, and tv_dialog_filename_title ends up in titleOrSizeView.
	 */
	constructor(materialDialog: MaterialDialog, tv_dialog_info_scanning: TextView, tv_filename: TextView?, selectedFiles: ChannelSftp.LsEntry, tv_totalSubDirs: TextView, totalDirs: Ref.LongRef, tv_totalSubFiles: TextView, totalSubFiles: Ref.LongRef, tv_totalSize: TextView, totalSize: Ref.LongRef, progressBar: ProgressBar, linearLayout: LinearLayout, isDir: Ref.BooleanRef, tv_dialog_filename_title: TextView, ctx: Context) {
		mode = 0
		this.materialDialog = materialDialog
		this.tv_dialog_info_scanning = tv_dialog_info_scanning
		nameView = tv_filename
		source = selectedFiles
		dirsOrNameView = tv_totalSubDirs
		totalSubDirs = totalDirs
		filesOrDirsView = tv_totalSubFiles
		this.totalSubFiles = totalSubFiles
		sizeOrFilesView = tv_totalSize
		this.totalSize = totalSize
		this.progressBar = progressBar
		this.linearLayout = linearLayout
		isDirOrFolderCount = isDir
		titleOrSizeView = tv_dialog_filename_title
		contextOrFileCount = ctx
	}

	/**
	 * The FTP mapping shifts every view one slot along: tv_filename goes to dirsOrNameView,
	 * tv_totalSubDirs to filesOrDirsView, tv_totalSubFiles to sizeOrFilesView and tv_totalSize to
	 * titleOrSizeView.
	 */
	constructor(ftpClient: FTPClient, materialDialog: MaterialDialog, tv_dialog_info_scanning: TextView, tv_dialog_filename_title: TextView, tv_filename: TextView, tv_totalSubDirs: TextView, totalSubDirs: Ref.LongRef, directFoldersCount: Ref.IntRef, tv_totalSubFiles: TextView, totalSubFiles: Ref.LongRef, directFilesCount: Ref.IntRef, tv_totalSize: TextView, totalSize: Ref.LongRef, progressBar: ProgressBar, linearLayout: LinearLayout) {
		mode = 1
		source = ftpClient
		this.materialDialog = materialDialog
		this.tv_dialog_info_scanning = tv_dialog_info_scanning
		nameView = tv_dialog_filename_title
		dirsOrNameView = tv_filename
		filesOrDirsView = tv_totalSubDirs
		this.totalSubDirs = totalSubDirs
		isDirOrFolderCount = directFoldersCount
		sizeOrFilesView = tv_totalSubFiles
		this.totalSubFiles = totalSubFiles
		contextOrFileCount = directFilesCount
		titleOrSizeView = tv_totalSize
		this.totalSize = totalSize
		this.progressBar = progressBar
		this.linearLayout = linearLayout
	}

	override fun run() {
		when (mode) {
			0 -> {
				val selectedFiles = source as ChannelSftp.LsEntry
				val isDir = isDirOrFolderCount as Ref.BooleanRef
				val ctx = contextOrFileCount as Context

				materialDialog.title(R.string.file_info_dialog_title1)

				tv_dialog_info_scanning.visibility = View.GONE
				nameView!!.text = selectedFiles.filename

				dirsOrNameView.text = totalSubDirs.element.toString()
				filesOrDirsView.text = totalSubFiles.element.toString()
				sizeOrFilesView.text = SizeFormatter.format(totalSize.element)


				progressBar.visibility = View.GONE
				linearLayout.visibility = View.VISIBLE

				// Empties the shared FileInfoCounters collections once the totals are shown, so
				// the next SFTP scan starts from empty lists. The FTP branch does not clear them.
				FileInfoCounters.visitedPaths.clear()
				FileInfoCounters.collectedEntries.clear()
				FileInfoCounters.collectedPaths.clear()
				FileInfoCounters.failedPaths.clear()

				// For a plain file, the section with the id hide_when_file is hidden and the title
				// view shows dialog_fileinfo4 instead.
				if (!isDir.element) {
					(materialDialog.findViewById<View>(R.id.hide_when_file) as LinearLayout).visibility = View.GONE
					titleOrSizeView.text = ctx.getText(R.string.dialog_fileinfo4)
				}
			}
			else -> {
				val ftpClient = source as FTPClient
				val directFoldersCount = isDirOrFolderCount as Ref.IntRef
				val directFilesCount = contextOrFileCount as Ref.IntRef

				// Issues the same QuietCallRunner call with code 28 that cancelFtpTasks makes,
				// before the views are updated.
				UiThread.run(QuietCallRunner(ftpClient, 28))
				materialDialog.title(R.string.file_info_dialog_title1)

				tv_dialog_info_scanning.visibility = View.GONE
				nameView!!.visibility = View.GONE
				dirsOrNameView.visibility = View.GONE

				// Each displayed count adds the two counters, so totalSubDirs 5 and
				// directFoldersCount 2 show as 7.
				filesOrDirsView.text = (totalSubDirs.element + directFoldersCount.element).toString()
				sizeOrFilesView.text = (totalSubFiles.element + directFilesCount.element).toString()
				titleOrSizeView.text = SizeFormatter.format(totalSize.element)


				progressBar.visibility = View.GONE
				linearLayout.visibility = View.VISIBLE
			}
		}


	}
}
