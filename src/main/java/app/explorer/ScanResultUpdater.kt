/*
 * Shows the outcome of a finished FTP scan in the info dialog. The scanning code fills Ref boxes
 * (LongRef, BooleanRef, ObjectRef) with counts, flags and views, and this Runnable reads them when
 * run. It first posts a QuietCallRunner for the client. If the boxed error code is positive, it
 * shows only the error; otherwise it fills the name, size and count rows according to whether the
 * entry is a link, a directory or a file.
 */
package app.explorer

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import app.storage.UiThread
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP
import app.format.SizeFormatter
import org.apache.commons.net.ftp.FTPClient
import kotlin.jvm.internal.Ref
import app.model.FileModel

/**
 * Every view box is dereferenced with !!, so each must hold a view before run. A null box throws
 * uncaught in the error branch, which is outside the try, but is caught and printed in the result
 * branch.
 */
class ScanResultUpdater(
    val ftpClient: FTPClient,
    val errorCode: Ref.LongRef,
    val tvDialogInfoScanning: Ref.ObjectRef<TextView?>,
    val tvDialogFilenameTitle: Ref.ObjectRef<TextView?>,
    val materialDialog: MaterialDialog,
    val activity: RemoteExplorerActivityFTP,
    val tvFilename: Ref.ObjectRef<TextView?>,
    val fileModel: FileModel,

    val tvSize: Ref.ObjectRef<TextView?>,
    val tvTotalSubDirs: Ref.ObjectRef<TextView?>,
    val totalDirs: Ref.LongRef,

    val tvTotalSubFiles: Ref.ObjectRef<TextView?>,
    val totalSubFiles: Ref.LongRef,
    val tvTotalSize: Ref.ObjectRef<TextView?>,
    val totalSize: Ref.LongRef,

    val progressBar: Ref.ObjectRef<ProgressBar?>,
    val linearLayout: Ref.ObjectRef<LinearLayout?>,
    val isDir: Ref.BooleanRef
) : Runnable {
    // FTP scan complete: show the results
    override fun run() {
        // Aborts the FTP client's transfer that the scan left open.
        UiThread.post(QuietCallRunner(ftpClient, 28))

        // Zero or a negative value counts as success. For example, an errorCode of 550 ends with
        // the title reading " Error 550", with a leading space.
        if (errorCode.element > 0) {
            // the server answered the scan with an error code
            tvDialogInfoScanning.element!!.visibility = View.GONE
            tvDialogFilenameTitle.element!!.text = "Server issue:"
            tvDialogFilenameTitle.element!!.visibility = View.VISIBLE
            tvDialogFilenameTitle.element!!.text = " Error " + errorCode.element
        } else try {
            materialDialog.title(R.string.file_info_dialog_title1)

            this.tvDialogInfoScanning.element!!.visibility = View.GONE
            // This is the default title for the name row; a link replaces it with "Target:", and a
            // false isDir later replaces it again.
            tvDialogFilenameTitle.element!!.text = activity.applicationContext.getText(R.string.dialog_fileinfo8)
            tvDialogFilenameTitle.element!!.visibility = View.VISIBLE

            tvFilename.element!!.text = fileModel.name
            // Links are tested first, so a link pointing to a directory shows its target and no
            // counts.
            if (fileModel.isLink) {
                tvDialogFilenameTitle.element!!.text = "Target:"
                tvFilename.element!!.text = fileModel.linkTarget
                tvSize.element!!.text = "Symbolic Link"
            } else if (fileModel.isDirectory) {
                // Only directories show the boxed totals. The byte count goes through
                // SizeFormatter, while a plain file's fileModel.size is shown as it is.
                tvTotalSubDirs.element!!.text = totalDirs.element.toString()
                tvTotalSubFiles.element!!.text = totalSubFiles.element.toString()
                tvTotalSize.element!!.text = SizeFormatter.format(totalSize.element)
            } else {
                tvTotalSize.element!!.text = fileModel.size
            }
            // This swaps the progress bar for the result block only after the rows are filled; an
            // exception before this point leaves the progress bar showing.
            progressBar.element!!.visibility = View.GONE
            linearLayout.element!!.visibility = View.VISIBLE

            // Depends on the separate isDir flag rather than fileModel.isDirectory, and for files it
            // hides the directory-only block and retitles the name row.
            if (!isDir.element) {
                val hideWhenFile: View = materialDialog.findViewById<View>(R.id.hide_when_file)
                (hideWhenFile as LinearLayout).visibility = View.GONE
                // For a link whose isDir is false, this overwrites the "Target:" title set above.
                tvDialogFilenameTitle.element!!.text = activity.getText(R.string.dialog_fileinfo4)
            }
        } catch (e: Exception) {
            // A failure stops the remaining updates and leaves the dialog as far as it had been
            // filled.
            e.printStackTrace()
        }
    }
}
