package app.file

import fileuri.EditorDocument
import app.loader.LoadFailure
import app.loader.LoadSuccess

/**
 * Success sends a success result named after the document, an empty name when null; failure sends
 * the save error.
 */
suspend fun EditorViewModel.fileActionCoroutine(file: EditorDocument, folderPath: String, newName: String) {
    val result = fileOperations.save(file, folderPath, newName, thisContext)
    when (result) {
        is LoadSuccess -> {
            fileEvents.postValue(SaveSuccess(file.fileName ?: ""))
        }
        LoadFailure.EMPTY -> {
            fileEvents.postValue(SaveError.INSTANCE)
        }
    }
}
