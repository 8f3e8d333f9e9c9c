/*
 * Handles a click for one of two dialogs, with type choosing which. Type 0 creates a file from the
 * name and directory typed into a ModeConstantsA dialog, then asks the hosting MainActivityEditor
 * to save the dialog's text there in its encoding. Every other type opens the system directory
 * picker for a ModeConstantsB dialog, starting at the clicked uri.
 */
package dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.fragment.app.DialogFragment
import fileuri.EditorDocument
import shared.turboeditor.home.MainActivityEditor
import java.io.File
import java.io.IOException

class DialogClickListener(
    val dialogInstance: DialogFragment,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val detail = dialogInstance as ModeConstantsA
                val fileName = detail.fileNameEdit!!.text.toString()
                // Both fields must be non-empty. Otherwise the click does nothing: no file is
                // created and nothing is saved.
                if(fileName.isNotEmpty() && detail.directoryEdit!!.text.toString().isNotEmpty()){
                    val baseDirectory = detail.directoryEdit!!.text.toString()
                    val file = File(baseDirectory, fileName)
                    // mkdirs creates any missing parent directories. createNewFile leaves an
                    // existing file alone and returns false. An IOException is only printed, and
                    // the save below is still attempted.
                    try {
                        file.parentFile!!.mkdirs()
                        file.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val doc = EditorDocument(Uri.fromFile(file), file.absolutePath, file.name)
                    // If the fragment is detached, the file may already exist on disk but no text
                    // is written to it.
                    if (detail.activity != null) {
                        val editor = detail.activity as MainActivityEditor
                        editor.saveFromNewFileDialog(doc, detail.text, detail.encoding)
                    }
                }
            }
            else -> {
                val detailB = dialogInstance as ModeConstantsB
                val clicked = detailB.iDialogClicked
                val editor = clicked.editor
                // call the intent to let the user choose a directory
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, clicked.uri)
                // The chosen directory comes back through the editor's onActivityResult, tagged
                // with request code 3.
                editor.startActivityForResult(intent, 3)
            }
        }
    }
}
