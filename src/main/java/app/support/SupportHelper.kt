package app.support

import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.text.Spannable
import android.text.TextUtils
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.preference.EditTextPreference
import androidx.preference.Preference

import b1.d0_2

import de.melrario.powerftp.R

import java.util.logging.Level

import m.b0_2

import org.slf4j.ILoggerFactory

import shared.turboeditor.home.MainActivityEditor
import shared.turboeditor.views.GoodScrollView

class SupportHelper : b0_2, v1.b_2, c2.d_2, p3.m_2, sd.b_2, ke.f_2, ILoggerFactory {
    companion object {
        @JvmField var sharedState: fc.b0_2? = null
        @JvmField var instance:    SupportHelper? = null

        // Runs the collecting step, then every collected task; later failures are added as suppressed to the first.
        @JvmStatic suspend fun runAllSuspending(helper: SupportHelper, list: List<*>, d0: d0_2) {
            val cleanUps = mutableListOf<suspend () -> Unit>()
            // The collecting step has to fill cleanUps before the loop runs. If nothing is added,
            // nothing runs and nothing is thrown.
            d0.a(b1.g_2(list, cleanUps, null))
            var th: Throwable? = null
            for (fn in cleanUps) {
                try {
                    fn()
                } catch (t: Throwable) {
                    when {
                        // Every task runs even after one fails. The first failure is the one
                        // thrown, and each later one is attached to it as suppressed.
                        th == null -> th = t
                        else       -> th.addSuppressed(t)
                    }
                }
            }
            // Only after all tasks have run is the first failure rethrown.
            if (th != null) throw th
        }

        @JvmStatic fun bindArguments(statement: i2.b_2, args: Array<out Any?>?) =
            args?.forEachIndexed { i, arg ->
                when (arg) {
                    // Statement parameters are 1-based, so element i binds to position i + 1.
                    null        -> statement.bindNull(i + 1)
                    is ByteArray -> statement.bindBlob(i + 1, arg)
                    is Float    -> statement.bindDouble(i + 1, arg.toDouble())
                    is Double   -> statement.bindDouble(i + 1, arg)
                    is Long     -> statement.bindLong(i + 1, arg)
                    is Int      -> statement.bindLong(i + 1, arg.toLong())
                    is Short    -> statement.bindLong(i + 1, arg.toLong())
                    is Byte     -> statement.bindLong(i + 1, arg.toLong())
                    is String   -> statement.bindString(i + 1, arg)
                    is Boolean  -> statement.bindLong(i + 1, if (arg) 1 else 0)
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index ${i + 1} Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
            } ?: Unit

        // True when current equals s, or is s (trimmed) wrapped in a single outer pair of parentheses.
        @JvmStatic fun matchesWrapped(current: String, s: String?): Boolean {
            if (current == s) return true
            // An empty string has no parentheses. Returning here also keeps the substring call
            // below from getting a negative end.
            if (current.isEmpty()) return false
            var open = 0
            for ((i, char) in current.withIndex()) {
                // Anything that does not start with '(' cannot be wrapped, so it fails at once.
                if (i == 0 && char != '(')               return false
                if (char == '(') open++
                else if (char == ')') {
                    // If the depth drops back to zero before the last character, the outer
                    // parentheses close early. For example, "(a)(b)" returns false here instead of
                    // being treated as one wrapped group.
                    if (--open == 0 && i != current.length - 1) return false
                }
            }
            // Strips the outer pair and trims, so "( a )" matches "a". The loop above has already
            // shown that this pair encloses the whole string.
            return open == 0 && current.substring(1, current.length - 1).trim() == s
        }

        @JvmStatic fun getFromOnline(): String = MainActivityEditor.from_online

        @JvmStatic fun getVerticalScroll(): GoodScrollView = MainActivityEditor.verticalScroll

        @JvmStatic fun getCachedHelper(refHolder: b.c_2, sqLiteDatabase: SQLiteDatabase): j2.c_2 {
            var database = refHolder.z as j2.c_2?
            if (database == null || database.s != sqLiteDatabase) {
                database = j2.c_2(sqLiteDatabase)
                refHolder.z = database
            }
            return database
        }

        // Directories are listed first, then files; the option 'a' drops the default filter, a pattern adds its own.
        @JvmStatic fun buildFileListing(argument: i8.d_2, fileSystem: ed.b_2, formatter: cd.b_2): String {
            val builder = StringBuilder()
            val path    = argument.s as String
            val list: List<ed.e_2?>? = try {
                val file = fileSystem.c(path)
                // A path naming a plain file lists just that file. A directory lists its children.
                if (file.c.isFile) arrayListOf(file) else file.g()
            } catch (e: fd.h_2) {
                null
            }
            if (list != null) {
                // The default filter applies unless the options contain 'a'.
                val defaultFilter = if ('a' !in argument.A as CharArray) q8.k_2(21) else null
                var filter: cd.a_2? = defaultFilter
                val pattern = argument.z as String?
                if (pattern != null) filter = c3.c_2(pattern, defaultFilter)
                // Two passes over the same list put every directory ahead of every file.
                builder.append(renderEntries(list, filter, formatter, true))
                    .append(renderEntries(list, filter, formatter, false))
            }
            return builder.toString()
        }

        @JvmStatic fun renderEntries(
            list: List<ed.e_2?>,
            filter: cd.a_2?,
            formatter: cd.b_2,
            directories: Boolean,
        ): String {
            val builder = StringBuilder()
            for (entry in list) {
                // Null entries are skipped rather than formatted.
                if (entry == null) continue
                if (filter != null && !filter.b(entry)) continue
                // Each call keeps only one kind of entry. Across the true and false passes, every
                // entry that survives the filter appears exactly once.
                if (entry.c.isDirectory == directories) builder.append(formatter.a(entry))
            }
            return builder.toString()
        }
    }

    override fun a(key: p3.c_2): p3.d_2?               = null
    override fun b(menu: m.o_2, flag: Boolean)         {}
    override fun l(menu: m.o_2): Boolean               = false

    override fun e(name: String): re.a_2               = te.a_2.z
    /**
     * Log output goes to standard output, prefixed with the level.
     */
    override fun d(level: Level, message: String)      =
        println("[$level] $message")
    override fun j(level: Level, message: String, error: Throwable) {
        println("[$level] $message")
        // The stack trace also goes to standard output, so it stays next to its message.
        error.printStackTrace(System.out)
    }

    override fun c(value: Int)                               {}
    override fun h(id: Int, data: Any?)                      {}
    override fun i(key: p3.c_2, bitmap: Bitmap?, map: Map<*, *>?, size: Int) {}

    override fun f()            {}

    override fun g(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        return if (TextUtils.isEmpty(null)) editTextPreference.context.getString(R.string.not_set) else null
    }

    fun wrapKeyListener(listener: KeyListener?)                                   = listener
    fun acceptsSpan(spannable: Spannable?)                                        = false
    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo?)      = connection
    fun onVisibilityChanged(visible: Boolean)                                     {}
    fun reset()                                                                   {}

}
