package app.file

import android.util.Log
import coroutines.CoroutineHelpers
import document.EditorDocument
import repository.FileLoadAction
import repository.FileRepository
import repository.LoadFailure
import repository.LoadSuccess
import shared.turboeditor.home.Editor
import shared.turboeditor.home.MainActivityEditor
import util.FileUtils

/**
 * Null path is passed on as an empty string. On success, the loaded event is sent before the
 * extension, document and contents are updated.
 */
suspend fun FileViewModel.loadFileCoroutine(file: EditorDocument, path: String?) {
    val loadAction = FileLoadAction(repositoryHolder as FileRepository, file, path ?: "")

    when (val loadResult = CoroutineHelpers.runInScope(loadAction)) {
        is LoadSuccess -> {
            Log.i("loadFile", "Success 1: ${MainActivityEditor.currentExtension}")
            try {
                // A null uri, path or name throws here and is caught below, so neither the event,
                // the extensions nor the current document and contents change.
                loadEvents.h(FileLoadedEvent(loadResult.uri!!, loadResult.path!!, loadResult.name!!))
                val extension = FileUtils.getExtension(loadResult.path).toLowerCase()
                MainActivityEditor.currentExtension = extension
                Editor.currentExtension = extension
                Log.i("loadFile", "Success 3: ${loadResult.contents}")
                currentDocument = file
                currentContents = loadResult.contents
            } catch (e: Exception) {
                Log.i("loadFile", "Success 4: ${loadResult.contents}")
                e.printStackTrace()
            }
        }
        // Failure sends only the error event and leaves the current document and contents as they
        // were.
        LoadFailure -> {
            loadEvents.h(LoadErrorEvent)
        }
    }

}
