/*
 * Each public method starts a coroutine on the view model's own IO scope and returns at once, so
 * callers never wait on the read or write. The scope lives as long as the view model, since
 * onCleared cancels it.
 */
package app.file

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.loader.FileOperations
import app.loader.FileRepositoryHolder
import fileuri.EditorDocument
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Loads and saves the editor's document off the main thread. Loads report to loadEvents, saves to
 * fileEvents; the editor observes both.
 */
class EditorViewModel(
    @JvmField val repositoryHolder: FileRepositoryHolder,
    @JvmField val fileOperations: FileOperations,
) : ViewModel() {
    @JvmField val thisContext: Context = fileOperations.activity
    @JvmField val loadEvents = MutableLiveData<EditorLoadState>()
    @JvmField val fileEvents = MutableLiveData<SaveResult>()
    @JvmField var currentFile: EditorDocument? = null
    @JvmField var currentContents: String? = null
    /**
     * With a SupervisorJob, one load or save that fails does not cancel the scope, so later calls
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** text is the content of a document without uri. */
    fun loadFile(file: EditorDocument, text: String?) {
        scope.launch { loadFilesCoroutine(file, text, thisContext) }
    }

    /** Writes text to file, which becomes the current one; openAfter opens it once it is written. */
    fun saveFile(file: EditorDocument, text: String, encoding: String, openAfter: Boolean) {
        // currentFile is set on the calling thread before the coroutine starts, so it already
        // names the new file while the write is still running.
        currentFile = file
        scope.launch {
            if (openAfter) fileActionFailureCoroutine(file, text, encoding) else fileActionCoroutine(file, text, encoding)
        }
    }

    override fun onCleared() = scope.cancel()
}
