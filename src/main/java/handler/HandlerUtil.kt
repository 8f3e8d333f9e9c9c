/*
 * Builds a main-thread coroutine dispatcher on an asynchronous Handler, whose messages skip sync
 * barriers. It falls back to a plain Handler when no async variant can be reached.
 */
package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.jvm.Volatile

internal object HandlerUtil{
    /**
     * If creation throws, mainHandler stays null instead of failing object initialisation.
     */
    private val mainHandler = runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        return try {
            // Before API 28, this uses the hidden (Looper, Callback, async) constructor with async
            // set to true.
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
