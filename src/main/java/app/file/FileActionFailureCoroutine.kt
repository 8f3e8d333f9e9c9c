package app.file

import document.EditorDocument
import repository.LoadFailure
import repository.LoadSuccess

/**
 * Even on success this sends a failed event, named after the document or empty when null; failure
 * sends a no-op event.
 */
suspend fun FileViewModel.fileActionFailureCoroutine(file: EditorDocument, folderPath: String, newName: String) {
    val result = fileOperations.perform(file, folderPath, newName, thisContext)
    when (result) {
        is LoadSuccess -> {
            fileEvents.h(FileFailedEvent(file.name ?: ""))
        }
        LoadFailure -> {
            fileEvents.h(NoOpEvent)
        }
    }

}
