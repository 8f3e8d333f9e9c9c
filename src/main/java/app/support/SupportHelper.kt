/*
 * Implements a menu presenter callback, an EventBus logger and an SLF4J logger factory, and most
 * of its callbacks do nothing. Its companion holds two mutable static fields and static helpers
 * that read editor state from MainActivityEditor. Logging writes to standard output.
 */
package app.support

import android.text.Spannable
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter

import java.util.logging.Level

import org.greenrobot.eventbus.Logger

import org.slf4j.ILoggerFactory
import org.slf4j.helpers.NOPLogger

import shared.turboeditor.home.MainActivityEditor
import shared.turboeditor.views.GoodScrollView

class SupportHelper : MenuPresenter.Callback, Logger, ILoggerFactory {
    companion object {
        @JvmField var sharedState: Any? = null
        @JvmField var instance:    SupportHelper? = null

        // True when current equals s, or is s (trimmed) wrapped in a single outer pair of parentheses.
        @JvmStatic fun matchesWrapped(current: String, s: String?): Boolean {
            if (current == s) return true
            // Empty text can match only through the equality check above.
            if (current.isEmpty()) return false
            var open = 0
            for ((i, char) in current.withIndex()) {
                if (i == 0 && char != '(')               return false
                if (char == '(') open++
                else if (char == ')') {
                    // Reaching depth zero before the last character means the first parenthesis
                    // closes early; for example, "(a)(b)" fails at index 2.
                    if (--open == 0 && i != current.length - 1) return false
                }
            }
            // For example, "( a )" with s "a" ends at depth zero, and its inner " a " trims to
            // "a", so the result is true.
            return open == 0 && current.substring(1, current.length - 1).trim() == s
        }

        @JvmStatic fun getFromOnline(): String = MainActivityEditor.from_online

        @JvmStatic fun getVerticalScroll(): GoodScrollView = MainActivityEditor.verticalScroll

    }

    override fun onCloseMenu(menu: MenuBuilder, flag: Boolean) {}
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean = false

    /**
     * Every name gets the same no-op SLF4J logger, so this factory outputs nothing.
     */
    override fun getLogger(name: String): org.slf4j.Logger = NOPLogger.NOP_LOGGER
    override fun log(level: Level, message: String)    =
        println("[$level] $message")
    override fun log(level: Level, message: String, error: Throwable) {
        println("[$level] $message")
        // The stack trace goes to System.out after the message, keeping both on one stream.
        error.printStackTrace(System.out)
    }

    /**
     * These hooks pass their input through unchanged or do nothing, and acceptsSpan rejects every
     * span.
     */
    fun wrapKeyListener(listener: KeyListener?)                                   = listener
    fun acceptsSpan(spannable: Spannable?)                                        = false
    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo?)      = connection
    fun onVisibilityChanged(visible: Boolean)                                     {}
    fun reset()                                                                   {}

}
