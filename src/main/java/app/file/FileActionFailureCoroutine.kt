package app.file

import fileuri.EditorDocument
import app.loader.LoadFailure
import app.loader.LoadSuccess

/**
 * Success sends a save-and-open result, named after the document or empty when null; failure
 * sends the save error.
 */
suspend fun EditorViewModel.fileActionFailureCoroutine(file: EditorDocument, folderPath: String, newName: String) {
    val result = fileOperations.save(file, folderPath, newName, thisContext)
    when (result) {
        is LoadSuccess -> {
            fileEvents.postValue(SuccessAndOpen(file.fileName ?: ""))
        }
        LoadFailure.EMPTY -> {
            fileEvents.postValue(SaveError.INSTANCE)
        }
    }

}
