package dialog

import fileuri.EditorDocument

/**
 * Answer of SaveChangesDialogFragment, implemented by the editor activity that shows it.
 */
interface FileLoadedEvent {
    /** Save: store text with encoding under uri, then open newUri when openNewFileAfter is set. */
    fun userAskedToSave(uri: EditorDocument, text: String, encoding: String, openNewFileAfter: Boolean, newUri: EditorDocument)

    /** No: drop the changes, then open newUri when openNewFileAfter is set. */
    fun userDoesntWantToSave(openNewFileAfter: Boolean, newUri: EditorDocument)
}
