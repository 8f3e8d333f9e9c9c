package app.file

import document.EditorDocument
import repository.LoadFailure
import repository.LoadSuccess

/**
 * Success sends a created event named after the document, an empty name when null; failure sends a
 * no-op event.
 */
suspend fun FileViewModel.fileActionCoroutine(file: EditorDocument, folderPath: String, newName: String) {
    val result = fileOperations.perform(file, folderPath, newName, thisContext)
    when (result) {
        is LoadSuccess -> {
            fileEvents.h(FileCreatedEvent(file.name ?: ""))
        }
        LoadFailure -> {
            fileEvents.h(NoOpEvent)
        }
    }
}
