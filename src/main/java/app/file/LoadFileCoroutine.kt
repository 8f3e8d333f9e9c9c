/*
 * Runs a LoadFileJob in a child coroutine scope and branches on its result. On success it posts
 * the loaded uri, name and text to loadEvents, sets the lowercase extension on both editor
 * holders, then stores the document and text as current. The empty failure posts a drawer reset
 * instead.
 */
package app.file

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import fileuri.EditorDocument
import app.loader.LoadFileJob
import app.loader.FileRepository
import app.loader.LoadFailure
import app.loader.LoadSuccess
import shared.turboeditor.home.Editor
import shared.turboeditor.home.MainActivityEditor
import org.apache.commons.io.FilenameUtils

suspend fun EditorViewModel.loadFileCoroutine(file: EditorDocument, path: String?) {
    // A null path is passed on as an empty string.
    val loadAction = LoadFileJob(repositoryHolder as FileRepository, file, path ?: "", null)

    when (val loadResult = coroutineScope(loadAction as suspend CoroutineScope.() -> Any?)) {
        is LoadSuccess -> {
            Log.i("loadFile", "Success 1: ${MainActivityEditor.currentExtension}")
            try {
                // A null uri, name or text throws here and is caught below, so neither the event,
                // the extensions nor the current document and contents change.
                loadEvents.postValue(FileLoadedState(loadResult.fileUri!!, loadResult.fileName!!, loadResult.fileText!!))
                // For example, "Notes.TXT" gives "txt".
                val extension = FilenameUtils.getExtension(loadResult.fileName).lowercase()
                MainActivityEditor.currentExtension = extension
                Editor.currentExtension = extension
                Log.i("loadFile", "Success 3: ${loadResult.fileText}")
                // Reached only after the event and both extensions are set, so the current
                // document never changes without them.
                currentFile = file
                currentContents = loadResult.fileText
            } catch (e: Exception) {
                Log.i("loadFile", "Success 4: ${loadResult.fileText}")
                e.printStackTrace()
            }
        }
        LoadFailure.EMPTY -> {
            loadEvents.postValue(DrawerState.RESET)
        }
    }

}
