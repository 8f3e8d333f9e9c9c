/*
 * Counts the subdirectories, files and bytes under a set of SFTP entries and shows the totals in a
 * file-info dialog. scan() turns the entries into FileModel rows, lists each directory entry
 * through FileInfoCounters.listDirectory and adds what that returns to the same counters. It then
 * disconnects the channel and posts a FileInfoUpdater to the UI thread. The loop flag is shared
 * with the dialog's dismiss listener, and the while body runs only once because the flag is
 * cleared at its end.
 */
package app.explorer

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.model.FileModel
import app.storage.FileInfoCounters
import app.storage.UiThread
import com.afollestad.materialdialogs.MaterialDialog
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import de.melrario.powerftp.R
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH
import java.io.File
import java.util.Vector
import kotlin.jvm.internal.Ref

class SftpDirectoryScanner(
    private val activity: RemoteExplorerActivitySSH,
    private val path: String,
    private val entries: Vector<ChannelSftp.LsEntry>,
    private val dialog: MaterialDialog,
    private val channel: Channel,
) {

    suspend fun scan(): Any {
        // Ref holders are passed to FileInfoUpdater by reference, so it gets these counter objects
        // rather than copies of their values.
        val subDirsTotal = Ref.LongRef()
        val filesTotal = Ref.LongRef()
        val sizeTotal = Ref.LongRef()
        val loop = Ref.BooleanRef(); loop.element = true
        val rows = ArrayList<FileModel>()
        val context = activity.applicationContext
        val titleDisplay: TextView = dialog.findViewById(R.id.tv_dialog_filename_title)
        val infoDisplay: TextView = dialog.findViewById(R.id.tv_dialog_info_scanning)
        val nameDisplay = dialog.findViewById<TextView>(R.id.tv_dialog_filename)
        val progress: ProgressBar = dialog.findViewById(R.id.fileinfo_dialog_progress)
        val segment: LinearLayout = dialog.findViewById(R.id.itemsVisible)
        val subDirView: TextView = dialog.findViewById(R.id.tv_dialog_totalSubDirs)
        val fileView: TextView = dialog.findViewById(R.id.tv_dialog_totalSubFiles)
        val sizeView: TextView = dialog.findViewById(R.id.tv_dialog_totalSize)

        // The listener is installed before work starts, so it holds the same loop flag that the
        // while condition reads.
        dialog.setOnDismissListener(SelectionDismissListener(entries, loop))
        UiThread.post(StatusTextUpdater(infoDisplay, 1))

        try {
            while (loop.element) {
                for (entry in entries) {
                    val model = FileModel()
                    model.name = entry.filename
                    model.size = entry.attrs.size.toString()
                    model.isDirectory = entry.attrs.isDir
                    rows.add(model)
                }
                try {
                    val collected = HashMap<ChannelSftp.LsEntry, String>()
                    // If the channel is not a ChannelSftp, this cast throws and the outer catch
                    // prints the exception, so neither the disconnect nor the dialog update
                    // happens.
                    val sftpChannel = channel as ChannelSftp
                    for (entry in entries) {
                        if (entry.attrs.isDir) {
                            try {
                                subDirsTotal.element += 1
                                // Joins the path with exactly one separator: "/home" becomes
                                // "/home/", and "/home/" is kept as it is.
                                val base = if (path.endsWith(File.separator)) path else path + File.separator
                                collected.putAll(
                                    FileInfoCounters.listDirectory(
                                        sftpChannel,
                                        base,
                                        entry.filename,
                                        TextScanListener(infoDisplay, 1),
                                    ) as Map<ChannelSftp.LsEntry, String>
                                )
                            } catch (exception: Exception) {
                                // The directory was already counted above, so one that fails to
                                // list still adds to subDirsTotal but adds no nested entries.
                                exception.printStackTrace()
                            }
                        } else {
                            filesTotal.element += 1
                            // Negative sizes are left out of the top-level total.
                            if (entry.attrs.size >= 0) {
                                sizeTotal.element += entry.attrs.size
                            }
                        }
                    }
                    // Nested entries add to the same counters: if one directory's listing returns
                    // two files of 10 and 20 bytes, the totals grow by 2 files and 30 bytes.
                    for (item in collected.keys) {
                        if (item.attrs.isDir) {
                            subDirsTotal.element += 1
                        } else {
                            filesTotal.element += 1
                            sizeTotal.element += item.attrs.size
                        }
                    }
                    channel.disconnect()
                    UiThread.post(
                        FileInfoUpdater(
                            dialog,
                            infoDisplay,
                            titleDisplay,
                            context,
                            nameDisplay,
                            entries,
                            subDirView,
                            subDirsTotal,
                            fileView,
                            filesTotal,
                            sizeView,
                            sizeTotal,
                            progress,
                            segment,
                        )
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                // Ends the loop after a single pass. The finally clears the flag again if the body
                // exits through an uncaught exception such as cancellation.
                loop.element = false
            }
        } finally {
            loop.element = false
        }
        return Unit
    }
}
