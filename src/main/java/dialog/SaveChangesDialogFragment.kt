/*
 * Asks whether to save pending edits, showing a header with a save icon, a title and a message
 * naming the document. The Save and No buttons call answer through LoadErrorEvent. answer hands
 * the stored values to the FileLoadedEvent host, whether it saves or just continues. Cancel only
 * dismisses the dialog. The notNull properties that answer reads must be set before the user
 * answers, or reading them throws IllegalStateException.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import de.melrario.powerftp.R
import fileuri.EditorDocument
import kotlin.properties.Delegates

/**
 * Dialog to ask the user if he wants to save edited file
 */
class SaveChangesDialogFragment : DialogFragment() {
    private var listener: FileLoadedEvent? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement FileLoadedEvent, or this cast throws
        // ClassCastException on attach.
        listener = context as FileLoadedEvent
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once cleared, a later answer is dropped silently by the null-safe calls in answer.
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val headerBuilder = HeaderBuilder(activity)
        headerBuilder.icon =
            ResourcesCompat.getDrawable(requireActivity().resources, R.drawable.ic_action_save, activity?.theme)
        headerBuilder.title = activity!!.resources.getString(R.string.salva)
        headerBuilder.message =
            String.format(
                requireActivity().resources.getString(R.string.save_changes), uri.fileName)
        val header = headerBuilder.build()
        return AlertDialog.Builder(activity)
            .setView(header)
            .setPositiveButton(R.string.salva, LoadErrorEvent(this, 0))
            .setNeutralButton(android.R.string.cancel, null)
            .setNegativeButton(R.string.no, LoadErrorEvent(this, 1))
            .create()
    }

    var uri: EditorDocument by Delegates.notNull()
    var text: String by Delegates.notNull()
    var encoding: String by Delegates.notNull()
    /**
     * Decides whether the host opens newUri once the save question is settled.
     */
    var openNewFileAfter: Boolean by Delegates.notNull()
    var newUri: EditorDocument by Delegates.notNull()

    companion object

    /**
     * save is true for the Save button. On false, only openNewFileAfter and newUri are read, so
     * uri, text and encoding may stay unset.
     */
    fun answer(save: Boolean) {
        if (save) {
            listener?.userAskedToSave(uri, text, encoding, openNewFileAfter, newUri)
        } else {
            listener?.userDoesntWantToSave(openNewFileAfter, newUri)
        }
    }
}

/**
 * Save (mode 0) and No (mode 1) buttons of SaveChangesDialogFragment; both hand the answer to the
 * activity that shows the dialog.
 */
class LoadErrorEvent(private val fragment: SaveChangesDialogFragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Mode 0 maps to save, and every other mode maps to not saving.
        fragment.answer(mode == 0)
    }
}
